/*
 * Renders the profile page for a logged-in forum user and applies edits posted from its form.
 * _jspService sets no-cache headers, writes the page head, and finds the current user (the request
 * principal, or an anonymous user). It also reads an optional topic or forum from request
 * parameters and writes a menu bar built from them. Unauthenticated requests are then redirected,
 * and a post carrying an action is checked, applied to the user and followed by a redirect.
 * Otherwise the page writes any errors and the form. init fills the shared dependency list and the
 * line map, and _caucho_isModified and destroy use that list and the dead flag to report when the
 * page is stale.
 */
import ejb.EJBGetter;
import ejb.Forum;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.util.ArrayList;

import javax.servlet.jsp.JspFactory;

import model.UserModel;

import security.Privilege;

import util.FormGetter;
import util.Format;

public class _profile__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set by destroy so that _caucho_isModified reports the page as modified from then on.
   */
  private boolean _caucho_isDead;

  /**
   * Holds the Depend entries added in init; _caucho_isModified checks them, and
   * _caucho_clearDepends empties the list.
   */
  private java.util.ArrayList _caucho_depends = new ArrayList();
  private com.caucho.java.LineMap _caucho_line_map;

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Replaces the five HTML-significant characters with entities and copies all others unchanged,
   * so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". A null input gives null, which out.print
   * then writes as the text "null".
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static boolean isLocalUrl(String url)
  {
    String u = url.trim();
    if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\"))
      return false;
    for (int i = 0; i < u.length(); i++) {
      if (u.charAt(i) < ' ')
        return false;
    }
    int colon = u.indexOf(':');
    if (colon < 0)
      return true;
    for (int i = 0; i < colon; i++) {
      char c = u.charAt(i);
      if (c == '/' || c == '?' || c == '#')
        return true;
    }
    return false;
  }

  /**
   * These constant fragments are the fixed markup between dynamic values. Each one often closes
   * tags that an earlier fragment opened, so _jspService must write them in its exact order.
   */
  static private byte []HEADER_TABLE_START
    = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
  static private byte []FORUM_NAME_END
    = "</b><br>".getBytes();
  static private byte []PREV_ADDRESS_START
    = "</td>\r\n  </tr>\r\n  <tr>\r\n    <th>Previous login address:</th>\r\n    <td>".getBytes();
  static private byte []TOPICS_LINK_START
    = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
  static private byte []HTML_HEAD_START
    = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>i-Vortex forum</title>\r\n".getBytes();
  static private byte []LOGIN_LINK_START
    = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
  static private byte []FORM_BUTTONS_END
    = "</td>\r\n  </tr>\r\n  <tr>\r\n    <td align=\"center\" colspan=\"2\">\r\n    <a href=\"javascript:document.registerForm.submit()\"><img src=\"/btn/Submit.gif\" border=\"0\" alt=\"Submit\" title=\"Submit\"></a>\r\n    &nbsp;\r\n    <a href=\"javascript:window.history.back()\"><img src=\"/btn/Cancel.gif\" alt=\"Cancel\" title=\"Cancel\" border=\"0\"></a>\r\n    </td>\r\n  </tr>\r\n</table>\r\n</form>\r\n".getBytes();
  static private byte []FORUM_NAME_START
    = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
  static private byte []WELCOME_START
    = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
  static private byte []WELCOME_END_TABLE_ROWS
    = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  static private byte []FORUM_PRIVILEGE_START
    = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
  static private byte []AFTER_MENU
    = "\r\n\r\n</table>\r\n\r\n".getBytes();
  /**
   * Starts by closing the "Yes" option tag. A " selected" printed just before this fragment
   * therefore lands inside the Yes option, and one printed just after it lands inside the No
   * option, which REGISTRATION_DATE_START then closes.
   */
  static private byte []NOTIFY_NO_OPTION
    = ">Yes</option>\r\n      <option value=\"false\"".getBytes();
  static private byte []NEWLINE
    = "\r\n".getBytes();
  static private byte []PREV_LOGIN_DATE_START
    = "</td>\r\n  </tr>\r\n  <tr>\r\n    <th>Previous login date:</th>\r\n    <td>".getBytes();
  static private byte []HEAD_STYLE_END
    = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
  static private byte []LOGOUT_LINKS
    = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  static private byte []LOGIN_REGISTER_LINKS
    = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  static private byte []REGISTRATION_DATE_START
    = ">No</option>\r\n    </select></td>\r\n  </tr>\r\n  <tr>\r\n    <th>Registration date:</th>\r\n    <td>".getBytes();
  static private byte []FORUM_PRIVILEGE_END
    = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  static private byte []SEARCH_FORUMS_LINKS
    = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
  /**
   * Ends inside an unclosed "<option value=\"true\"" tag, so that _jspService can append "
   * selected" before NOTIFY_NO_OPTION closes it.
   */
  static private byte []NOTIFY_SELECT_START
    = "\"></td>\r\n  </tr>\r\n  <tr>\r\n    <th>E-mail notification:</th>\r\n    <td><select name=\"notify\" style=\"width:100%\">\r\n      <option value=\"true\"".getBytes();
  /**
   * Holds the password and confirmation inputs, which are never prefilled, then opens the value
   * attribute of the full-name input.
   */
  static private byte []FULL_NAME_INPUT_START
    = "</td>\r\n  </tr>\r\n  <tr>\r\n    <th>Password:</th>\r\n    <td><input type=\"password\" name=\"password\" maxlength=\"20\" style=\"width:100%\"></td>\r\n  </tr>\r\n  <tr>\r\n    <th>Confirm Password:</th>\r\n    <td><input type=\"password\" name=\"passwordConfirm\" maxlength=\"20\" style=\"width:100%\"></td>\r\n  </tr>\r\n  <tr>\r\n    <th>Full Name:</th>\r\n    <td><input type=\"text\" name=\"fullName\" maxlength=\"50\" style=\"width:100%\" value=\"".getBytes();
  /**
   * The hidden action field is what gives model.action a non-empty value when this form is posted,
   * which moves _jspService onto its validate-and-save path.
   */
  static private byte []FORM_START
    = "\r\n\r\n<form name=\"registerForm\" method=\"post\">\r\n<input type=\"hidden\" name=\"action\" value=\"updateProfile\">\r\n<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" align=\"center\">\r\n  <tr>\r\n    <th>Login Name:</th>\r\n    <td>".getBytes();
  static private byte []TOPICS_LINK_END
    = "\">Topics</a>\r\n      ".getBytes();
  static private byte []ERROR_TABLE_END
    = "</td></tr>\r\n</table>\r\n".getBytes();
  static private byte []EMAIL_INPUT_START
    = "\"></td>\r\n  </tr>\r\n  <tr>\r\n    <th>E-mail:</th>\r\n    <td><input type=\"text\" name=\"email\" maxlength=\"100\" style=\"width:100%\" value=\"".getBytes();
  static private byte []BODY_END
    = "</body>\r\n</html>\r\n\r\n".getBytes();
  static private byte []ERROR_TABLE_START
    = "\r\n<table align=\"center\">\r\n<tr><td align=\"left\"><b>ERROR:</b><br>".getBytes();

  /**
   * The page counts as stale once it has been destroyed, or when the runtime's version id differs
   * from the one fixed here. It is also stale when any recorded dependency file reports a change.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead)
      return true;

    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Depend depend;
      depend = (com.caucho.vfs.Depend) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    return 0;
  }

  public void
  _jspService(javax.servlet.http.HttpServletRequest request,
              javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    // Requests a page context with a session, an 8192-byte buffer and autoflush enabled. Headers
    // set after the early writes still take effect only while that buffer has not been flushed.
    com.caucho.jsp.QPageContext pageContext =
      (com.caucho.jsp.QPageContext)
      com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response,
                                                 null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    _profile__jsp page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");

    try {
      pageContext.write(NEWLINE, 0, NEWLINE.length);
      pageContext.write(NEWLINE, 0, NEWLINE.length);
      pageContext.write(NEWLINE, 0, NEWLINE.length);
      pageContext.write(NEWLINE, 0, NEWLINE.length);

// The same three headers are set again further on. setHeader replaces earlier values, so the
// Cache-Control sent is "no-cache, must-revalidate".
response.setDateHeader("Expires", 0);
response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
response.setHeader("Pragma", "no-cache");
 
      pageContext.write(HTML_HEAD_START, 0, HTML_HEAD_START.length);
      pageContext.include("/metadata.jsp");
      pageContext.write(HEAD_STYLE_END, 0, HEAD_STYLE_END.length);
      pageContext.write(NEWLINE, 0, NEWLINE.length);
      pageContext.write(NEWLINE, 0, NEWLINE.length);

// JSP Global Objects

response.setDateHeader("Expires", 0);
response.setHeader ("Cache-Control", "no-cache, must-revalidate");
response.setHeader ("Pragma", "no-cache");

Forum forum = null;
Topic topic = null;
User currentUser;

// get current user info
if(request.getUserPrincipal() == null)
{
    // if not yet authenticated, use 'anonymous'
    UserCtrl userCtrl = EJBGetter.getUserCtrlHome().create();
    // The anonymous user is fetched through a short-lived controller bean, and the controller is
    // removed at once.
    currentUser = userCtrl.getAnonymous();
    userCtrl.remove();
}
else
    currentUser = (User) request.getUserPrincipal();

// get topic and/or forum, if any
try {
    // A missing or non-numeric topicId makes parseInt throw, and so does a failed lookup. The
    // catch below then leaves topic and forum null. A valid topic sets the forum from the topic,
    // and forumId is then ignored.
    int topicId = Integer.parseInt(request.getParameter("topicId"));
    topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
    forum = topic.getForum();
}
catch(Exception e) { /* not valid topic specified */ }

// Reached only when no topic gave a forum. forumId is parsed and looked up the same way, and any
// failure leaves forum null.
if(forum == null) {
    try {
        int forumId = Integer.parseInt(request.getParameter("forumId"));
        forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
    }
    catch(Exception e) { /* not valid forum specified */ }
}

     
      pageContext.write(HEADER_TABLE_START, 0, HEADER_TABLE_START.length);

if(currentUser.isAnonymous()) {
  String uri = request.getRequestURI();
  String query = request.getQueryString();
  if(query != null) uri += "?" + query;
  // Builds the return address for the login link from the current URI plus its query, then
  // URL-encodes it. For example, "/profile.jsp?forumId=3" becomes "%2Fprofile.jsp%3FforumId%3D3"
  // before HTML escaping.
  uri = java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8");
 
      pageContext.write(LOGIN_LINK_START, 0, LOGIN_LINK_START.length);
      out.print(escapeHtml(uri));
      pageContext.write(LOGIN_REGISTER_LINKS, 0, LOGIN_REGISTER_LINKS.length);

}
else
{
 
      pageContext.write(LOGOUT_LINKS, 0, LOGOUT_LINKS.length);

}
 
      pageContext.write(SEARCH_FORUMS_LINKS, 0, SEARCH_FORUMS_LINKS.length);

if(topic != null) {
 
      pageContext.write(TOPICS_LINK_START, 0, TOPICS_LINK_START.length);
      // The forum id comes from the topic's own forum, so the Topics link targets the forum that
      // owns the topic.
      out.print(topic.getForum().getId());
      pageContext.write(TOPICS_LINK_END, 0, TOPICS_LINK_END.length);

}
 
      pageContext.write(WELCOME_START, 0, WELCOME_START.length);
      out.print(escapeHtml(currentUser.getFullNameExt()));
      pageContext.write(WELCOME_END_TABLE_ROWS, 0, WELCOME_END_TABLE_ROWS.length);

if(forum != null) {
 
      pageContext.write(FORUM_NAME_START, 0, FORUM_NAME_START.length);
      out.print(escapeHtml(forum.getName()));
      pageContext.write(FORUM_NAME_END, 0, FORUM_NAME_END.length);
      out.print(escapeHtml(forum.getDescription()));
      pageContext.write(FORUM_PRIVILEGE_START, 0, FORUM_PRIVILEGE_START.length);
      out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(FORUM_PRIVILEGE_END, 0, FORUM_PRIVILEGE_END.length);

}
 
      pageContext.write(AFTER_MENU, 0, AFTER_MENU.length);

    // The redirect target comes from j_uri and falls back to "forum.jsp" when j_uri is absent or
    // isLocalUrl rejects it. The null check must come first, because isLocalUrl trims its
    // argument.
    String url = request.getParameter("j_uri");
    if(url == null || !isLocalUrl(url)) url = "forum.jsp";

    // Only authenticated users may edit a profile. Others are sent to the target, and the return
    // still runs the finally block that releases the page context.
    if (request.getUserPrincipal() == null)
    {
        // not authenticated, redirect to the requested page
        response.sendRedirect(url);
        return;
    }

    // update data members from the request
    UserModel model = new UserModel();
    String errors = "";

    // The request fields are copied into the model. An empty action means the form was not posted,
    // so the stored user values fill the form instead.
    FormGetter.getFields(model, request);

    if(model.action.length() == 0) // load data from DB
    {
        model.fullName = currentUser.getFullNameExt();
        model.email = currentUser.getEmail();
	model.notify = currentUser.getNotify();
    }
    else // 'action' can be only 'updateProfile', because the page is only for registered users
    {
        // validate entered data
        boolean passwordChanged = !("".equals(model.password) && "".equals(model.passwordConfirm));
        if(passwordChanged)
        {
            if("".equals(model.password))
                errors += "- new password required<br>";
            else if(!model.password.equals(model.passwordConfirm))
                errors += "- incorrect password confirmation<br>";
        }
        if("".equals(model.fullName))
            errors += "- full name required<br>";
        if("".equals(model.email))
            errors += "- e-mail required<br>";

        // With validation errors, nothing is written to the user. Control falls through so the
        // form is shown again with the entered values and the error list.
        if(!"".equals(errors)) // there are validation errors
            {
}
        else // no validation errors, save data to DB
        {
            // The setters run in order, so an exception from a later one leaves the earlier ones
            // already called. Its message is added to errors and the form is shown instead of
            // redirecting. A password is set only when one was entered.
            try
            {
                currentUser.setFullName(model.fullName);
                currentUser.setEmail(model.email);
		currentUser.setNotify(model.notify);
                if(passwordChanged)
                    currentUser.setPassword(model.password);

                response.sendRedirect(url);
                return;
            }
            catch(Exception e)
            {
                    // A null exception message produces the text "- null<br>".
                    errors += "- " + e.getMessage() + "<br>";
            }

        }

    }
 
      pageContext.write(NEWLINE, 0, NEWLINE.length);

    // The errors string is printed without escaping because it carries its own <br> separators.
    // Each entry starts with "- ".
    if(!"".equals(errors)){
 
      pageContext.write(ERROR_TABLE_START, 0, ERROR_TABLE_START.length);
      out.print(errors);
      pageContext.write(ERROR_TABLE_END, 0, ERROR_TABLE_END.length);

    }
 
      pageContext.write(FORM_START, 0, FORM_START.length);
      // The login name is shown as text only. The form has no field for it, so it cannot be
      // changed here.
      out.print(escapeHtml(currentUser.getName()));
      pageContext.write(FULL_NAME_INPUT_START, 0, FULL_NAME_INPUT_START.length);
      out.print(escapeHtml(model.fullName));
      pageContext.write(EMAIL_INPUT_START, 0, EMAIL_INPUT_START.length);
      out.print(escapeHtml(model.email));
      pageContext.write(NOTIFY_SELECT_START, 0, NOTIFY_SELECT_START.length);
      // Exactly one of the two notify options receives " selected", chosen by model.notify.
      if (model.notify) out.print(" selected");
      pageContext.write(NOTIFY_NO_OPTION, 0, NOTIFY_NO_OPTION.length);
      if(!model.notify) out.print(" selected");
      pageContext.write(REGISTRATION_DATE_START, 0, REGISTRATION_DATE_START.length);
      // The registration date, previous login date and previous address are read-only values taken
      // from the current user.
      out.print(Format.dateTime(currentUser.getRegistered()));
      pageContext.write(PREV_LOGIN_DATE_START, 0, PREV_LOGIN_DATE_START.length);
      out.print(Format.dateTime(currentUser.getPrevLogin()));
      pageContext.write(PREV_ADDRESS_START, 0, PREV_ADDRESS_START.length);
      out.print(currentUser.getPrevAddress());
      pageContext.write(FORM_BUTTONS_END, 0, FORM_BUTTONS_END.length);
      pageContext.write(BODY_END, 0, BODY_END.length);
    } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  public void destroy()
  {
    // Marks the page as dead before the parent's destroy, so that later staleness checks report it
    // as modified.
    _caucho_isDead = true;
    super.destroy();
  }

  /**
   * Builds a merge path from the application directory, the container home and the class loader.
   * It also records a line map that pairs the page file names and their lines with positions in
   * this class, returned by _caucho_getLineMap.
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
    _caucho_line_map = new com.caucho.java.LineMap("_profile__jsp.java", "/var/forum/profile.jsp");
    _caucho_line_map.add("/profile.jsp", 4, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/profile.jsp", 1, 30);
    _caucho_line_map.add("/header.jsp", 1, 34);
    _caucho_line_map.add(11, 40);
    _caucho_line_map.add("/var/forum/profile.jsp", 6, 42);
    _caucho_line_map.add("/forum_menu.jsp", 1, 42);
    _caucho_line_map.add("/forum_objects.jsp", 1, 43);
    _caucho_line_map.add("/forum_menu.jsp", 15, 76);
    _caucho_line_map.add(22, 84);
    _caucho_line_map.add(26, 86);
    _caucho_line_map.add(33, 90);
    _caucho_line_map.add(39, 94);
    _caucho_line_map.add(42, 98);
    _caucho_line_map.add(55, 102);
    _caucho_line_map.add(59, 108);
    _caucho_line_map.add(60, 110);
    _caucho_line_map.add(68, 112);
    _caucho_line_map.add("/var/forum/profile.jsp", 7, 116);
    _caucho_line_map.add(52, 162);
    _caucho_line_map.add(63, 168);
    _caucho_line_map.add(75, 170);
    _caucho_line_map.add(79, 172);
    _caucho_line_map.add(84, 174);
    _caucho_line_map.add(85, 176);
    _caucho_line_map.add(90, 178);
    _caucho_line_map.add(94, 180);
    _caucho_line_map.add(98, 182);
    _caucho_line_map.add(109, 184);

// Each Depend records an included or main page file together with a fixed modification time and
// size. _caucho_isModified asks each one whether its file has changed.
com.caucho.vfs.Depend depend;

      depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"),
                                         1064930387000L, 797L);
      _caucho_depends.add(depend);

      depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"),
                                         1063335744000L, 2264L);
      _caucho_depends.add(depend);

      depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"),
                                         1038390856000L, 895L);
      _caucho_depends.add(depend);

      depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"),
                                         1058795034000L, 18L);
      _caucho_depends.add(depend);

      depend = new com.caucho.vfs.Depend(appDir.lookup("profile.jsp"),
                                         1062189460000L, 3416L);
      _caucho_depends.add(depend);

  }
}
