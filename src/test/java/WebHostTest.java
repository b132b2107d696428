import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The web host the forum runs in: its pages, uploads, form login and logout. */
public class WebHostTest {
  @BeforeClass
  public static void start() throws Exception {
    ForumSupport.start();
  }

  @Test
  public void servesForumListAtItsUrlsAndLoginPage() throws Exception {
    ForumSupport.Browser browser = new ForumSupport.Browser();
    for (String path : new String[] {"/forum.jsp", "/", "/index.jsp"}) {
      ForumSupport.Response r = browser.get(path);
      assertEquals(path, 200, r.status);
      assertTrue(path, r.body.contains("login.jsp?j_uri="));
      assertFalse(path, r.body.contains("New forum"));
    }
    ForumSupport.Response login = browser.get("/login.jsp");
    assertEquals(200, login.status);
    assertTrue(login.body.contains("j_security_check"));
  }

  @Test
  public void uploadIsSavedAndItsTextFieldsRead() throws Exception {
    String name = "webhost-" + System.nanoTime() + ".bin";
    byte[] content = "uploaded\r\n\u0000\u00ff bytes".getBytes("ISO-8859-1");
    File saved = new File("/tmp/" + name);
    try {
      ForumSupport.Response r = new ForumSupport.Browser().upload("/ul.jsp", "file", name, content,
                                                                  "action", "Upload");
      assertEquals(200, r.status);
      assertTrue(r.body.contains("file: " + name));
      assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    } finally {
      saved.delete();
    }
  }

  @Test
  public void loginByPostLastsUntilLogout() throws Exception {
    ForumSupport.Browser browser = new ForumSupport.Browser();
    ForumSupport.Response r = browser.login("admin", "admin");
    assertEquals(200, r.status);
    assertTrue(r.body.contains("/logout.jsp"));
    assertTrue(r.body.contains("New forum"));
    assertTrue(browser.get("/forum.jsp").body.contains("New forum"));

    r = browser.get("/logout.jsp?j_uri=/forum.jsp");
    assertEquals(302, r.status);
    r = browser.follow(r);
    assertTrue(r.body.contains("login.jsp?j_uri="));
    assertFalse(r.body.contains("New forum"));
  }

  @Test
  public void loginByGetAsRegisterSends() throws Exception {
    ForumSupport.Browser browser = new ForumSupport.Browser();
    ForumSupport.Response r =
      browser.get("/j_security_check?j_uri=forum.jsp&j_username=admin&j_password=admin");
    assertEquals(302, r.status);
    assertTrue(r.header("Location").endsWith("/forum.jsp"));
    assertTrue(browser.follow(r).body.contains("New forum"));
  }

  @Test
  public void wrongPasswordGoesBackToLogin() throws Exception {
    ForumSupport.Browser browser = new ForumSupport.Browser();
    ForumSupport.Response r = browser.post("/j_security_check", "j_username", "admin",
                                           "j_password", "wrong", "j_uri", "/forum.jsp");
    assertEquals(302, r.status);
    assertTrue(r.header("Location").contains("/login.jsp?j_uri="));
    assertEquals(200, browser.follow(r).status);
    assertFalse(browser.get("/forum.jsp").body.contains("/logout.jsp"));
  }
}
