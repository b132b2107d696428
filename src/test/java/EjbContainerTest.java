/*
 * Drives create, find, relation navigation, field writes, removal, finder failures and rollback
 * through the homes that EJBGetter returns. Each step is checked against the tables directly with
 * ForumSupport queries, so the assertions cover the database rows as well as what the beans
 * report. Privilege keys, cascading removal and a failed create that must leave no trace are each
 * covered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ejb.EJBGetter;
import ejb.Forum;
import ejb.Topic;
import ejb.TopicHome;
import ejb.User;
import ejb.UserForumPrivilegePK;

import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB container stand-in, through the homes as EJBGetter reaches them in the started forum.
 */
public class EjbContainerTest {
  @BeforeClass
  public static void start() throws Exception {
    ForumSupport.start();
  }

  @Test
  public void createFindChangeAndRemove() throws Exception {
    TopicHome topics = EJBGetter.getTopicHome();
    User user = EJBGetter.getUserHome().create("ejbc-user", "secret", "Ejb Tester", "ejbc@localhost");
    Forum forum = EJBGetter.getForumHome().create("ejbc-forum", "container test");
    Topic topic = topics.create(forum, user, "First", "Hello");
    // Passing a Topic as the first argument creates a reply under it that shares the parent's
    // forum, as the assertions below check.
    Topic reply = topics.create(topic, user, "Re: First", "Hi");
    int topicId = topic.getId(), replyId = reply.getId();

    assertEquals(user, EJBGetter.getUserHome().findByName("ejbc-user"));
    assertEquals("Ejb Tester", EJBGetter.getUserHome().findByPrimaryKey(user.getId()).getFullName());
    assertEquals(forum, EJBGetter.getForumHome().findByName("ejbc-forum"));
    assertEquals("container test", EJBGetter.getForumHome().findByPrimaryKey(forum.getId()).getDescription());
    Topic found = topics.findByPrimaryKey(replyId);
    assertEquals("Re: First", found.getSubject());
    assertEquals(topic, found.getParent());
    assertEquals(forum, found.getForum());
    // findRoot returns only topics without a parent, so the reply is left out.
    assertEquals(Arrays.asList(topic), new ArrayList(topics.findRoot(forum)));
    assertEquals(Arrays.asList(reply), new ArrayList(topic.getChildren()));
    // The user wrote both the topic and its reply.
    assertEquals(2, user.getTopics().size());

    user.setEmail("changed@localhost");
    // A setter reaches the row right away, with no explicit commit.
    assertEquals("changed@localhost", ForumSupport.queryString("SELECT email FROM user WHERE id=?", user.getId()));
    // A change made behind the bean shows on its next read, so getters do not serve a stale copy.
    ForumSupport.update("UPDATE topic SET subject=? WHERE id=?", "Edited", topicId);
    assertEquals("Edited", topic.getSubject());

    // Removing the root topic takes its reply with it.
    topic.remove();
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE id IN (?, ?)", topicId, replyId));
    assertEquals(0, user.getTopics().size());
    // A reference to a removed entity must throw when used.
    try {
      found.getSubject();
      fail("a removed topic still reads");
    } catch (RuntimeException e) {
    }
  }

  @Test
  public void missingRowIsFinderException() throws Exception {
    try {
      EJBGetter.getTopicHome().findByPrimaryKey(-1);
      fail("found topic -1");
    } catch (FinderException e) {
    }
    User admin = EJBGetter.getUserHome().findByPrimaryKey(User.ADMIN_ID);
    Forum forum = EJBGetter.getForumHome().create("ejbc-privileges", "");
    // The key matches by ids, and the insert below writes user 1, which must equal User.ADMIN_ID
    // for this key to find the row.
    UserForumPrivilegePK pk = new UserForumPrivilegePK(admin, forum);
    try {
      EJBGetter.getUserForumPrivilegeHome().findByPrimaryKey(pk);
      fail("found a privilege with no row");
    } catch (FinderException e) {
    }

    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES (1, ?, 3)", forum.getId());
    assertEquals(3, EJBGetter.getUserForumPrivilegeHome().findByPrimaryKey(pk).getPrivilege());
    assertEquals(admin, ((ejb.UserForumPrivilege) forum.getPrivileges().iterator().next()).getUser());
  }

  @Test
  public void rollbackDiscardsTheTransactionsChanges() throws Exception {
    Forum forum = EJBGetter.getForumHome().create("ejbc-rollback", "");
    User admin = EJBGetter.getUserHome().findByName("admin");
    // 300 characters overflow the subject column, so the INSERT fails.
    char[] tooLong = new char[300];
    Arrays.fill(tooLong, 'x');
    try {
      // ejbCreate sets the forum's last post, then the INSERT fails
      EJBGetter.getTopicHome().create(forum, admin, new String(tooLong), "text");
      fail("subject too long for its column");
    } catch (CreateException e) {
    }
    // Both the bean and the row keep a null last post, which shows that the failed create's
    // earlier change was undone.
    assertNull(forum.getLastPost());
    assertNull(ForumSupport.queryString("SELECT last_post FROM forum WHERE id=?", forum.getId()));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE forum=?", forum.getId()));
  }
}
