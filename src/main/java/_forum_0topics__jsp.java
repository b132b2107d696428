/*
 * Renders a forum's topic list page as HTML. It writes a fixed page head, resolves the current
 * user and the forum (from a topicId parameter or, failing that, a forumId parameter), then emits
 * a menu bar, the forum's name, description and privilege name, privilege-gated action buttons,
 * and a topic list produced by an XSL transform. Static HTML fragments held as byte arrays are
 * interleaved with dynamic values through the page context. init fills the line map and dependency
 * list that _caucho_getLineMap and _caucho_isModified read, so it must run before those are
 * consulted; destroy marks the page dead.
 */
import com.caucho.java.LineMap;
import com.caucho.jsp.JavaPage;
import com.caucho.jsp.QJspFactory;
import com.caucho.jsp.QPageContext;
import com.caucho.util.CauchoSystem;
import com.caucho.vfs.Depend;
import com.caucho.vfs.MergePath;
import com.caucho.vfs.Path;

import ejb.EJBGetter;
import ejb.Forum;
import ejb.ForumCtrl;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import security.Privilege;

import util.TextProcessor;

import xml.XMLTransformer;

public class _forum_0topics__jsp extends JavaPage
{
  /**
   * Set by destroy; once true, _caucho_isModified reports the page modified whatever its
   * dependencies say.
   */
  private boolean _caucho_isDead;
  private LineMap _caucho_line_map;
  /**
   * Filled by init with one Depend per page source file; _caucho_isModified polls each entry and
   * _caucho_clearDepends empties the list.
   */
  private ArrayList _caucho_depends = new ArrayList();
  /**
   * Each array holds a fixed HTML fragment, encoded once with the platform default charset; all
   * are ASCII. _jspService writes them between dynamic values, so the order of use there, not the
   * declaration order, fixes the page layout.
   */
  private static byte []logoTable = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
  private static byte []forumNameEnd = "</b><br>".getBytes();
  private static byte []editForumCommentEnd = "\"><img border=\"0\" src=\"/btn/Edit_forum.gif\"></a-->\r\n".getBytes();
  private static byte []topicsLinkStart = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
  private static byte []htmlHead = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>i-Vortex forum</title>\r\n".getBytes();
  private static byte []editForumComment = "'\">\r\n      <!--a href=\"/forum_editforum.jsp?forumId=".getBytes();
  private static byte []loginLinkStart = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
  /**
   * Used as button, forum id, newTopicComment, forum id, newTopicCommentEnd: the first id closes
   * the onclick URL of a visible button, the second sits inside an HTML-commented anchor, so only
   * the button renders.
   */
  private static byte []newTopicButton = "\r\n      <input type=\"button\" class=\"btn\" value=\"New topic\" onclick=\"javascript:window.location.href='/forum_newtopic.jsp?forumId=".getBytes();
  private static byte []newTopicCommentEnd = "\"><img border=\"0\" src=\"/btn/New_topic.gif\"></a-->\r\n".getBytes();
  private static byte []forumNameStart = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
  private static byte []welcomeStart = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
  private static byte []welcomeEnd = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  private static byte []forumDescriptionEnd = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
  private static byte []menuTableEnd = "\r\n\r\n</table>\r\n\r\n".getBytes();
  private static byte []newline = "\r\n".getBytes();
  private static byte []redirectScript = "\r\n<script language=\"JavaScript\">\r\n  window.location.href = \"/forum.jsp\";\r\n</script>\r\n".getBytes();
  private static byte []styles = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
  private static byte []logoutLinks = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  private static byte []forumTableEnd = "\r\n    </td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"10\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"10\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\"><img src=\"/img/sp.gif\" width=\"1\" height=\"1\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n</table>\r\n".getBytes();
  private static byte []loginLinkEnd = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  private static byte []forumPrivilegeEnd = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  private static byte []searchLinks = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
  private static byte []removeForumButton = "\r\n      <input type=\"button\" class=\"btn\" value=\"Remove forum\" onclick=\"javascript:window.location.href='/forum_action.jsp?forumId=".getBytes();
  private static byte []forumTableStart = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"509\">\r\n  <tr> \r\n    <td height=\"2\">\r\n".getBytes();
  private static byte []topicsLinkEnd = "\">Topics</a>\r\n      ".getBytes();
  private static byte []editForumButton = "\r\n      <input type=\"button\" class=\"btn\" value=\"Edit forum\" onclick=\"javascript:window.location.href='/forum_editforum.jsp?forumId=".getBytes();
  private static byte []pageEnd = "</body>\r\n</html>\r\n\r\n".getBytes();
  private static byte []removeForumCommentEnd = "&action=removeForum\"><img border=\"0\" src=\"/btn/Remove_forum.gif\"></a-->\r\n".getBytes();
  private static byte []removeForumComment = "&action=removeForum'\">\r\n      <!--a href=\"/forum_action.jsp?forumId=".getBytes();
  private static byte []newTopicComment = "'\">\r\n      <!--a href=\"/forum_newtopic.jsp?forumId=".getBytes();

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  public LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Returns true when the page was destroyed, when the system version id differs from the fixed id
   * this class expects, or when any recorded dependency reports a change; with an empty list and
   * neither earlier case it returns false.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead) return true;
    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151) return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Depend depend = (Depend) _caucho_depends.get(i);

      if (depend.isModified()) return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    return 0;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    QJspFactory factory = QJspFactory.create();
    // Page context with an 8192-byte buffer and auto-flush on; the buffering is what lets
    // out.clear and sendRedirect further down still replace the page after the head has been
    // written.
    QPageContext pageContext = (QPageContext) factory.getPageContext(this, request, response, null, true, 8192, true);
    JspWriter out = pageContext.getOut();
    response.setContentType("text/html");

    try {
      pageContext.write(newline, 0, newline.length);
      pageContext.write(newline, 0, newline.length);
      pageContext.write(newline, 0, newline.length);

        // Expires 0 plus the no-cache headers keep browsers and proxies from reusing a stale topic
        // list.
        response.setDateHeader("Expires", 0);

        response.setHeader("Cache-Control", "private, no-cache, must-revalidate");

        response.setHeader("Pragma", "no-cache");

      pageContext.write(htmlHead, 0, htmlHead.length);
      pageContext.include("/metadata.jsp");
      pageContext.write(styles, 0, styles.length);
      pageContext.write(newline, 0, newline.length);
      pageContext.write(newline, 0, newline.length);

        response.setDateHeader("Expires", 0);

        response.setHeader("Cache-Control", "no-cache, must-revalidate");

        response.setHeader("Pragma", "no-cache");

    Forum forum = null;
    Topic topic = null;
    User user;

    // With no authenticated principal, a UserCtrl bean is created just to fetch the anonymous user
    // and removed at once; otherwise the principal itself is taken as the User.
    if (request.getUserPrincipal() == null) {
      UserCtrl userCtrl = EJBGetter.getUserCtrlHome().create();

      user = userCtrl.getAnonymous();
      userCtrl.remove();
    }
    else
      user = (User) request.getUserPrincipal();
  
    // Any failure here is swallowed and leaves forum null, so the forumId fallback below can run.
    // Failures include a missing topicId (parseInt on null throws NumberFormatException), a
    // non-numeric topicId, or no such topic.
    try {
      int topicId = Integer.parseInt(request.getParameter("topicId"));

      topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);

      forum = topic.getForum();
    }
    catch (Exception e) {
    }
  
    // Consulted only when no forum came from a topic. For example, ?forumId=7 alone resolves forum
    // 7, while ?topicId=12&forumId=7 uses topic 12's forum and ignores 7.
    if (forum == null)
      try {
        int forumId = Integer.parseInt(request.getParameter("forumId"));

        forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
      }
      catch (Exception e) {
      }
  

      pageContext.write(logoTable, 0, logoTable.length);

    // The login link carries the current URI and query back as j_uri. encodeURL may add a session
    // id, and URLEncoder then escapes the whole value. For example, /forum_topics.jsp?forumId=5
    // becomes %2Fforum_topics.jsp%3FforumId%3D5.
    if (user.isAnonymous()) {
      String requestUri = request.getRequestURI();

      if (request.getQueryString() != null)
        requestUri += "?" + request.getQueryString();

      String encodedRequestUri = java.net.URLEncoder.encode(response.encodeURL(requestUri), "UTF-8");

      pageContext.write(loginLinkStart, 0, loginLinkStart.length);
      out.print(encodedRequestUri);

      pageContext.write(loginLinkEnd, 0, loginLinkEnd.length);
    }
    else {
      pageContext.write(logoutLinks, 0, logoutLinks.length);
    }

      pageContext.write(searchLinks, 0, searchLinks.length);

    // The Topics link back to the forum appears only when the page was reached through a topic.
    if (topic != null) {
      pageContext.write(topicsLinkStart, 0, topicsLinkStart.length);
      out.print(topic.getForum().getId());
      pageContext.write(topicsLinkEnd, 0, topicsLinkEnd.length);
    }

      pageContext.write(welcomeStart, 0, welcomeStart.length);
      // Names and forum text are HTML-escaped before printing so markup in them is shown as text.
      out.print(TextProcessor.escapeHtml(user.getFullNameExt()));
      pageContext.write(welcomeEnd, 0, welcomeEnd.length);

    if (forum != null) {
      pageContext.write(forumNameStart, 0, forumNameStart.length);
      out.print(TextProcessor.escapeHtml(forum.getName()));
      pageContext.write(forumNameEnd, 0, forumNameEnd.length);
      out.print(TextProcessor.escapeHtml(forum.getDescription()));
      pageContext.write(forumDescriptionEnd, 0, forumDescriptionEnd.length);
      out.print( Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(forumPrivilegeEnd, 0, forumPrivilegeEnd.length);
    }

      pageContext.write(menuTableEnd, 0, menuTableEnd.length);

    if (forum != null) {
      // The privilege is read once and drives every gate below. Below 1 sends the visitor to
      // login; 2 or more adds New topic, 3 or more adds Edit forum, and 100 or more adds Remove
      // forum. For example, privilege 3 shows New topic and Edit forum but not Remove forum.
      int userPrivilege = forum.getCurrentPrivilege();

      if (userPrivilege < 1) {
        // Discards the HTML buffered so far so the redirect response carries no partial page. The
        // return skips the footer, while the outer finally still releases the page context.
        out.clear();

        String jUri = request.getRequestURI();

        if (request.getQueryString() != null)
          jUri += "?" + request.getQueryString();

        // j_uri is built the same way as the anonymous login link, so after login the visitor
        // returns to this same forum view.
        response.sendRedirect("/login.jsp?j_uri=" + java.net.URLEncoder.encode(response.encodeURL(jUri), "UTF-8"));
        return;
      }

      pageContext.write(forumTableStart, 0, forumTableStart.length);

    if (userPrivilege >= 2) {
      pageContext.write(newTopicButton, 0, newTopicButton.length);
      out.print(forum.getId());
      pageContext.write(newTopicComment, 0, newTopicComment.length);
      out.print(forum.getId());
      pageContext.write(newTopicCommentEnd, 0, newTopicCommentEnd.length);
    }

      pageContext.write(newline, 0, newline.length);

    if (userPrivilege >= 3) {
      pageContext.write(editForumButton, 0, editForumButton.length);
      out.print(forum.getId());
      pageContext.write(editForumComment, 0, editForumComment.length);
      out.print(forum.getId());
      pageContext.write(editForumCommentEnd, 0, editForumCommentEnd.length);
    }

      pageContext.write(newline, 0, newline.length);

    if (userPrivilege >= 100) {
      // Same button-then-commented-anchor pattern as New topic, but the URL adds
      // action=removeForum for forum_action.jsp.
      pageContext.write(removeForumButton, 0, removeForumButton.length);
      out.print(forum.getId());
      pageContext.write(removeForumComment, 0, removeForumComment.length);
      out.print(forum.getId());
      pageContext.write(removeForumCommentEnd, 0, removeForumCommentEnd.length);
    }

      pageContext.write(forumTableEnd, 0, forumTableEnd.length);

      // A ForumCtrl bean is created per request and removed in the finally block even if
      // topicsList or the transform throws. The transformed topic list is printed without further
      // escaping.
      ForumCtrl forumCtrl = EJBGetter.getForumCtrlHome().create();

      try {
        out.println(XMLTransformer.transform("forum.xsl", forumCtrl.topicsList(forum.getId()), request));
      } finally {
        forumCtrl.remove();
      }

      pageContext.write(newline, 0, newline.length);
    }
    else {
      // No forum could be resolved, so instead of an error the page emits a script that sends the
      // browser to /forum.jsp.
      pageContext.write(redirectScript, 0, redirectScript.length);
    }

  
      pageContext.write(newline, 0, newline.length);
      pageContext.write(pageEnd, 0, pageEnd.length);
  
    } catch (Throwable e) {
      // Any exception or error thrown while rendering goes to the page context's error handling.
      // This includes EJB lookups outside the inner try blocks. The finally releases the context
      // on every path, including the redirect return.
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  public void destroy()
  {
    // Once marked dead, every later _caucho_isModified call returns true.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(LineMap lineMap, Path appDir)
    throws ServletException
  {
    Path resinHome = CauchoSystem.getResinHome();
    MergePath mergePath = new MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    // The LineMap built here is what _caucho_getLineMap returns; calling init again replaces it.
    _caucho_line_map = new LineMap("_forum_0topics__jsp.java", "/var/forum/forum_topics.jsp");

    _caucho_line_map.add("/forum_topics.jsp", 3, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/forum_topics.jsp", 1, 28);
    _caucho_line_map.add("/header.jsp", 1, 31);
    _caucho_line_map.add(11, 37);
    _caucho_line_map.add("/var/forum/forum_topics.jsp", 5, 39);
    _caucho_line_map.add("/forum_menu.jsp", 1, 39);
    _caucho_line_map.add("/forum_objects.jsp", 1, 40);
    _caucho_line_map.add("/forum_menu.jsp", 15, 73);
    _caucho_line_map.add(22, 81);
    _caucho_line_map.add(26, 83);
    _caucho_line_map.add(33, 87);
    _caucho_line_map.add(39, 91);
    _caucho_line_map.add(42, 95);
    _caucho_line_map.add(55, 99);
    _caucho_line_map.add(59, 105);
    _caucho_line_map.add(60, 107);
    _caucho_line_map.add(68, 109);
    _caucho_line_map.add("/var/forum/forum_topics.jsp", 6, 113);
    _caucho_line_map.add(20, 125);
    _caucho_line_map.add(21, 127);
    _caucho_line_map.add(22, 129);
    _caucho_line_map.add(23, 131);
    _caucho_line_map.add(24, 133);
    _caucho_line_map.add(25, 135);
    _caucho_line_map.add(26, 137);
    _caucho_line_map.add(27, 139);
    _caucho_line_map.add(28, 141);
    _caucho_line_map.add(29, 143);
    _caucho_line_map.add(30, 145);
    _caucho_line_map.add(31, 147);
    _caucho_line_map.add(44, 149);
    _caucho_line_map.add(49, 155);
    _caucho_line_map.add(55, 159);
    _caucho_line_map.add(58, 163);

    Depend depend;

    // Each Depend pairs an included or main page source under appDir with stored values that its
    // isModified check compares against. Any of these five files changing makes _caucho_isModified
    // return true.
    depend = new Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_topics.jsp"), 1063879807000L, 2247);
    _caucho_depends.add(depend);
  }
}
