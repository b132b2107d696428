/*
 * Renders the form for creating a new forum and passes submissions to ForumCtrl.createForum. It
 * builds the same header as the edit page, and the topic or forum found there only feeds the menu
 * and banner. Non-admin users are redirected to login. Otherwise action=createForum creates the
 * forum and redirects to its topic list. A ControlException instead shows its message above the
 * form, refilled with the submitted name and description. init registers the included files that
 * _caucho_isModified checks.
 */
import ejb.ControlException;
import ejb.EJBGetter;
import ejb.Forum;
import ejb.ForumCtrl;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.util.ArrayList;

import security.Privilege;

import util.TextProcessor;

public class _forum_0newforum__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Becomes true in destroy, after which _caucho_isModified always answers true.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Depend entries for the included files, filled by init.
   */
  private ArrayList _caucho_depends = new ArrayList();

  protected void _caucho_clearDepends() {_caucho_depends.clear();}
  public com.caucho.java.LineMap _caucho_getLineMap() { return _caucho_line_map; }
  /**
   * Checks in turn the dead flag, the runtime version id against this constant, and each
   * registered dependency from last to first; the first hit returns true.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead) return true;

    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151L)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Depend depend = (com.caucho.vfs.Depend) _caucho_depends.get(i);
      if (depend.isModified())
        return true;
    }

    return false;
  }
  public long _caucho_lastModified() { return 0; }

  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    // A page context that needs a session, with an 8192-byte auto-flushing buffer and no error
    // page URL.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);

    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");

    try {
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");
      pageContext.write(_jsp_string1, 0, _jsp_string1.length);
      pageContext.include("/metadata.jsp");
      pageContext.write(_jsp_string2, 0, _jsp_string2.length);
      // These calls replace the headers set just above, so the final Cache-Control value is
      // "no-cache, must-revalidate".
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");

  Forum forum = null;
  Topic topic = null;

  User user;
  // Anonymous visitors get a user object from a short-lived UserCtrl bean, which is removed right
  // after the call.
  if ( request.getUserPrincipal() == null ) {
    UserCtrl userCtrlObj = EJBGetter.getUserCtrlHome().create();
    user = userCtrlObj.getAnonymous();
    userCtrlObj.remove();
  } else {
    user = (User) request.getUserPrincipal();
  }

  // Missing or unparsable ids and unknown topics are swallowed; forum may stay null here without
  // ending the page, since creating a forum needs no existing one.
  try {
    int topicId = Integer.parseInt(request.getParameter("topicId"));

    topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
    forum = topic.getForum();
  } catch (Exception e) {
  }

  // forumId is tried only when the topic gave no forum.
  if ( forum == null ) {
    try {
      int forumId = Integer.parseInt(request.getParameter("forumId"));

      forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
    } catch (Exception e) {
    }
  }

      pageContext.write(_jsp_string3, 0, _jsp_string3.length);
if (user.isAnonymous()) {

// The login link carries the current URL with its query string as j_uri, URL-encoded in UTF-8.
String uri = request.getRequestURI();
if ( request.getQueryString() != null ) uri += "?" + request.getQueryString();
String j_uri = java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8");

      pageContext.write(_jsp_string4, 0, _jsp_string4.length);
      out.print(j_uri);
      pageContext.write(_jsp_string5, 0, _jsp_string5.length);
} else {

      pageContext.write(_jsp_string6, 0, _jsp_string6.length);
}

      pageContext.write(_jsp_string7, 0, _jsp_string7.length);
// The Topics link appears only when a topic was found.
if (topic != null) {

      pageContext.write(_jsp_string8, 0, _jsp_string8.length);
      out.print(topic.getForum().getId());
      pageContext.write(_jsp_string9, 0, _jsp_string9.length);
}

      pageContext.write(_jsp_string10, 0, _jsp_string10.length);
      out.print(TextProcessor.escapeHtml(user.getFullNameExt()));
      pageContext.write(_jsp_string11, 0, _jsp_string11.length);
// The banner appears only when a topic or forum id resolved; creating a forum works without
// either.
if (forum != null) {

      pageContext.write(_jsp_string12, 0, _jsp_string12.length);
      out.print(TextProcessor.escapeHtml(forum.getName()));
      pageContext.write(_jsp_string13, 0, _jsp_string13.length);
      out.print(TextProcessor.escapeHtml(forum.getDescription()));
      pageContext.write(_jsp_string14, 0, _jsp_string14.length);
      out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(_jsp_string15, 0, _jsp_string15.length);
}

      pageContext.write(_jsp_string16, 0, _jsp_string16.length);
// Only admins pass; everyone else, anonymous visitors included, is redirected to login with the
// current URL. The header output is already buffered, so the redirect relies on the response not
// yet being committed.
if (!user.isAdmin()) {
  String uri = request.getRequestURI();
  if ( request.getQueryString() != null ) uri += "?" + request.getQueryString();

  response.sendRedirect("/login.jsp?j_uri=" + java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8"));
  return;
}

String errorMsg = null;
// There is no pre-fill from a stored forum: the fields always show the normalized request values.
String name = TextProcessor.normStr(request.getParameter("name"));
String description = TextProcessor.normStr(request.getParameter("description"));

// Any other action, or none, just shows the form.
if ("createForum".equals(request.getParameter("action"))) {
  // createForum takes the whole request and returns the new forum, whose id builds the redirect.
  // The bean is removed in finally on success and failure alike, and only a ControlException is
  // shown as an error.
  ForumCtrl forumCtrlObj = EJBGetter.getForumCtrlHome().create();
  try {
    Forum newForum = forumCtrlObj.createForum(request);
    response.sendRedirect("/forum_topics.jsp?forumId=" + newForum.getId());
    return;
  } catch (ControlException e) {
    errorMsg = e.getMessage();
  } finally {
    forumCtrlObj.remove();
  }
}

      pageContext.write(_jsp_string17, 0, _jsp_string17.length);
if (errorMsg != null) {

      pageContext.write(_jsp_string18, 0, _jsp_string18.length);
      out.print(TextProcessor.escapeHtml(errorMsg));
      pageContext.write(_jsp_string19, 0, _jsp_string19.length);
}

      // The form sends no forum id; it posts only action, name and description.
      pageContext.write(_jsp_string20, 0, _jsp_string20.length);
      out.print(TextProcessor.escapeHtml(name));
      pageContext.write(_jsp_string21, 0, _jsp_string21.length);
      out.print(TextProcessor.escapeHtml(description));
      pageContext.write(_jsp_string22, 0, _jsp_string22.length);
      pageContext.write(_jsp_string23, 0, _jsp_string23.length);
    } catch (Throwable _jsp_e) {
      // Every Throwable is handed to the page-exception handler, and the context is released on
      // every path, including the early returns.
      pageContext.handlePageException(_jsp_e);
    } finally {
      javax.servlet.jsp.JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  public void destroy()
  {
    // Marks the page dead before the superclass shuts it down.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap,
                   com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    // The line map ties this class to /forum_newforum.jsp.
    _caucho_line_map = new com.caucho.java.LineMap("_forum_0newforum__jsp.java", "/forum_newforum.jsp");
    com.caucho.vfs.Depend depend;
    // Each included page is registered, so a change to it forces _caucho_isModified to return
    // true.
    depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18L);
    _caucho_depends.add(depend);
  }
  private static byte []_jsp_string0;
  private static byte []_jsp_string1;
  private static byte []_jsp_string2;
  private static byte []_jsp_string3;
  private static byte []_jsp_string4;
  private static byte []_jsp_string5;
  private static byte []_jsp_string6;
  private static byte []_jsp_string7;
  private static byte []_jsp_string8;
  private static byte []_jsp_string9;
  private static byte []_jsp_string10;
  private static byte []_jsp_string11;
  private static byte []_jsp_string12;
  private static byte []_jsp_string13;
  private static byte []_jsp_string14;
  private static byte []_jsp_string15;
  private static byte []_jsp_string16;
  private static byte []_jsp_string17;
  private static byte []_jsp_string18;
  private static byte []_jsp_string19;
  private static byte []_jsp_string20;
  private static byte []_jsp_string21;
  private static byte []_jsp_string22;
  private static byte []_jsp_string23;
  static {
    // Bytes made once from the template text with the platform default charset and reused on every
    // request.
    _jsp_string0 = "\r\n".getBytes();
    _jsp_string1 = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>Sample forum</title>\r\n".getBytes();
    _jsp_string2 = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
    _jsp_string3 = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
    _jsp_string4 = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
    _jsp_string5 = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string6 = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string7 = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
    _jsp_string8 = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
    _jsp_string9 = "\">Topics</a>\r\n      ".getBytes();
    _jsp_string10 = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
    _jsp_string11 = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string12 = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
    _jsp_string13 = "</b><br>".getBytes();
    _jsp_string14 = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
    _jsp_string15 = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string16 = "\r\n\r\n</table>\r\n\r\n".getBytes();
    _jsp_string17 = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n".getBytes();
    _jsp_string18 = "\r\n  <tr>\r\n    <td class=\"wtext\"><br><b>Error: </b>".getBytes();
    _jsp_string19 = "<br><br></td>\r\n  </tr>\r\n".getBytes();
    // Opens the form with the hidden action createForum and leaves the name value attribute open
    // for the escaped name that follows.
    _jsp_string20 = "\r\n  <form name=\"forumForm\" method=\"post\">\r\n  <input type=\"hidden\" name=\"action\" value=\"createForum\">\r\n  <tr>\r\n    <td>\r\n      <b>Forum name:</b><br>\r\n      <input type=\"text\" name=\"name\" maxlength=\"100\" style=\"width:100%\" value=\"".getBytes();
    _jsp_string21 = "\">\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td>\r\n      <br><b>Description:</b><br>\r\n      <input type=\"text\" name=\"description\" maxlength=\"255\" style=\"width:100%\" value=\"".getBytes();
    // Cancel sends the browser to /forum.jsp instead of going back in history as the edit page
    // does.
    _jsp_string22 = "\">\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td><br>\r\n    <input type=\"submit\" class=\"btn\" value=\"Submit\">\r\n    <input type=\"button\" class=\"btn\" onclick=\"javascript:window.location.href='/forum.jsp';\" value=\"Cancel\">\r\n    </td>\r\n  </tr>\r\n  </form>\r\n</table>\r\n<script language=\"JavaScript\">\r\n  document.forumForm.name.focus();\r\n</script>\r\n".getBytes();
    _jsp_string23 = "</body>\r\n</html>\r\n\r\n".getBytes();
  }
}
