/*
 * Renders a forum registration page and handles its form submission. Static HTML is stored as
 * byte-array chunks, and _jspService writes them in order between values taken from the request.
 * Whether a user principal is present decides between Login/Register links and Logout/Profile
 * links, and a topicId or forumId parameter that resolves adds a forum header. When the submitted
 * action field is non-empty, the page registers the user through a UserCtrl bean, logs the new
 * user in and redirects to j_uri; a UserCtrlException instead shows the form again with the
 * message and the values entered. init fills the line map and the dependency list that
 * _caucho_getLineMap and _caucho_isModified read.
 */
import com.caucho.util.CauchoSystem;
import com.caucho.vfs.Depend;
import com.caucho.vfs.MergePath;
import com.caucho.vfs.Path;

import ejb.EJBGetter;
import ejb.Forum;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;
import ejb.UserCtrlException;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import model.UserModel;

import security.Privilege;

import util.FormGetter;

public class _register__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set by destroy; once true, _caucho_isModified returns true from then on.
   */
  private boolean isDead;
  private com.caucho.java.LineMap lineMap;
  /**
   * Raw list filled by init; _caucho_isModified casts each element to Depend.
   */
  private ArrayList depends = new ArrayList();

  protected void _caucho_clearDepends()
  {
    depends.clear();
  }

  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return lineMap;
  }

  /**
   * Reports a change when the page was destroyed, when the running system's version id differs
   * from the fixed one below, or when any dependency says its file changed; the scan stops at the
   * first change it finds.
   */
  public boolean _caucho_isModified()
  {
    if (isDead)
      return true;

    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151)
      return true;

    for (int i = depends.size() - 1; i >= 0; i--) {
      if (((Depend) depends.get(i)).isModified())
	return true;
    }
    return false;
  }

  public long _caucho_lastModified()
  {
    // Always 0, so no real modification time is reported for this page.
    return 0;
  }

  public void _jspService(HttpServletRequest request,
			     HttpServletResponse response)
    throws java.io.IOException, ServletException
  {
    // Arguments are servlet, request, response, no error page, a session is needed, an 8192-byte
    // buffer and autoflush on.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    _register__jsp _jsp_parent_0 = this;
    ServletConfig config = getServletConfig();
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();

    response.setContentType("text/html");
    try { pageContext.write(text0, 0, text0.length);
 pageContext.write(text0, 0, text0.length);
 pageContext.write(text0, 0, text0.length);
 // No-cache headers; setHeader replaces an earlier value with the same name, so the Cache-Control
 // set a few steps later is the one sent unless the response was committed in between.
 pageContext.write(text0, 0, text0.length); response.setDateHeader("Expires", 0L);
 response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
 response.setHeader("Pragma", "no-cache");
 pageContext.write(text1, 0, text1.length);
 pageContext.include("/metadata.jsp");
 pageContext.write(text2, 0, text2.length);
 pageContext.write(text0, 0, text0.length);
 pageContext.write(text0, 0, text0.length);
 response.setDateHeader("Expires", 0L);
 response.setHeader("Cache-Control", "no-cache, must-revalidate");
 response.setHeader("Pragma", "no-cache");

  Forum forum = null;
  Topic topic = null;

  // if anonymous
  User user;
  // With no principal, a UserCtrl session bean supplies the anonymous User and is removed straight
  // away; otherwise the principal itself must be a User or the cast throws.
  if (request.getUserPrincipal() == null) {
    UserCtrl uCtrl = EJBGetter.getUserCtrlHome().create();
    user = uCtrl.getAnonymous();
    uCtrl.remove();
  } else {
    user = (User) request.getUserPrincipal();
  }

  // try to get the forum or topic
  try {
    // Any failure is swallowed: a missing topicId makes parseInt(null) throw, and an unknown key
    // fails the lookup. Either way topic stays null. If the lookup works but getForum throws,
    // topic is set and forum stays null.
    int topicId = Integer.parseInt(request.getParameter("topicId"));
    topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
    forum = topic.getForum();
  } catch (Exception e) { }

  // forumId is tried only when the topic path produced no forum, so topicId wins when both
  // parameters are given.
  if (forum == null) {
    try {
      int forumId = Integer.parseInt(request.getParameter("forumId"));
      forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
    } catch (Exception e) { }
  }
 pageContext.write(text3, 0, text3.length);

    // The return address is the current URI plus its query, passed through encodeURL and then
    // URL-encoded. For example, /register.jsp?forumId=3 becomes %2Fregister.jsp%3FforumId%3D3
    // before HTML escaping puts it into the login link.
    if (user.isAnonymous()) {
      String jUri = request.getRequestURI();
      if (request.getQueryString() != null) {
        jUri += "?" + request.getQueryString();
      }
      jUri = URLEncoder.encode(response.encodeURL(jUri), "UTF-8");

 pageContext.write(text4, 0, text4.length);
 out.print(escapeHtml(jUri));
 pageContext.write(text5, 0, text5.length);
 
    } else { // user logged-in
    
 pageContext.write(text6, 0, text6.length);
 
    }
    
 pageContext.write(text7, 0, text7.length);
 
      // The Topics link is shown only when a topic resolved, and it calls topic.getForum() again
      // for the id.
      if (topic != null) {

 pageContext.write(text8, 0, text8.length);
 out.print(topic.getForum().getId());
 pageContext.write(text9, 0, text9.length);
 
      }

 pageContext.write(text10, 0, text10.length);
 out.print(escapeHtml(user.getFullNameExt()));
 pageContext.write(text11, 0, text11.length);
 
    // The header row with name, description and privilege name appears only when a forum was found
    // by either path.
    if (forum != null) {

 pageContext.write(text12, 0, text12.length);
 out.print(escapeHtml(forum.getName()));
 pageContext.write(text13, 0, text13.length);
 out.print(escapeHtml(forum.getDescription()));
 pageContext.write(text14, 0, text14.length);
 out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
 pageContext.write(text15, 0, text15.length);
 
    }
    
 pageContext.write(text16, 0, text16.length);
 
  String errorMessage = "";
  String jUri = request.getParameter("j_uri");
  // Without a j_uri parameter, a successful registration redirects to forum.jsp.
  jUri = (jUri == null) ? "forum.jsp" : jUri;

  // check if it's submitted
  UserModel model = new UserModel();
  // The model's fields are filled from request parameters. Registration below runs only when
  // action is non-empty, and the form on this page posts it as createUser.
  FormGetter.getFields(model, request);

  if (model.action.length() != 0) {
    try { // try to register
      UserCtrl uCtrl = EJBGetter.getUserCtrlHome().create();
      // The finally block removes the bean whether registerUser returns or throws.
      try {
        user = uCtrl.registerUser(model);
      } finally {
        uCtrl.remove();
      }
      // log the new user in here: the password goes into no URL
      ((com.caucho.http.security.ServletAuthenticator) application.getAttribute("caucho.authenticator"))
          .login(request, response, application, user.getName(), user.getPassword());
      response.sendRedirect(jUri);
    } catch (UserCtrlException ex) {
      errorMessage = ex.getMessage();
    }
  }

 pageContext.write(text17, 0, text17.length);

  if (!"".equals(errorMessage)) {

 pageContext.write(text18, 0, text18.length);
 out.print(escapeHtml(errorMessage));
 pageContext.write(text19, 0, text19.length);

  }
  
 // The name, full name and email fields are refilled with the submitted values, escaped for use
 // inside attributes; the password fields are always left empty.
 pageContext.write(text20, 0, text20.length);
 out.print(escapeHtml(model.name));
 pageContext.write(text21, 0, text21.length);
 out.print(escapeHtml(model.fullName));
 pageContext.write(text22, 0, text22.length);
 out.print(escapeHtml(model.email));
 pageContext.write(text23, 0, text23.length);
 // Any Throwable from rendering goes to the page context's handler, and finally always releases
 // the context.
 pageContext.write(text24, 0, text24.length); } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  /**
   * Marks the instance dead before the base class tears it down.
   */
  public void destroy()
  {
    isDead = true;
    super.destroy();
  }

  /**
   * Builds the line map and the dependency list that the modification check uses.
   */
  public void init(com.caucho.java.LineMap lineMap, com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    Path resinHome = CauchoSystem.getResinHome();
    MergePath mergePath = new MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());

    // Maps positions in this class to positions in the page files it was built from, so errors can
    // be reported against those files.
    this.lineMap = new com.caucho.java.LineMap("_register__jsp.java", "/var/forum/register.jsp");
    this.lineMap.add("/register.jsp", 4, 1);
    this.lineMap.add("/forum_menu.jsp", 1, 1);
    this.lineMap.add("/forum_objects.jsp", 1, 1);
    this.lineMap.add("/register.jsp", 1, 30);
    this.lineMap.add("/header.jsp", 1, 34);
    this.lineMap.add(11, 40);
    this.lineMap.add("/var/forum/register.jsp", 6, 42);
    this.lineMap.add("/forum_menu.jsp", 1, 42);
    this.lineMap.add("/forum_objects.jsp", 1, 43);
    this.lineMap.add("/forum_menu.jsp", 15, 76);
    this.lineMap.add(22, 84);
    this.lineMap.add(26, 86);
    this.lineMap.add(33, 90);
    this.lineMap.add(39, 94);
    this.lineMap.add(42, 98);
    this.lineMap.add(55, 102);
    this.lineMap.add(59, 108);
    this.lineMap.add(60, 110);
    this.lineMap.add(68, 112);
    this.lineMap.add("/var/forum/register.jsp", 7, 116);
    this.lineMap.add(38, 141);
    this.lineMap.add(50, 143);
    this.lineMap.add(54, 145);
    this.lineMap.add(68, 147);
    // Each Depend pairs a file under appDir with recorded values; isModified compares the file
    // against them.
    depends.add(new Depend(appDir.lookup("header.jsp"), 1064930387000L, 797));
    depends.add(new Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264));
    depends.add(new Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895));
    depends.add(new Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18));
    depends.add(new Depend(appDir.lookup("register.jsp"), 1061812703000L, 2227));
  }

  // Escapes a value so it can be written inside an HTML attribute
  private static String escapeHtml(String value)
  {
    // A null input gives null, and out.print then writes the text "null".
    if (value == null)
      return null;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      // Replaces the five characters that can end or break a quoted attribute. For example, a"b<c
      // becomes a&quot;b&lt;c; every other character is copied unchanged.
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

  private final static byte []text3
    = ("\r\n" +
"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n" +
"  <tr> \r\n" +
"    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr> \r\n" +
"    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr style=\"background-color:#E0E0E0;\"> \r\n" +
"    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr style=\"background-color:#E0E0E0;\">\r\n" +
"    <td nowrap><b>&nbsp;\r\n").getBytes();

  /**
   * Shown only to logged-in users, in place of the Login and Register links.
   */
  private final static byte []text6
    = ("\r\n" +
"      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n" +
"      &nbsp;|&nbsp;\r\n" +
"      <a href=\"/profile.jsp\">Profile</a>\r\n" +
"      &nbsp;|&nbsp;\r\n").getBytes();

  private final static byte []text14
    = ("</td>\r\n" +
"    <td valign=\"top\" align=\"right\">[").getBytes();

  private final static byte []text16
    = ("\r\n" +
"\r\n" +
"</table>\r\n" +
"\r\n").getBytes();

  private final static byte []text10
    = ("\r\n" +
"    </b></td>\r\n" +
"    <td align=\"right\"><b>Welcome,&nbsp;").getBytes();

  /**
   * Closes the login link whose href text4 opened around the escaped jUri.
   */
  private final static byte []text5
    = ("\">Login</a>\r\n" +
"      &nbsp;|&nbsp;\r\n" +
"      <a href=\"register.jsp\">Register</a>\r\n" +
"      &nbsp;|&nbsp;\r\n").getBytes();

  /**
   * Ends with an open value attribute; the escaped model.name is written next and text21 closes
   * it.
   */
  private final static byte []text20
    = ("\r\n" +
"<p align=\"center\">Please, specify the correct<br>email address, so that we can send you<br>the password when required.</p>\r\n" +
"\r\n" +
"<form name=\"registerForm\" method=\"post\">\r\n" +
"<input type=\"hidden\" name=\"action\" value=\"createUser\">\r\n" +
"<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" align=\"center\">\r\n" +
"  <tr>\r\n" +
"    <td>Login Name:</td>\r\n" +
"    <td><input type=\"text\" name=\"name\" maxlength=\"20\" value=\"").getBytes();

  private final static byte []text2
    = ("\r\n" +
"<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n" +
"</head>\r\n" +
"<body>\r\n" +
"<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n" +
"<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n" +
"<script language=\"javascript\">\r\n" +
"  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n" +
"</script-->\r\n" +
"\r\n").getBytes();

  /**
   * A single line break, written several times at the start of the page.
   */
  private final static byte []text0
    = "\r\n".getBytes();

  private final static byte []text24
    = ("</body>\r\n" +
"</html>\r\n" +
"\r\n").getBytes();

  /**
   * The password inputs have no value attribute, so they always render empty.
   */
  private final static byte []text21
    = ("\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr>\r\n" +
"    <td>Password:</td>\r\n" +
"    <td><input type=\"password\" name=\"password\" maxlength=\"20\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr>\r\n" +
"    <td>Confirm Password:</td>\r\n" +
"    <td><input type=\"password\" name=\"passwordConfirm\" maxlength=\"20\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr>\r\n" +
"    <td>Full Name:</td>\r\n" +
"    <td><input type=\"text\" name=\"fullName\" maxlength=\"50\" value=\"").getBytes();

  private final static byte []text4
    = ("\r\n" +
"      <a href=\"login.jsp?j_uri=").getBytes();

  private final static byte []text13
    = ("</b><br>").getBytes();

  private final static byte []text12
    = ("\r\n" +
"  <tr> \r\n" +
"    <td height=\"35\" valign=\"top\"><b>").getBytes();

  private final static byte []text7
    = ("\r\n" +
"      <a href=\"/forum_search.jsp\">Search</a>\r\n" +
"      &nbsp;|&nbsp;\r\n" +
"      <a href=\"/forum.jsp\">Forums</a>\r\n" +
"      ").getBytes();

  private final static byte []text23
    = ("\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr>\r\n" +
"    <td colspan=\"2\" align=\"center\">\r\n" +
"    <a href=\"javascript:document.registerForm.submit();\"><img src=\"/btn/Submit.gif\" border=\"0\" alt=\"Submit\" title=\"Submit\"></a>\r\n" +
"    &nbsp;\r\n" +
"    <a href=\"javascript:window.location='/'\"><img src=\"/btn/Cancel.gif\" alt=\"Cancel\" title=\"Cancel\" border=\"0\"></a>\r\n" +
"    </td>\r\n" +
"  </tr>\r\n" +
"</table>\r\n" +
"</form>\r\n" +
"<script language=\"JavaScript\">\r\n" +
"  document.registerForm.name.focus();\r\n" +
"</script>\r\n").getBytes();

  /**
   * Closes the bracket that text14 opens around the privilege name.
   */
  private final static byte []text15
    = ("]</td>\r\n" +
"  </tr>\r\n" +
"  <!--tr> \r\n" +
"    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n" +
"  </tr-->\r\n" +
"  <tr> \r\n" +
"    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n" +
"  </tr>\r\n").getBytes();

  private final static byte []text22
    = ("\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr>\r\n" +
"    <td>E-mail:</td>\r\n" +
"    <td><input type=\"text\" name=\"email\" maxlength=\"100\" value=\"").getBytes();

  private final static byte []text19
    = ("</td></tr>\r\n" +
"</table>\r\n").getBytes();

  private final static byte []text17
    = ("\r\n" +
"\r\n").getBytes();

  private final static byte []text11
    = ("&nbsp;</td>\r\n" +
"  </tr>\r\n" +
"  <tr style=\"background-color:#E0E0E0;\"> \r\n" +
"    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr> \r\n" +
"    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n" +
"  </tr>\r\n" +
"  <tr> \r\n" +
"    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n" +
"  </tr>\r\n").getBytes();

  private final static byte []text9
    = ("\">Topics</a>\r\n" +
"      ").getBytes();

  private final static byte []text1
    = ("\r\n" +
"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n" +
"<html>\r\n" +
"<head>\r\n" +
"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n" +
"<title>Example forum</title>\r\n").getBytes();

  /**
   * Together with text19, wraps the escaped error message in a centered table.
   */
  private final static byte []text18
    = ("\r\n" +
"<table align=\"center\">\r\n" +
"<tr><td align=\"left\"><b>ERROR:</b> ").getBytes();

  /**
   * Opens the Topics link; the forum id is printed unescaped and text9 closes the quote.
   */
  private final static byte []text8
    = ("\r\n" +
"      <a href=\"/forum_topics.jsp?forumId=").getBytes();

}
