import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ejb.User;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The forum's pages as a browser uses them, against the started forum.
 */
public class PagesTest {
  private static int seq;

  @BeforeClass
  public static void start() throws Exception {
    ForumSupport.start();
  }

  private static String uniq(String prefix) {
    return prefix + System.currentTimeMillis() % 100000 + "x" + (++seq);
  }

  private static int idIn(String location) {
    Matcher m = Pattern.compile("Id=(\\d+)").matcher(location);
    assertTrue(location, m.find());
    return Integer.parseInt(m.group(1));
  }

  private static ForumSupport.Browser admin() throws Exception {
    ForumSupport.Browser b = new ForumSupport.Browser();
    b.login("admin", "admin");
    return b;
  }

  private static int newForum(ForumSupport.Browser b, String name) throws Exception {
    ForumSupport.Response r = b.post("/forum_newforum.jsp", "action", "createForum", "name", name, "description", "About " + name);
    assertEquals(r.body, 302, r.status);
    return idIn(r.header("Location"));
  }

  /** Posts the multipart topic form as the browser does; "forumId=N" or "topicId=N" in the query. */
  private static int newTopic(ForumSupport.Browser b, String query, String subject, String text) throws Exception {
    ForumSupport.Response r = b.upload("/forum_newtopic.jsp?" + query, "file", "", new byte[0],
        "action", "createTopic", "fileNum", "", "subject", subject, "text", text);
    assertEquals(r.body, 302, r.status);
    return idIn(r.header("Location"));
  }

  private static ForumSupport.Browser register(String name, String password) throws Exception {
    ForumSupport.Browser b = new ForumSupport.Browser();
    ForumSupport.Response r = b.post("/register.jsp", "action", "createUser", "name", name, "password", password,
        "passwordConfirm", password, "fullName", "Full " + name, "email", name + "@example.org");
    assertEquals(r.body, 302, r.status);
    while (r.status == 302)
      r = b.follow(r);
    return b;
  }

  @Test
  public void forumList() throws Exception {
    ForumSupport.Browser admin = admin();
    String name = uniq("List");
    int id = newForum(admin, name);
    ForumSupport.Response r = admin.get("/forum.jsp");
    assertEquals(200, r.status);
    assertTrue(r.body.contains("href=\"/forum_topics.jsp?forumId=" + id + "\""));
    assertTrue(r.body.contains(name));
    assertTrue(r.body.contains("/forum_newforum.jsp"));
    ForumSupport.update("UPDATE forum SET active=0 WHERE id=?", id);
    assertTrue(Pattern.compile("class=\"closed\">\\s*<td><a href=\"/forum_topics.jsp\\?forumId=" + id + "\"").matcher(admin.get("/forum.jsp").body).find());
    for (String path : new String[] {"/forum.jsp", "/", "/index.jsp"}) {
      r = new ForumSupport.Browser().get(path);
      assertEquals(path, 200, r.status);
      assertTrue(path, r.body.contains(">Login</a>"));
      assertFalse(path, r.body.contains("/forum_newforum.jsp"));
    }
  }

  @Test
  public void createForum() throws Exception {
    ForumSupport.Browser admin = admin();
    String name = uniq("New");
    int id = newForum(admin, name);
    assertEquals(name, ForumSupport.queryString("SELECT name FROM forum WHERE id=?", id));
    ForumSupport.Response r = admin.post("/forum_newforum.jsp", "action", "createForum", "name", name, "description", "");
    assertTrue(r.body.contains("duplicate forum name"));
    r = admin.post("/forum_newforum.jsp", "action", "createForum", "name", " ", "description", "");
    assertTrue(r.body.contains("forum name required"));
    String anon = uniq("Anon");
    r = new ForumSupport.Browser().post("/forum_newforum.jsp", "action", "createForum", "name", anon, "description", "");
    assertTrue(r.header("Location").contains("/login.jsp"));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM forum WHERE name=?", anon));
  }

  @Test
  public void editForum() throws Exception {
    ForumSupport.Browser admin = admin();
    String name = uniq("Edit");
    int id = newForum(admin, name);
    ForumSupport.Response r = admin.get("/forum_editforum.jsp?forumId=" + id);
    assertTrue(r.body.contains("value=\"" + name + "\""));
    r = admin.post("/forum_editforum.jsp?forumId=" + id, "action", "updateForum", "forumId", "" + id, "name", name + "b", "description", "changed");
    assertEquals(302, r.status);
    assertEquals("changed", ForumSupport.queryString("SELECT description FROM forum WHERE id=?", id));
    r = admin.post("/forum_editforum.jsp?forumId=" + id, "action", "updateForum", "forumId", "" + id, "name", "", "description", "");
    assertTrue(r.body.contains("forum name required"));
    r = new ForumSupport.Browser().get("/forum_editforum.jsp?forumId=" + id);
    assertTrue(r.header("Location").contains("/login.jsp"));
  }

  @Test
  public void removeForum() throws Exception {
    ForumSupport.Browser admin = admin();
    int id = newForum(admin, uniq("Gone"));
    int topic = newTopic(admin, "forumId=" + id, "doomed", "text");
    ForumSupport.Response r = admin.get("/forum_action.jsp?forumId=" + id + "&action=removeForum");
    assertEquals(302, r.status);
    assertTrue(r.header("Location").endsWith("forum.jsp"));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM forum WHERE id=?", id));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE id=?", topic));
  }

  @Test
  public void topicList() throws Exception {
    ForumSupport.Browser admin = admin();
    int id = newForum(admin, uniq("Topics"));
    int topic = newTopic(admin, "forumId=" + id, "Listed subject", "text");
    ForumSupport.Response r = admin.get("/forum_topics.jsp?forumId=" + id);
    assertEquals(200, r.status);
    assertTrue(r.body.contains("/forum_intopic.jsp?topicId=" + topic));
    assertTrue(r.body.contains("Listed subject"));
    assertTrue(r.body.contains("/forum_newtopic.jsp?forumId=" + id));
    assertTrue(r.body.contains("/forum_editforum.jsp?forumId=" + id));
    assertTrue(r.body.contains("action=removeForum"));

    int marked = newForum(admin, uniq("R&D <b>"));
    String name = uniq("mark");
    ForumSupport.Browser b = register(name, "pw");
    ForumSupport.update("UPDATE user SET full_name=? WHERE name=?", "Tom & <Jerry>", name);
    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES ((SELECT id FROM user WHERE name=?), ?, 1), (2, ?, 1)", name, marked, marked);
    r = b.get("/forum_topics.jsp?forumId=" + marked);
    assertTrue(r.body.contains("Welcome,&nbsp;Tom &amp; &lt;Jerry&gt;") && r.body.contains("<b>R&amp;D &lt;b&gt;"));
    r = new ForumSupport.Browser().get("/forum_topics.jsp?forumId=" + marked + "&x=1");
    assertTrue(r.body.contains("%3FforumId%3D" + marked + "%26x%3D1\""));
  }

  @Test
  public void newTopicWithAttachment() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Att"));
    String watcher = uniq("watch");
    register(watcher, "pw");
    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES ((SELECT id FROM user WHERE name=?), ?, 1), (2, ?, 2)", watcher, forum, forum);
    String path = "/forum_newtopic.jsp?forumId=" + forum;
    assertTrue(new ForumSupport.Browser().get(path + "&x=1").body.contains("%3FforumId%3D" + forum + "%26x%3D1\""));
    admin.get(path);
    admin.upload(path, "file", "C:\\docs\\a.txt", "AAA".getBytes(), "action", "attachFile", "fileNum", "", "subject", "", "text", "");
    ForumSupport.Response r = admin.upload(path, "file", "b.txt", "BBB".getBytes(), "action", "attachFile", "fileNum", "", "subject", "", "text", "");
    assertTrue(r.body.contains("a.txt") && r.body.contains("b.txt"));
    r = admin.upload(path, "file", "", new byte[0], "action", "detachFile", "fileNum", "1", "subject", "", "text", "");
    assertFalse(r.body.contains("b.txt"));
    int mails = ForumSupport.mails().size();
    int topic = newTopic(admin, "forumId=" + forum, "With file", "see :)");
    assertEquals("AAA", new String(java.nio.file.Files.readAllBytes(new File(ForumSupport.appDir(), "files/" + topic + "/a.txt").toPath())));
    assertEquals(1, ForumSupport.queryInt("SELECT COUNT(*) FROM attachment WHERE topic=?", topic));
    List<String> all = ForumSupport.mails();
    assertEquals(mails + 1, all.size());
    String mail = all.get(all.size() - 1);
    assertTrue(mail.contains(watcher + "@example.org") && mail.contains("FORUM: With file"));
  }

  @Test
  public void reply() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Reply"));
    int topic = newTopic(admin, "forumId=" + forum, "Question", "first <line>");
    ForumSupport.Response r = admin.get("/forum_newtopic.jsp?topicId=" + topic);
    assertTrue(r.body.contains("RE:Question"));
    assertTrue(r.body.contains(" wrote:"));
    assertTrue(r.body.contains("&gt; first &lt;line&gt;"));
    int reply = newTopic(admin, "topicId=" + topic, "RE:Question", "answer");
    assertEquals(topic, ForumSupport.queryInt("SELECT parent FROM topic WHERE id=?", reply));
  }

  @Test
  public void readTopic() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Read"));
    String path = "/forum_newtopic.jsp?forumId=" + forum;
    admin.get(path);
    admin.upload(path, "file", "r.txt", "R".getBytes(), "action", "attachFile", "fileNum", "", "subject", "", "text", "");
    int topic = newTopic(admin, "forumId=" + forum, "Readable", "hello <b> :)");
    int reply = newTopic(admin, "topicId=" + topic, "Answer", "reply text");
    ForumSupport.Response r = admin.get("/forum_intopic.jsp?topicId=" + topic);
    assertEquals(200, r.status);
    assertTrue(r.body.contains("href=\"/files/" + topic + "/r.txt\""));
    assertTrue(r.body.contains("hello &lt;b&gt; <img src=\"emoticons/smile.gif\""));
    assertTrue(r.body.contains("/forum_intopic.jsp?topicId=" + reply));
    assertTrue(r.body.contains("action=closeThread"));
    assertEquals(1, ForumSupport.queryInt("SELECT viewed FROM topic WHERE id=?", topic));
  }

  @Test
  public void downloadAttachment() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Down"));
    String path = "/forum_newtopic.jsp?forumId=" + forum;
    admin.get(path);
    byte[] content = {1, 2, 3, 0, (byte) 255};
    admin.upload(path, "file", "bin.dat", content, "action", "attachFile", "fileNum", "", "subject", "", "text", "");
    int topic = newTopic(admin, "forumId=" + forum, "Binary", "x");
    ForumSupport.Response r = new ForumSupport.Browser().get("/files/" + topic + "/bin.dat");
    assertEquals(200, r.status);
    assertTrue(java.util.Arrays.equals(content, r.bytes));
  }

  @Test
  public void editTopic() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("EditT"));
    int topic = newTopic(admin, "forumId=" + forum, "Old", "old text");
    String path = "/forum_edittopic.jsp?topicId=" + topic;
    ForumSupport.Response r = admin.get(path);
    assertTrue(r.body.contains("name=\"topicId\" value=\"" + topic + "\""));
    assertTrue(r.body.contains("name=\"forumId\" value=\"" + forum + "\""));
    admin.upload(path, "file", "e.txt", "E".getBytes(), "action", "attachFile", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "Old", "text", "old text");
    int att = ForumSupport.queryInt("SELECT id FROM attachment WHERE topic=?", topic);
    assertTrue(new File(ForumSupport.appDir(), "files/" + topic + "/e.txt").exists());
    admin.upload(path, "file", "", new byte[0], "action", "detachFile", "fileNum", "" + att, "topicId", "" + topic, "forumId", "" + forum, "subject", "Old", "text", "old text");
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM attachment WHERE topic=?", topic));
    r = admin.upload(path, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "New", "text", "new text");
    assertEquals(302, r.status);
    assertEquals("New", ForumSupport.queryString("SELECT subject FROM topic WHERE id=?", topic));
    r = admin.upload(path, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "", "text", "x");
    assertTrue(r.body.contains("subject required"));
    String poster = uniq("poster");
    ForumSupport.Browser other = register(poster, "pw");
    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES ((SELECT id FROM user WHERE name=?), ?, 2)", poster, forum);
    r = other.upload(path, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "Taken", "text", "x");
    assertTrue(r.header("Location").contains("/login.jsp"));
    other.upload(path, "file", "t.txt", "T".getBytes(), "action", "attachFile", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "Taken", "text", "x");
    assertEquals("New", ForumSupport.queryString("SELECT subject FROM topic WHERE id=?", topic));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM attachment WHERE topic=?", topic));
    int own = newTopic(other, "forumId=" + forum, "Mine", "x");
    for (ForumSupport.Browser b : new ForumSupport.Browser[] {other, admin})
      assertEquals(302, b.upload("/forum_edittopic.jsp?topicId=" + own, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + own, "forumId", "" + forum, "subject", "Mine", "text", "y").status);

    admin.upload(path, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "Say \"hi\"", "text", "x");
    r = admin.upload(path, "file", "", new byte[0], "action", "updateTopic", "fileNum", "", "topicId", "" + topic, "forumId", "" + forum, "subject", "", "text", "x < y & z");
    assertTrue(r.body.contains(">x &lt; y &amp; z</textarea>"));
    assertTrue(admin.get(path).body.contains("value=\"Say &quot;hi&quot;\""));
    assertTrue(admin.get("/forum_edittopic.jsp?forumId=" + forum).body.contains("Topic does not exist"));
    assertTrue(new ForumSupport.Browser().get(path + "&x=1").body.contains("%3FtopicId%3D" + topic + "%26x%3D1\""));
    int otherTopic = newTopic(admin, "forumId=" + forum, "Other", "x");
    admin.upload("/forum_edittopic.jsp?topicId=" + otherTopic, "file", "o.txt", "O".getBytes(), "action", "attachFile", "fileNum", "", "topicId", "" + otherTopic, "forumId", "" + forum, "subject", "Other", "text", "x");
    att = ForumSupport.queryInt("SELECT id FROM attachment WHERE topic=?", otherTopic);
    r = admin.upload(path, "file", "", new byte[0], "action", "detachFile", "fileNum", "" + att, "topicId", "" + topic, "forumId", "" + forum, "subject", "New", "text", "x");
    assertTrue(r.body.contains("file not detached"));
    assertEquals(1, ForumSupport.queryInt("SELECT COUNT(*) FROM attachment WHERE id=?", att));
  }

  @Test
  public void closeAndOpenThread() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Close"));
    int topic = newTopic(admin, "forumId=" + forum, "Closable", "x");
    ForumSupport.Response r = admin.get("/forum_action.jsp?topicId=" + topic + "&action=closeThread");
    assertTrue(r.header("Location").endsWith("forum_intopic.jsp?topicId=" + topic));
    assertEquals(0, ForumSupport.queryInt("SELECT active FROM topic WHERE id=?", topic));
    r = admin.upload("/forum_newtopic.jsp?topicId=" + topic, "file", "", new byte[0], "action", "createTopic", "fileNum", "", "subject", "RE", "text", "y");
    assertTrue(r.body.contains("topic is closed"));
    admin.get("/forum_action.jsp?topicId=" + topic + "&action=openThread");
    assertEquals(1, ForumSupport.queryInt("SELECT active FROM topic WHERE id=?", topic));
  }

  @Test
  public void removeThread() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("RemT"));
    int topic = newTopic(admin, "forumId=" + forum, "Root", "x");
    int reply = newTopic(admin, "topicId=" + topic, "Branch", "y");
    ForumSupport.Response r = admin.get("/forum_action.jsp?topicId=" + reply + "&action=removeThread");
    assertTrue(r.header("Location").endsWith("forum_intopic.jsp?topicId=" + topic));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE id=?", reply));
    r = admin.get("/forum_action.jsp?topicId=" + topic + "&action=removeThread");
    assertTrue(r.header("Location").endsWith("forum_topics.jsp?forumId=" + forum));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*) FROM topic WHERE id=?", topic));
  }

  @Test
  public void search() throws Exception {
    ForumSupport.Browser admin = admin();
    int forum = newForum(admin, uniq("Search"));
    String word = uniq("needle");
    int topic = newTopic(admin, "forumId=" + forum, "About " + word, "x");
    ForumSupport.Response r = admin.get("/forum_search.jsp?q=" + word);
    assertTrue(r.body.contains("/forum_intopic.jsp?topicId=" + topic));
    r = admin.get("/forum_search.jsp?q=" + uniq("nothing"));
    assertTrue(r.body.contains("No topics"));
  }

  @Test
  public void registerUser() throws Exception {
    String name = uniq("reg");
    int mails = ForumSupport.mails().size();
    ForumSupport.Browser b = register(name, "secret");
    assertTrue(b.get("/forum.jsp").body.contains("Welcome,&nbsp;Full " + name));
    List<String> all = ForumSupport.mails();
    assertEquals(mails + 1, all.size());
    String mail = all.get(all.size() - 1);
    assertTrue(mail.contains("notify1@localhost") && mail.contains("notify2@localhost") && mail.contains(name));
    ForumSupport.Response r = new ForumSupport.Browser().post("/register.jsp", "action", "createUser", "name", uniq("reg"),
        "password", "a", "passwordConfirm", "b", "fullName", "", "email", "x@example.org");
    assertTrue(r.body.contains("incorrect password confirmation"));
    r = new ForumSupport.Browser().post("/register.jsp", "action", "createUser", "name", name,
        "password", "a", "passwordConfirm", "a", "fullName", "", "email", "x@example.org");
    assertTrue(r.body.contains("already exists"));

    String other = uniq("reg");
    ForumSupport.Browser c = new ForumSupport.Browser();
    r = c.post("/register.jsp", "action", "createUser", "name", other, "password", "pw2", "passwordConfirm", "pw2",
        "fullName", "Tom & <Jerry>", "email", other + "@example.org");
    assertFalse(r.header("Location"), r.header("Location").contains("pw2"));
    assertTrue(c.get("/register.jsp").body.contains("Welcome,&nbsp;Tom &amp; &lt;Jerry&gt;"));
  }

  @Test
  public void login() throws Exception {
    ForumSupport.Browser b = new ForumSupport.Browser();
    assertTrue(b.get("/login.jsp").body.contains("j_security_check"));
    ForumSupport.Response r = b.login("admin", "wrong");
    assertTrue(r.body.contains("j_security_check") && !r.body.contains("/logout.jsp"));
    assertTrue(b.login("admin", "admin").body.contains("/logout.jsp"));
    assertTrue(b.get("/login.jsp").body.contains("value=\"admin\""));
    assertTrue(new ForumSupport.Browser().get("/login.jsp?forumId=1&x=1").body.contains("%3FforumId%3D1%26x%3D1\""));
  }

  @Test
  public void logout() throws Exception {
    ForumSupport.Browser b = admin();
    ForumSupport.Response r = b.get("/logout.jsp?j_uri=/forum.jsp");
    assertEquals(302, r.status);
    assertTrue(r.header("Location").endsWith("/forum.jsp"));
    r = b.follow(r);
    assertTrue(r.body.contains(">Login</a>"));
    assertFalse(r.body.contains("/logout.jsp"));
  }

  @Test
  public void editProfile() throws Exception {
    String name = uniq("prof");
    ForumSupport.Browser b = register(name, "pw");
    ForumSupport.Response r = b.get("/profile.jsp");
    assertTrue(r.body.contains("value=\"Full " + name + "\""));
    r = b.post("/profile.jsp", "action", "updateProfile", "password", "new", "passwordConfirm", "new",
        "fullName", "Renamed", "email", "r@example.org", "notify", "false");
    assertEquals(302, r.status);
    assertEquals("Renamed", ForumSupport.queryString("SELECT full_name FROM user WHERE name=?", name));
    assertEquals("new", ForumSupport.queryString("SELECT password FROM user WHERE name=?", name));
    assertEquals(0, ForumSupport.queryInt("SELECT notify FROM user WHERE name=?", name));
    r = b.post("/profile.jsp", "action", "updateProfile", "password", "a", "passwordConfirm", "b",
        "fullName", "X", "email", "r@example.org", "notify", "true");
    assertEquals(200, r.status);
    assertEquals("Renamed", ForumSupport.queryString("SELECT full_name FROM user WHERE name=?", name));
    assertEquals(302, new ForumSupport.Browser().get("/profile.jsp").status);
  }

  @Test
  public void passwordReminder() throws Exception {
    String name = uniq("rem");
    ForumSupport.Browser b = register(name, "remember");
    ForumSupport.update("UPDATE user SET full_name=? WHERE name=?", "Tom & <Jerry>", name);
    assertTrue(b.get("/reminder.jsp").body.contains("Welcome,&nbsp;Tom &amp; &lt;Jerry&gt;"));
    ForumSupport.Response r = new ForumSupport.Browser().post("/reminder.jsp", "name", name);
    assertTrue(r.body.contains("has been sent"));
    List<String> all = ForumSupport.mails();
    String mail = all.get(all.size() - 1);
    assertTrue(mail.contains(name + "@example.org"));
    assertTrue(mail.contains("Login name: " + name) && mail.contains("Password:   remember"));
    String from = System.clearProperty("mail.support");
    try {
      r = new ForumSupport.Browser().post("/reminder.jsp", "name", name);
      assertTrue(r.body.contains("could not send") && !r.body.contains("has been sent"));
    } finally {
      System.setProperty("mail.support", from);
    }
    r = new ForumSupport.Browser().post("/reminder.jsp", "name", uniq("nobody"));
    assertTrue(r.body.contains("does not exist"));
  }

  @Test
  public void uploadPage() throws Exception {
    String name = uniq("ul") + "&b.txt";
    ForumSupport.Response r = new ForumSupport.Browser().upload("/ul.jsp", "file", name, "UL\r\n\u0000\u00ff".getBytes("ISO-8859-1"), "aaa", "bbb", "action", "Upload");
    assertTrue(r.body.contains("file: " + name.replace("&", "&amp;")));
    File f = new File("/tmp/" + name);
    new ForumSupport.Browser().upload("/ul.jsp", "file", name, "again".getBytes(), "action", "Upload");
    assertEquals("UL\r\n\u0000\u00ff", new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1"));
    f.delete();
  }

  @Test
  public void adminEditsAndRemovesUser() throws Exception {
    String name = uniq("edu");
    ForumSupport.Browser user = register(name, "pw");
    List<String> all = ForumSupport.mails();
    Matcher m = Pattern.compile("/admin/editUser\\.jsp\\?userId=(\\d+)").matcher(all.get(all.size() - 1));
    assertTrue(m.find());
    String path = m.group();
    int id = Integer.parseInt(m.group(1));
    assertTrue(user.get(path).header("Location").contains("/login.jsp?j_uri=" + URLEncoder.encode(path, "UTF-8")));
    assertTrue(new ForumSupport.Browser().get(path).header("Location").contains("/login.jsp"));
    ForumSupport.Browser admin = admin();
    ForumSupport.Response r = admin.get(path);
    assertTrue(r.body.contains(name) && r.body.contains("value=\"Full " + name + "\""));
    r = admin.post(path, "action", "updateUser", "password", "a", "passwordConfirm", "b",
        "fullName", "X", "email", "x@example.org", "notify", "true");
    assertTrue(r.body.contains("incorrect password confirmation"));
    r = admin.post(path, "action", "updateUser", "password", "new", "passwordConfirm", "new",
        "fullName", "Edited", "email", "e@example.org", "notify", "false");
    assertEquals(302, r.status);
    assertTrue(admin.follow(r).body.contains("value=\"Edited\""));
    String where = " FROM user WHERE id=?";
    assertEquals("e@example.org", ForumSupport.queryString("SELECT email" + where, id));
    assertEquals(0, ForumSupport.queryInt("SELECT notify + 0" + where, id));
    admin.post(path, "action", "updateUser", "password", "", "passwordConfirm", "",
        "fullName", "Edited", "email", "e@example.org", "notify", "true");
    assertEquals("new", ForumSupport.queryString("SELECT password" + where, id));
    assertTrue(new ForumSupport.Browser().login(name, "new").body.contains("/logout.jsp"));
    assertTrue(admin.get("/admin/editUser.jsp?userId=999999").body.contains("user not found"));

    int forum = newForum(admin, uniq("ByUser"));
    ForumSupport.update("INSERT INTO user_forum_privilege (user, forum, privilege) VALUES (?, ?, 2)", id, forum);
    int topic = newTopic(user, "forumId=" + forum, "Orphan", "x");
    ForumSupport.update("UPDATE user SET name='dead0' WHERE id=3");
    try {
      assertEquals(500, admin.post(path, "action", "removeUser").status);
    } finally {
      ForumSupport.update("UPDATE user SET name='dead' WHERE id=3");
    }
    assertEquals(1, ForumSupport.queryInt("SELECT COUNT(*)" + where, id));
    r = admin.post(path, "action", "removeUser");
    assertTrue(r.header("Location").endsWith("/forum.jsp"));
    assertEquals(0, ForumSupport.queryInt("SELECT COUNT(*)" + where, id));
    assertEquals(User.DEAD_ID, ForumSupport.queryInt("SELECT user FROM topic WHERE id=?", topic));
  }
}
