/*
 * Serves the forum's password-reminder page. It sets no-cache headers and writes the HTML head
 * around an included metadata page. It then writes a menu bar whose links depend on whether the
 * visitor is anonymous and on the topic or forum named by request parameters. When the request
 * carries a "name" parameter, it asks the password-reminder control bean to send the password,
 * then shows either a confirmation or an error above the login-name form. The static byte arrays
 * hold the fixed markup written between the dynamic values. init fills the line map and the list
 * of source pages that _caucho_isModified checks to decide whether the page is stale.
 */
import com.caucho.jsp.JavaPage;
import com.caucho.jsp.QJspFactory;
import com.caucho.jsp.QPageContext;

import ejb.ControlException;
import ejb.EJBGetter;
import ejb.Forum;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import security.Privilege;

import util.TextProcessor;

// JSP: compiled from /var/forum/reminder.jsp

public class _reminder__jsp extends JavaPage
{
  /**
   * Set by destroy; once true, _caucho_isModified reports the page as modified from then on.
   */
  private boolean _caucho_isDead;
  /**
   * Built in init and returned unchanged by _caucho_getLineMap, so it is null until init has run.
   */
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Holds the Depend entries added in init, one per source page, which _caucho_isModified walks.
   */
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Returns true after destroy, true when the running container's version id differs from the
   * constant, or true when any recorded dependency reports a change; with an empty list and a
   * matching version it returns false.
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
    // Always 0, so this page offers no last-modified time.
    return 0;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException
  {
    QJspFactory jspFactory = QJspFactory.create();
    QPageContext pageContext;
    // Asks for a session and an 8192-byte buffer with auto-flush, so the headers set further down
    // still take effect as long as the buffer has not been flushed yet.
    pageContext = (QPageContext) jspFactory.getPageContext(this, request, response, null, true, 8192, true);
    JspWriter out = pageContext.getOut();
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");
    try {
      pageContext.write(newLine, 0, newLine.length);
      
        // Expires 0 together with the no-cache headers keeps browsers and proxies from caching a
        // page that shows per-user data.
        response.setDateHeader("Expires", 0);
        response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        pageContext.write(htmlHead, 0, htmlHead.length);
        pageContext.include("/metadata.jsp");
        pageContext.write(styleAndScripts, 0, styleAndScripts.length);
        pageContext.write(newLine, 0, newLine.length);
          
          pageContext.write(newLine, 0, newLine.length);
          
          // The three headers are set a second time, with a Cache-Control that lacks "private";
          // setHeader and setDateHeader replace earlier values, so these are the values the
          // response carries.
          response.setDateHeader("Expires", 0);
          response.setHeader("Cache-Control", "no-cache, must-revalidate");
          response.setHeader("Pragma", "no-cache");
          
            
            Forum forum = null;
            Topic topic = null;
            
            // Figure out the current user:
            User user = null;
            // With no authenticated principal, the anonymous user comes from a short-lived
            // UserCtrl bean that is removed right after use; otherwise the principal itself is
            // cast, so it must be a User.
            if ((request.getUserPrincipal()) == null) {
              UserCtrl userCtrl = EJBGetter.getUserCtrlHome().create();
              user = userCtrl.getAnonymous();
              userCtrl.remove();
            }
            else
              user = (User) request.getUserPrincipal();
    
            // Figure out the current forum instance
            try {
              // A missing or non-numeric topicId makes parseInt throw, and a failed lookup throws
              // too; the empty catch then leaves topic and forum null. Because the forum is taken
              // from the topic, topicId wins over forumId.
              int topicId = Integer.parseInt(request.getParameter("topicId"));
              topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
              forum = topic.getForum();
            } catch(Exception e) {}
            // forumId is tried only when no forum came from the topic, with the same silent
            // fallback to null.
            if (forum == null) {
              try {
                int forumId = Integer.parseInt(request.getParameter("forumId"));
                forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
              } catch(Exception e) {}
            }
    
            String url = null;
              
            pageContext.write(logoTable, 0, logoTable.length);
            if (user.isAnonymous()) {
              // The login link's j_uri carries this page's own URI and query string so login can
              // come back here. With no session id added, /reminder.jsp?forumId=3 becomes
              // %2Freminder.jsp%3FforumId%3D3.
              url = request.getRequestURI();
              if (request.getQueryString() != null)
                url += "?" + request.getQueryString();
              // encodeURL may append a session id first; URLEncoder then percent-encodes the whole
              // URL so it travels as a single query-parameter value.
              url = java.net.URLEncoder.encode(response.encodeURL(url), "UTF-8");
              pageContext.write(loginLinkStart, 0, loginLinkStart.length);
              // the URL goes into an HTML attribute
              out.print(url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
              pageContext.write(loginLinkEnd, 0, loginLinkEnd.length);
            }
            else {
              pageContext.write(logoutLinks, 0, logoutLinks.length);
            }
            pageContext.write(searchLinks, 0, searchLinks.length);
            // The Topics link is written only when a topic was found, and it uses that topic's own
            // forum id.
            if (topic != null){
              pageContext.write(topicsLinkStart, 0, topicsLinkStart.length);
              out.print(topic.getForum().getId());
              pageContext.write(topicsLinkEnd, 0, topicsLinkEnd.length);
            }
            pageContext.write(welcomeStart, 0, welcomeStart.length);
            // The user's full name passes through TextProcessor.escapeHtml before output, as the
            // forum name and description do below.
            out.print(TextProcessor.escapeHtml(user.getFullNameExt()));
            pageContext.write(welcomeEnd, 0, welcomeEnd.length);
            if (forum != null){
                pageContext.write(forumNameStart, 0, forumNameStart.length);
                out.print(TextProcessor.escapeHtml(forum.getName()));
                pageContext.write(forumNameEnd, 0, forumNameEnd.length);
                out.print(TextProcessor.escapeHtml(forum.getDescription()));
                pageContext.write(privilegeStart, 0, privilegeStart.length);
                out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
                pageContext.write(privilegeEnd, 0, privilegeEnd.length);
            }
            pageContext.write(tableEnd, 0, tableEnd.length);
            // error stays empty unless sendPassword throws a ControlException. sent becomes true
            // only when sendPassword returns normally; any other exception skips both and goes to
            // handlePageException.
            String error = "";
            boolean sent = false;
            // Only a request with a "name" parameter triggers sending, so a first visit just shows
            // the form. The whole request is passed on, and sendPassword reads what it needs from
            // it.
            if (request.getParameter("name") != null) {
              try {
                EJBGetter.getPasswordReminderCtrlHome().create().sendPassword(request);
                sent = true;
              }
              catch (ControlException e) {
                  error = e.getMessage();
              }
            }
            if (sent == true) {
              pageContext.write(sentMessage, 0, sentMessage.length);
            }
            else {
              // A non-empty error message is printed above the form, so the user sees why the send
              // failed and can try again.
              if (error.length() > 0)
                out.println("<br><p align='center'><b>ERROR: </b>"+error+"</p>");
              pageContext.write(reminderForm, 0, reminderForm.length);
            }
          
          pageContext.write(newLine, 0, newLine.length);
      pageContext.write(pageEnd, 0, pageEnd.length);
    } catch (Throwable e){
      // Any throwable from the page body, including bean failures, is passed to
      // handlePageException.
      pageContext.handlePageException(e);
    } finally {
      // The page context is released on every path, after success or failure.
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  /**
   * Each piece is plain ASCII, so the platform-default charset used by getBytes yields the same
   * bytes as the declared UTF-8.
   */
  private static byte []newLine = "\r\n".getBytes();
  private static byte []forumNameStart = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
  private static byte []forumNameEnd = "</b><br>".getBytes();
  private static byte []privilegeEnd = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  /**
   * The form has no action attribute, so it posts back to this page. Its text field is the "name"
   * parameter that triggers the send, and the button submits the form through script.
   */
  private static byte []reminderForm = "\r\n<p align=\"center\">\r\nIf you have forgotten the password, please enter your login name.<br>\r\nYour password will be sent shortly to the email address specified in your profile</p>\r\n<form name=\"reminderForm\" method=\"post\">\r\n<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" align=\"center\">\r\n  <tr>\r\n    <td align=\"right\"><b>Login name:</b></td>\r\n    <td><input type=\"text\" name=\"name\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td colspan=\"2\" align=\"center\">\r\n      <input type=\"button\" class=\"btn\" name=\"login\" value=\"Login\" onClick=\"javascript:reminderForm.submit();\">\r\n    </td>\r\n  </tr>\r\n  </form>\r\n</table>\r\n<script language=\"JavaScript\">\r\n  document.reminderForm.login.focus();\r\n</script>\r\n".getBytes();
  private static byte []styleAndScripts = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
  private static byte []sentMessage = "\r\n<p align=\"center\">\r\nYour password has been sent to the email address specified<br>\r\nin your profile. Please, check your email in several minutes.</p>\r\n".getBytes();
  /**
   * Together with loginLinkEnd, this wraps the encoded return URL as the j_uri value of the login
   * link.
   */
  private static byte []loginLinkStart = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
  private static byte []logoutLinks = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  private static byte []welcomeEnd = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  private static byte []loginLinkEnd = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  private static byte []logoTable = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
  private static byte []topicsLinkEnd = "\">Topics</a>\r\n      ".getBytes();
  private static byte []privilegeStart = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
  private static byte []topicsLinkStart = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
  private static byte []welcomeStart = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
  private static byte []pageEnd = "</body>\r\n</html>\r\n\r\n".getBytes();
  private static byte []tableEnd = "\r\n\r\n</table>\r\n\r\n".getBytes();
  private static byte []htmlHead = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>i-Vortex forum</title>\r\n".getBytes();
  private static byte []searchLinks = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
  
  /**
   * Marks the page dead before the superclass shuts it down, so _caucho_isModified returns true
   * afterwards.
   */
  public void destroy()
  {
      _caucho_isDead = true;
      super.destroy();
  }
  
  
  public void init(com.caucho.java.LineMap lineMap, com.caucho.vfs.Path appDir)
    throws ServletException
  {
    // Builds a merge path of the application directory, the resin home and this class's loader.
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(this.getClass().getClassLoader());
    
    
      // The line-map entries pair lines of this class with lines of the listed pages, so errors
      // can be reported against those pages.
      _caucho_line_map = new com.caucho.java.LineMap("_reminder__jsp.java", "/var/forum/reminder.jsp");
      _caucho_line_map.add("/reminder.jsp", 1, 1);
      _caucho_line_map.add("/forum_menu.jsp", 1, 1);
      _caucho_line_map.add("/forum_objects.jsp", 1, 1);
      _caucho_line_map.add("/reminder.jsp", 1, 27);
      _caucho_line_map.add("/header.jsp", 1, 28);
      _caucho_line_map.add(11, 34);
      _caucho_line_map.add("/var/forum/reminder.jsp", 3, 36);
      _caucho_line_map.add("/forum_menu.jsp", 1, 36);
      _caucho_line_map.add("/forum_objects.jsp", 1, 37);
      _caucho_line_map.add("/forum_menu.jsp", 15, 70);
      _caucho_line_map.add(22, 78);
      _caucho_line_map.add(26, 80);
      _caucho_line_map.add(33, 84);
      _caucho_line_map.add(39, 88);
      _caucho_line_map.add(42, 92);
      _caucho_line_map.add(55, 96);
      _caucho_line_map.add(59, 102);
      _caucho_line_map.add(60, 104);
      _caucho_line_map.add(68, 106);
      _caucho_line_map.add("/var/forum/reminder.jsp", 4, 110);
      _caucho_line_map.add(21, 125);
      _caucho_line_map.add(45, 131);
      _caucho_line_map.add(46, 133);
      
      com.caucho.vfs.Depend depend;
      // Each Depend records a page under appDir with a modification time and a length. When either
      // no longer matches, isModified reports a change and the page counts as stale; there are
      // five entries, one for each page this one is built from.
      depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
      _caucho_depends.add(depend);
      
      depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
      _caucho_depends.add(depend);
      
      depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
      _caucho_depends.add(depend);
      
      depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
      _caucho_depends.add(depend);
      
      depend = new com.caucho.vfs.Depend(appDir.lookup("reminder.jsp"), 1063872923000L, 1410);
      _caucho_depends.add(depend);
      
    
  }
}
