/*
 * Renders the forum index page as HTML for each request, served as a JavaPage. _jspService writes
 * fixed markup from the static byte arrays in order and fills in dynamic values between them: the
 * visitor (anonymous or the logged-in principal), the topic and forum chosen by request
 * parameters, a menu that depends on login and admin state, and a forum list transformed with
 * forum.xsl. init fills the line map and the list of dependent files. _caucho_isModified reads
 * that list, together with the flag that destroy sets, to report whether the page is stale.
 */
import com.caucho.jsp.JavaPage;
import com.caucho.jsp.QJspFactory;
import com.caucho.vfs.Depend;

import ejb.EJBGetter;
import ejb.Forum;
import ejb.ForumCtrl;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.util.ArrayList;

import security.Privilege;

import xml.XMLTransformer;

public class _forum__jsp extends JavaPage 
{
  /**
   * Set only by destroy; once true, _caucho_isModified reports the page as modified no matter what
   * the dependency checks say.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_lineMap;
  /**
   * Holds the Depend entries registered in init, one per page source file; _caucho_isModified
   * scans them.
   */
  private ArrayList _caucho_depends = new ArrayList();

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }
  
  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_lineMap;
  }
  
  /**
   * Reports staleness when the page was destroyed, when the runtime version id differs from the
   * one built in, or when any registered dependency reports a change. It returns false only if all
   * three checks pass.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead)
      return true;

    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Depend depend = (Depend) _caucho_depends.get(i);

      if (depend.isModified())
	return true;
    }

    return false;
  }
  
  public long _caucho_lastModified()
  {
    // Always 0, so this method gives no modification time.
    return 0L;
  }
  
  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    javax.servlet.jsp.JspFactory factory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    // Per the JspFactory contract, the arguments are: no error page URL, a session is required, an
    // 8192-byte output buffer, and autoflush is on.
    javax.servlet.jsp.PageContext javax_servlet_jsp_PageContext = QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) javax_servlet_jsp_PageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    _forum__jsp _jsp_page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");
    // Every Throwable from the rendering below is caught at the end and passed to
    // handlePageException. The finally block releases the page context in every case.
    try {
      pageContext.write(text0, 0, text0.length);
      pageContext.write(text0, 0, text0.length);

    // These headers are set again further down. setHeader replaces an earlier value, so the later
    // Cache-Control wins.
    response.setDateHeader("Expires", 0L);
    response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
    response.setHeader("Pragma", "no-cache");

    pageContext.write(text1, 0, text1.length);

      // Output of metadata.jsp lands between the title written just before and the stylesheet link
      // written next.
      pageContext.include("/metadata.jsp");


  pageContext.write(text2, 0, text2.length);
  pageContext.write(text0, 0, text0.length);
  pageContext.write(text0, 0, text0.length);

    response.setDateHeader("Expires", 0L);
    response.setHeader("Cache-Control", "no-cache, must-revalidate");
    response.setHeader("Pragma", "no-cache");

    Forum forum = null;
    Topic topic = null;
    User user;
      
    // visitors without a login are shown as the anonymous user
    if (request.getUserPrincipal() == null) {
      UserCtrl userCtrl = EJBGetter.getUserCtrlHome().create();
      user = userCtrl.getAnonymous();
      userCtrl.remove();
    } else 
      user = (User) request.getUserPrincipal();

    // A missing topicId makes parseInt throw NumberFormatException. An unknown id makes the finder
    // throw. Either exception is swallowed, which leaves topic and forum null so that the forumId
    // lookup below runs. Example: ?forumId=3 gives forum 3 and topic null.
    try {
      int topicId = Integer.parseInt(request.getParameter("topicId"));
      topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);

      forum = topic.getForum();
    } catch (Exception e) {
    }

    // Runs only when no forum came from the topic. If this lookup also fails, forum stays null and
    // the forum header row is skipped.
    if (forum == null) {
      try {
        int forumId = Integer.parseInt(request.getParameter("forumId"));
        
        forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
      } catch (Exception e) {
      }
    }


  pageContext.write(text3, 0, text3.length);

  	// Anonymous visitors get Login and Register links. Logged-in users get Logout and Profile
  	// links instead.
  	if (user.isAnonymous()) {
          String uri = request.getRequestURI();
          String qs = request.getQueryString();
          // Keeps the query string so that login returns to the same view. For example, /forum.jsp
          // with forumId=3 becomes /forum.jsp?forumId=3.
          if (qs != null)
            uri = uri + "?" + qs;


  pageContext.write(text4, 0, text4.length);

        // The return address goes into the j_uri parameter of the login link. It is URL-encoded so
        // that ?, = and & are not read as login.jsp's own parameters, for example
        // /forum.jsp?forumId=3 becomes %2Fforum.jsp%3FforumId%3D3. It is then attribute-escaped
        // for the href.
        out.print(escapeAttribute(java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8")));


  pageContext.write(text5, 0, text5.length);

      } else {


  pageContext.write(text6, 0, text6.length);

      }


  pageContext.write(text7, 0, text7.length);

      // The Topics link appears only when a topic was resolved, and it points at that topic's
      // forum id.
      if (topic != null) {


  pageContext.write(text8, 0, text8.length);

        out.print(topic.getForum().getId());


  pageContext.write(text9, 0, text9.length);

      }


  pageContext.write(text10, 0, text10.length);

        out.print(escapeAttribute(user.getFullNameExt()));


  pageContext.write(text11, 0, text11.length);

      // The header row with the forum name, description and privilege name appears only when a
      // forum was resolved.
      if (forum != null) {


  pageContext.write(text12, 0, text12.length);

        out.print(escapeAttribute(forum.getName()));


  pageContext.write(text13, 0, text13.length);

        out.print(escapeAttribute(forum.getDescription()));


  pageContext.write(text14, 0, text14.length);

        out.print(Privilege.getNameById(forum.getCurrentPrivilege()));


  pageContext.write(text15, 0, text15.length);

      }


  pageContext.write(text16, 0, text16.length);

      // Only admins see the New forum button.
      if (user.isAdmin()) {


  pageContext.write(text17, 0, text17.length);

      }


  pageContext.write(text0, 0, text0.length);

      // The ForumCtrl bean is removed in the finally block, so it is released even if the XSL
      // transform or the write throws.
      ForumCtrl ctrl = EJBGetter.getForumCtrlHome().create();
      try {
        out.println(XMLTransformer.transform(
              "forum.xsl", 
              ctrl.forumsList()));
      } finally {
        ctrl.remove();
      }


  pageContext.write(text18, 0, text18.length);


  pageContext.write(text19, 0, text19.length);

    } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      factory.releasePageContext(javax_servlet_jsp_PageContext);
    }
  }

  /**
   * Each fixed HTML fragment is turned into bytes once at class load, using the platform default
   * charset of getBytes().
   */
  private final static byte []text3 =
"\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n"
    .getBytes();
  private final static byte []text13 =
"</b><br>"
    .getBytes();
  private final static byte []text8 =
"\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId="
    .getBytes();
  private final static byte []text1 =
"\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>Sample forum</title>\r\n"
    .getBytes();
  private final static byte []text17 =
"\r\n<input type=\"button\" class=\"btn\" value=\"New forum\" onclick=\"javascript:window.location.href='/forum_newforum.jsp'\"><br><br>\r\n<!--a href=\"/forum_newforum.jsp\"><img border=\"0\" src=\"/btn/New_Forum.gif\"></a><br><br-->\r\n"
    .getBytes();
  private final static byte []text4 =
"\r\n      <a href=\"login.jsp?j_uri="
    .getBytes();
  private final static byte []text12 =
"\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>"
    .getBytes();
  private final static byte []text10 =
"\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;"
    .getBytes();
  private final static byte []text11 =
"&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n"
    .getBytes();
  private final static byte []text14 =
"</td>\r\n    <td valign=\"top\" align=\"right\">["
    .getBytes();
  private final static byte []text16 =
"\r\n\r\n</table>\r\n\r\n"
    .getBytes();
  /**
   * A lone CRLF, written several times in _jspService as a line separator.
   */
  private final static byte []text0 =
"\r\n"
    .getBytes();
  private final static byte []text2 =
"\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n"
    .getBytes();
  private final static byte []text18 =
"\r\n<br>\r\n<!--a href=\"/sample-root.cer\">sample-root.cer</a-->\r\n"
    .getBytes();
  private final static byte []text6 =
"\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n"
    .getBytes();
  private final static byte []text5 =
"\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n"
    .getBytes();
  private final static byte []text15 =
"]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n"
    .getBytes();
  private final static byte []text7 =
"\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      "
    .getBytes();
  private final static byte []text9 =
"\">Topics</a>\r\n      "
    .getBytes();
  private final static byte []text19 =
"</body>\r\n</html>\r\n\r\n"
    .getBytes();

  /**
   * Marks the page dead before the base class runs its own teardown, so any later staleness check
   * returns true.
   */
  public void destroy()
  {
    _caucho_isDead = true;
    super.destroy();
  }

  /**
   * Escapes the five characters that are special in HTML attributes and text, one character at a
   * time, and copies every other character unchanged. For example, Tom's <b> becomes Tom&#39;s
   * &lt;b&gt;. Null input returns null. The buffer is sized to the input length and grows as
   * escapes are added.
   */
  private static String escapeAttribute(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      switch (ch) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Must run before requests are served, because _caucho_isModified reads the Depend list filled
   * here and _caucho_getLineMap returns the line map built here.
   */
  public void init(com.caucho.java.LineMap lineMap,
                   com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    // The line map links lines in this class back to lines in forum.jsp and the pages it includes,
    // for use in error reports. Entries given without a file name continue the file named last.
    _caucho_lineMap = new com.caucho.java.LineMap("_forum__jsp.java", "/var/forum/forum.jsp");
      _caucho_lineMap.add("/forum.jsp", 2, 1);
      _caucho_lineMap.add("/forum_menu.jsp", 1, 1);
      _caucho_lineMap.add("/forum_objects.jsp", 1, 1);
      _caucho_lineMap.add("/forum.jsp", 1, 28);
      _caucho_lineMap.add("/header.jsp", 1, 30);
      _caucho_lineMap.add(11, 36);
      _caucho_lineMap.add("/var/forum/forum.jsp", 4, 38);
      _caucho_lineMap.add("/forum_menu.jsp", 1, 38);
      _caucho_lineMap.add("/forum_objects.jsp", 1, 39);
      _caucho_lineMap.add("/forum_menu.jsp", 15, 72);
      _caucho_lineMap.add(22, 80);
      _caucho_lineMap.add(26, 82);
      _caucho_lineMap.add(33, 86);
      _caucho_lineMap.add(39, 90);
      _caucho_lineMap.add(42, 94);
      _caucho_lineMap.add(55, 98);
      _caucho_lineMap.add(59, 104);
      _caucho_lineMap.add(60, 106);
      _caucho_lineMap.add(68, 108);
      _caucho_lineMap.add("/var/forum/forum.jsp", 5, 112);
      _caucho_lineMap.add(8, 114);
      _caucho_lineMap.add(9, 116);
      _caucho_lineMap.add(16, 122);

    com.caucho.vfs.Path path;
    com.caucho.vfs.Depend depend;

    // Registers a Depend for each source page, each built with a path, a stored time and a stored
    // size. _caucho_isModified asks each entry whether it is modified, so a change to any of these
    // files marks the page stale.
    path = appDir.lookup("header.jsp");
    depend = new Depend(path, 1064930387000L, 797);
    _caucho_depends.add(depend);
    path = appDir.lookup("forum_menu.jsp");
    depend = new Depend(path, 1063335744000L, 2264);
    _caucho_depends.add(depend);
    path = appDir.lookup("forum_objects.jsp");
    depend = new Depend(path, 1038390856000L, 895);
    _caucho_depends.add(depend);
    path = appDir.lookup("footer.jsp");
    depend = new Depend(path, 1058795034000L, 18);
    _caucho_depends.add(depend);
      path = appDir.lookup("forum.jsp");
      depend = new com.caucho.vfs.Depend(path, 1063879947000L, 637);
      _caucho_depends.add(depend);
  }
}
