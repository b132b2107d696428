/*
 * Exercises entity and session beans directly: attachments are listed with their file size and
 * removed with their topic, privilege levels are checked per forum for an ordinary user, the admin
 * and an anonymous caller, and HTML mail with Cc and Bcc is checked in the captured SMTP text.
 * SecurityContext sets the caller that each privilege check sees. Every test makes fresh rows
 * named with the run's unique prefix.
 */
import static org.junit.Assert.*;

import com.caucho.security.SecurityContext;

import ejb.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The beans' rules through their homes, in the JVM that runs the forum. */
public class EjbBeansTest {
  /**
   * A millisecond-based prefix keeps the forum and user names of this run apart from rows left by
   * earlier runs.
   */
  static String unique = "t" + System.currentTimeMillis();

  @BeforeClass
  public static void start() throws Exception {
    ForumSupport.start();
  }

  /**
   * Clears any principal a test set, so the next test starts anonymous.
   */
  @After
  public void anonymous() {
    SecurityContext.setUserPrincipal(null);
  }

  static User admin() throws Exception {
    return EJBGetter.getUserHome().findByName(User.ADMIN_LOGIN);
  }

  /**
   * Returns the first captured mail containing the text; the null return is unreachable because
   * fail throws.
   */
  static String mailWith(String text) throws Exception {
    for (Iterator i = ForumSupport.mails().iterator(); i.hasNext();) {
      String mail = (String) i.next();
      if (mail.indexOf(text) >= 0)
        return mail;
    }
    fail("no mail with " + text);
    return null;
  }

  @Test
  public void attachmentListedWithFileSizeAndRemovedWithTopic() throws Exception {
    Forum forum = EJBGetter.getForumHome().create(unique + "-att", "");
    Topic topic = EJBGetter.getTopicHome().create(forum, admin(), "with file", "text");
    // The file must sit where AttachmentBean looks for it, under app.path plus files/<topic
    // id>/<name>, or getSize cannot read its length.
    File dir = new File(System.getProperty("app.path") + "files/" + topic.getId());
    dir.mkdirs();
    FileOutputStream out = new FileOutputStream(new File(dir, "a.txt"));
    out.write(new byte[1234]);
    out.close();
    int id = EJBGetter.getAttachmentHome().create(topic, "a.txt").getId();

    Topic same = EJBGetter.getTopicHome().findByPrimaryKey(topic.getId());
    assertEquals(1, same.getAttachments().size());
    Attachment a = (Attachment) same.getAttachments().iterator().next();
    assertEquals(id, a.getId());
    assertEquals("a.txt", a.getName());
    assertEquals(1234L, a.getSize());

    // Removing the topic must also delete its attachment row, as the count below checks.
    same.remove();
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM attachment WHERE id=?", id));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE id=?", topic.getId()));
  }

  @Test
  public void privilegeRowCountsInItsForumAndAdminHasAllEverywhere() throws Exception {
    ForumHome forums = EJBGetter.getForumHome();
    Forum withRow = forums.create(unique + "-priv", "");
    Forum withoutRow = forums.create(unique + "-nopriv", "");
    User user = EJBGetter.getUserHome().create(unique + "-mod", "pw", "Mod", "mod@localhost");
    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES (?, ?, ?)",
        user.getId(), withRow.getId(), 3);

    SecurityContext.setUserPrincipal(user);
    assertEquals(3, withRow.getCurrentPrivilege());
    assertEquals(0, withoutRow.getCurrentPrivilege());
    // The admin gets 100 in every forum, with or without a row.
    SecurityContext.setUserPrincipal(admin());
    assertEquals(100, withRow.getCurrentPrivilege());
    assertEquals(100, withoutRow.getCurrentPrivilege());
    // With no principal the level is 0, even in the forum that has a row.
    SecurityContext.setUserPrincipal(null);
    assertEquals(0, withRow.getCurrentPrivilege());
  }

  @Test
  public void mailSenderSendsHtmlWithCcAndBcc() throws Exception {
    MailSender sender = EJBGetter.getMailSenderHome().create();
    sender.addCc("cc@localhost");
    sender.addBcc("bcc@localhost");
    sender.sendHTML("from@localhost", "to@localhost", unique + " html", "<b>bold</b>");
    sender.remove();

    String mail = mailWith(unique + " html");
    assertTrue(mail, mail.indexOf("text/html") >= 0);
    assertTrue(mail, mail.indexOf("<b>bold</b>") >= 0);
    assertTrue(mail, mail.indexOf("RCPT TO:<to@localhost>") >= 0);
    assertTrue(mail, mail.indexOf("Cc: cc@localhost") >= 0);
    assertTrue(mail, mail.indexOf("RCPT TO:<bcc@localhost>") >= 0);
    // Bcc recipients appear in RCPT TO but never as a Bcc header in the message.
    assertTrue(mail, mail.indexOf("Bcc:") < 0);
  }
}
