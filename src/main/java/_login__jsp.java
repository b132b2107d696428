/**
 * Renders an HTML login page with a header of navigation links that depend on whether the caller
 * is anonymous, an optional banner for a forum chosen by topicId or forumId, and a form posting
 * j_username and j_password to j_security_check. Static byte arrays hold the fixed HTML, and
 * _jspService writes them in sequence, inserting request, cookie and bean values between them,
 * most of them through escapeHtml. init fills the line map and the dependency list that
 * _caucho_isModified walks. destroy sets the dead flag, so after it the page always reports itself
 * modified.
 */
public class _login__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set only by destroy; once true, _caucho_isModified returns true without checking the version
   * or any dependency.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Filled by init with Depend entries and emptied by _caucho_clearDepends; when it is empty, only
   * the dead flag and version check decide modification.
   */
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();

  /**
   * Each fragment stops where a dynamic value or a branch goes; the number in each name follows
   * the order _jspService writes them, from _jsp_string1 to _jsp_string20, and getBytes() with no
   * argument encodes with the platform default charset.
   */
  private static final byte []_jsp_string3 = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();

  private static final byte []_jsp_string13 = "</b><br>".getBytes();

  /**
   * Ends inside the value attribute of the hidden j_uri input, so the next write must be the
   * escaped uri, and _jsp_string17 then closes the quote.
   */
  private static final byte []_jsp_string16 = "\r\n\r\n</table>\r\n\r\n<p align=\"center\">\r\nPlease, <a href=\"register.jsp\" class=\"bylink\">register</a> if you have not registered yet.<br>\r\nIf you have forgotten you password, please, <a href=\"reminder.jsp\" class=\"bylink\">click here</a>.\r\n</p>\r\n<form name=\"loginForm\" action='j_security_check' method='post'>\r\n<input type=\"hidden\" name=\"j_uri\" value=\"".getBytes();

  private static final byte []_jsp_string8 = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();

  private static final byte []_jsp_string1 = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>i-Vortex forum</title>\r\n".getBytes();

  /**
   * Ends inside an href query string; _jsp_string5 closes the attribute after the URL-encoded
   * request URI.
   */
  private static final byte []_jsp_string4 = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();

  private static final byte []_jsp_string12 = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();

  private static final byte []_jsp_string10 = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();

  private static final byte []_jsp_string11 = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();

  private static final byte []_jsp_string14 = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();

  private static final byte []_jsp_string17 = "\">\r\n<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" align=\"center\">\r\n  <tr> \r\n    <th>Login:</th>\r\n    <td><input type=\"text\" name=\"j_username\" value=\"".getBytes();

  private static final byte []_caucho_nl = "\r\n".getBytes();

  private static final byte []_jsp_string2 = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();

  private static final byte []_jsp_string19 = "\r\n</script>\r\n".getBytes();

  private static final byte []_jsp_string6 = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();

  private static final byte []_jsp_string5 = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();

  private static final byte []_jsp_string15 = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();

  private static final byte []_jsp_string7 = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();

  private static final byte []_jsp_string9 = "\">Topics</a>\r\n      ".getBytes();

  private static final byte []_jsp_string20 = "</body>\r\n</html>\r\n\r\n".getBytes();

  private static final byte []_jsp_string18 = "\" style=\"width: 150px;\"></td>\r\n  </tr>\r\n  <tr> \r\n    <th>Password:</th>\r\n    <td><input type=\"password\" name=\"j_password\" style=\"width: 150px;\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td align=\"center\" colspan=\"2\">\r\n      <input type=\"submit\" name=\"login\" value=\"Login\" class=\"btn\">\r\n    </td>\r\n  </tr>\r\n</table>\r\n<script language=\"JavaScript\">\r\n".getBytes();

  public _login__jsp()
  {
  }

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Checks the dead flag first, then the container version id against the stored constant, then
   * each dependency from last to first, returning true at the first change found.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead)
      return true;

    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Depend depend = (com.caucho.vfs.Depend) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }
    return false;
  }

  public long _caucho_lastModified()
  {
    return 0;
  }

  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    // Standard JspFactory arguments: no error page URL, session required, an 8192-byte buffer and
    // autoflush on.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    javax.servlet.Servlet page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();

    response.setContentType("text/html");


    try {
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
        
  // Falls back to forum.jsp when no j_uri is sent; the value is only written HTML-escaped into the
  // hidden field, which carries it on to j_security_check.
  String uri = request.getParameter("j_uri");
  if (uri == null)
    uri = "forum.jsp";
  
  // A name remembered in the "name" cookie prefills the login field; an absent cookie becomes the
  // empty string, so the later length check and escapeHtml never see null.
  String name = util.CookieUtil.getString(request, "name");
  if (name == null)
    name = "";

      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      // An Expires value of 0 is the epoch, so the response is already stale when it arrives.
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache"); 
      pageContext.write(_jsp_string1, 0, _jsp_string1.length);
      // Inserts /metadata.jsp inside the head, between the title and the stylesheet link.
      pageContext.include("/metadata.jsp");
      pageContext.write(_jsp_string2, 0, _jsp_string2.length);
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      // setHeader replaces earlier values, so these calls win: the final Cache-Control is
      // "no-cache, must-revalidate", without "private".
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache" );
      
  ejb.Forum forum = null;
  ejb.Topic topic = null;
 
  ejb.User user;
  
  // With no authenticated principal, a UserCtrl bean supplies the anonymous user and is removed
  // right away; otherwise the principal is cast to ejb.User, and a principal of another type
  // throws ClassCastException, which reaches handlePageException.
  if (request.getUserPrincipal() == null) {
      ejb.UserCtrl userCtrl = ejb.EJBGetter.getUserCtrlHome().create();
      user = userCtrl.getAnonymous();
      userCtrl.remove();
  } else
    user = (ejb.User) request.getUserPrincipal();
  
  // Any failure is swallowed: for topicId=abc, parseInt throws and topic and forum stay null; if
  // getForum throws after a successful lookup, topic is set but forum stays null.
  try {
    int topicId = Integer.parseInt(request.getParameter("topicId"));
    topic = ejb.EJBGetter.getTopicHome().findByPrimaryKey(topicId);
    forum = topic.getForum();
  } catch (Exception ex) {}

  // forumId is consulted only when the topic gave no forum; a failure here leaves forum null,
  // which hides the forum banner below.
  if (forum == null) {
      try {
          int forumId = Integer.parseInt(request.getParameter("forumId"));
          forum = ejb.EJBGetter.getForumHome().findByPrimaryKey(forumId);
      } catch (Exception ex) {}
  }
  
      pageContext.write(_jsp_string3, 0, _jsp_string3.length);
      // Anonymous users get Login and Register links; signed-in users get Logout and Profile.
      if (user.isAnonymous()) {
      
  // Rebuilds the current URL with its query so the Login link can return here; encodeURL may
  // append a session id, then URLEncoder makes the whole string one parameter value, e.g.
  // /login.jsp?forumId=3 becomes %2Flogin.jsp%3FforumId%3D3.
  String reqUri = request.getRequestURI();
  if (request.getQueryString() != null)
    reqUri += "?" + request.getQueryString();
  reqUri = java.net.URLEncoder.encode(response.encodeURL(reqUri), "UTF-8");

        pageContext.write(_jsp_string4, 0, _jsp_string4.length);
        out.print(reqUri);
        pageContext.write(_jsp_string5, 0, _jsp_string5.length);
      } else {
        pageContext.write(_jsp_string6, 0, _jsp_string6.length);
      }
      pageContext.write(_jsp_string7, 0, _jsp_string7.length);
      // The Topics link appears only when a topic was found, and it reads the forum id through
      // topic.getForum() again rather than through forum.
      if (topic != null) {
        pageContext.write(_jsp_string8, 0, _jsp_string8.length);
        out.print(topic.getForum().getId());
        pageContext.write(_jsp_string9, 0, _jsp_string9.length);
      }
      pageContext.write(_jsp_string10, 0, _jsp_string10.length);
      out.print(escapeHtml(user.getFullNameExt()));
      pageContext.write(_jsp_string11, 0, _jsp_string11.length);
      if (forum != null) {
        pageContext.write(_jsp_string12, 0, _jsp_string12.length);
        out.print(escapeHtml(forum.getName()));
        pageContext.write(_jsp_string13, 0, _jsp_string13.length);
        // String.valueOf turns a null description into the text "null", so escapeHtml receives a
        // non-null string.
        out.print(escapeHtml(String.valueOf(forum.getDescription())));
        pageContext.write(_jsp_string14, 0, _jsp_string14.length);
        out.print(security.Privilege.getNameById(forum.getCurrentPrivilege())) ;
        pageContext.write(_jsp_string15, 0, _jsp_string15.length);
      }
      pageContext.write(_jsp_string16, 0, _jsp_string16.length);
      out.print(escapeHtml(uri));
      pageContext.write(_jsp_string17, 0, _jsp_string17.length);
      out.print(escapeHtml(name));
      pageContext.write(_jsp_string18, 0, _jsp_string18.length);
      // Focus goes to the password field when the cookie supplied a name, otherwise to the
      // username field.
      if (name.length() == 0)
        out.println("document.loginForm.j_username.focus();");
      else
        out.println("document.loginForm.j_password.focus();");
      pageContext.write(_jsp_string19, 0, _jsp_string19.length);
      pageContext.write(_jsp_string20, 0, _jsp_string20.length);
    } catch (Throwable _jsp_exn) {
      // Any Throwable, including IOException from writes and failures from bean lookups, goes to
      // handlePageException; the finally block releases the page context on every path.
      pageContext.handlePageException(_jsp_exn);
    } finally {
      javax.servlet.jsp.JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  // Escapes text for use inside an HTML attribute value.
  private static String escapeHtml(String value)
  {
    // Replaces &, <, >, " and ' with entities and copies every other character, e.g. Tom & "Jerry"
    // becomes Tom &amp; &quot;Jerry&quot;; an empty string returns empty, and value must not be
    // null because value.length() is called on it.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
      case '&':
        sb.append("&amp;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '\'':
        sb.append("&#39;");
        break;
      default:
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  public void destroy()
  {
    // The flag is set before super.destroy, so any later _caucho_isModified call reports the page
    // modified.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap, com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    // Source positions recorded here form the map that _caucho_getLineMap returns.
    _caucho_line_map = new com.caucho.java.LineMap("_login__jsp.java", "/var/forum/login.jsp");
    _caucho_line_map.add("/login.jsp", 3, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/login.jsp", 1, 29);
    _caucho_line_map.add(11, 40);
    _caucho_line_map.add("/header.jsp", 1, 40);
    _caucho_line_map.add(11, 46);
    _caucho_line_map.add("/var/forum/login.jsp", 12, 48);
    _caucho_line_map.add("/forum_menu.jsp", 1, 48);
    _caucho_line_map.add("/forum_objects.jsp", 1, 49);
    _caucho_line_map.add("/forum_menu.jsp", 15, 82);
    _caucho_line_map.add(22, 90);
    _caucho_line_map.add(26, 92);
    _caucho_line_map.add(33, 96);
    _caucho_line_map.add(39, 100);
    _caucho_line_map.add(42, 104);
    _caucho_line_map.add(55, 108);
    _caucho_line_map.add(59, 114);
    _caucho_line_map.add(60, 116);
    _caucho_line_map.add(68, 118);
    _caucho_line_map.add("/var/forum/login.jsp", 18, 122);
    _caucho_line_map.add(22, 124);
    _caucho_line_map.add(35, 126);
    com.caucho.vfs.Depend depend;
    // Each Depend pairs a file under appDir with the two values passed alongside it;
    // _caucho_isModified asks each one isModified, so a change reported for any of these five
    // files marks the page modified.
    depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("login.jsp"), 1065740817000L, 1415);
    _caucho_depends.add(depend);
  }
}
