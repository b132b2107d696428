/*
 * Renders the forum search page as HTML by writing fixed markup fragments in between dynamic
 * values. For each request it picks the current user, then the forum (from topicId, or else from
 * forumId), and writes a menu header that depends on login state and forum. It then writes a
 * search form and, when the query is non-empty, the XSL-transformed search results. The static
 * initializer fills the fragment arrays once when the class loads, before any request is served.
 * init records the JSP source line map and the dependency files, and _caucho_isModified later
 * checks the dead flag, a version id and those dependencies to decide whether the page is stale.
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

import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import security.Privilege;

import xml.XMLTransformer;

public class _forum_0search__jsp extends JavaPage
{
  /**
   * Set only by destroy, so that _caucho_isModified reports the page as modified afterwards.
   */
  private boolean _caucho_isDead;
  private LineMap _caucho_line_map;
  /**
   * Holds the Depend entries added in init; _caucho_isModified walks them to detect changed source
   * files.
   */
  private ArrayList  _caucho_depends = new ArrayList();
  /**
   * Each fragment is text encoded with getBytes() and no charset, so the platform default encoding
   * applies; pageContext.write sends the bytes unchanged.
   */
  private static byte []_jsp_string3;
  private static byte []_jsp_string13;
  private static byte []_jsp_string8;
  private static byte []_jsp_string1;
  private static byte []_jsp_string17;
  private static byte []_jsp_string4;
  private static byte []_jsp_string12;
  private static byte []_jsp_string10;
  private static byte []_jsp_string11;
  private static byte []_jsp_string14;
  private static byte []_jsp_string16;
  private static byte []_jsp_string19;
  private static byte []_jsp_string0;
  private static byte []_jsp_string2;
  private static byte []_jsp_string6;
  private static byte []_jsp_string5;
  private static byte []_jsp_string15;
  private static byte []_jsp_string7;
  private static byte []_jsp_string18;
  private static byte []_jsp_string9;

  /**
   * After clearing, staleness rests only on the dead flag and the version id.
   */
  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }
  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Checks run in this order and return at the first hit: destroyed, system version id differing
   * from the stored constant, then any dependency reporting a change, scanned from last to first.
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
    // A last-modified time of 0 is returned in every case.
    return 0;
  }

  // Escapes text for output inside HTML markup and attribute values
  private static String escapeHtml(String s)
  {
    // The buffer starts at the input length and grows as entities expand, so "a<b" becomes
    // "a&lt;b". Callers pass String.valueOf(...) for bean values, which means a null name arrives
    // as the text "null" instead of failing.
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

  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
    throws java.io.IOException, ServletException
  {
    // Uses the standard getPageContext arguments: no error page, a session is needed, an 8192-byte
    // buffer, and autoflush on.
    QPageContext pageContext = (QPageContext) QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    JspWriter out = pageContext.getOut();
    ServletConfig config = getServletConfig();
    _forum_0search__jsp page = this;
    HttpSession session = pageContext.getSession();
    ServletContext application = pageContext.getServletContext();

    response.setContentType("text/html");

    try {
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);

// The same headers are set again further down, and setHeader replaces earlier values, so the final
// Cache-Control is "no-cache, must-revalidate".
response.setDateHeader("Expires", 0);
response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
response.setHeader("Pragma", "no-cache");

      pageContext.write(_jsp_string1, 0, _jsp_string1.length);
      // The included metadata page lands inside <head>, between the title fragment and the
      // stylesheet fragment.
      pageContext.include("/metadata.jsp");
      pageContext.write(_jsp_string2, 0, _jsp_string2.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);

response.setDateHeader("Expires", 0);
response.setHeader("Cache-Control", "no-cache, must-revalidate");
response.setHeader("Pragma", "no-cache");

Forum forum = null;
Topic topic = null;

User user;

// With no principal, the anonymous user comes from a UserCtrl bean that is created just for this
// call and removed right after. Otherwise the principal must be a User, or the cast fails.
if (request.getUserPrincipal() == null) {
	UserCtrl usrCtrl = EJBGetter.getUserCtrlHome().create();
	user = usrCtrl.getAnonymous();
	usrCtrl.remove();
} else {
	user = (User) request.getUserPrincipal();
}

try {
	// A missing or non-numeric topicId makes parseInt throw. That failure, like a failed lookup,
	// is swallowed and leaves topic and forum null. If the lookup succeeds but getForum throws,
	// topic is set while forum stays null.
	int topId = Integer.parseInt(request.getParameter("topicId"));
	topic = EJBGetter.getTopicHome().findByPrimaryKey(topId);
	forum = topic.getForum();
} catch (Exception e) {
	// We don't have to know about wrong topic id here
}

// forumId is consulted only when the topic path gave no forum, so a valid topicId wins over
// forumId.
if (forum == null) {
	try {
		int fId = Integer.parseInt(request.getParameter("forumId"));
		forum = EJBGetter.getForumHome().findByPrimaryKey(fId);
	} catch (Exception e) {
		// We don't have to know about wrong forum id here
	}
}

      pageContext.write(_jsp_string3, 0, _jsp_string3.length);
// Anonymous users get Login and Register links, and the Login link carries the current address
// back; signed-in users get Logout and Profile instead.
if (user.isAnonymous()) {
	String uri = request.getRequestURI();
	// The query string is kept so the login page can return to the same search. For example,
	// /forum_search.jsp?q=x is URL-encoded to %2Fforum_search.jsp%3Fq%3Dx.
	if (request.getQueryString() != null) uri += ("?" + request.getQueryString());
	// encodeURL may add a session id; the result is then URL-encoded as the j_uri parameter and
	// escaped because it goes inside an href attribute.
	String esc_uri = java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8");
      pageContext.write(_jsp_string4, 0, _jsp_string4.length);
      out.print(escapeHtml(esc_uri));
      pageContext.write(_jsp_string5, 0, _jsp_string5.length);
} else {
      pageContext.write(_jsp_string6, 0, _jsp_string6.length);
}
      pageContext.write(_jsp_string7, 0, _jsp_string7.length);
// The Topics link appears only when a topic was resolved, and it points to that topic's forum id.
if (topic != null) {
      pageContext.write(_jsp_string8, 0, _jsp_string8.length);
      out.print(topic.getForum().getId());
      pageContext.write(_jsp_string9, 0, _jsp_string9.length);
}
      pageContext.write(_jsp_string10, 0, _jsp_string10.length);
      // String.valueOf turns a null full name into the text "null" before escaping.
      out.print(escapeHtml(String.valueOf(user.getFullNameExt())));
      pageContext.write(_jsp_string11, 0, _jsp_string11.length);
// The forum row with name, description and privilege name is written only when a forum was found
// by either lookup.
if (forum != null) {
      pageContext.write(_jsp_string12, 0, _jsp_string12.length);
      out.print(escapeHtml(String.valueOf(forum.getName())));
      pageContext.write(_jsp_string13, 0, _jsp_string13.length);
      out.print(escapeHtml(String.valueOf(forum.getDescription())));
      pageContext.write(_jsp_string14, 0, _jsp_string14.length);
      // The bracketed label comes from Privilege.getNameById on the forum's current privilege id.
      out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(_jsp_string15, 0, _jsp_string15.length);
}
      pageContext.write(_jsp_string16, 0, _jsp_string16.length);

String q = request.getParameter("q");
// A missing q becomes the empty string, so the form shows an empty field and no search runs;
// surrounding spaces are dropped before both echo and search.
q = q == null ? "" : q.trim();

      pageContext.write(_jsp_string17, 0, _jsp_string17.length);
      // The query is escaped because it is echoed inside the value attribute of the text input.
      out.print(escapeHtml(q));
      pageContext.write(_jsp_string18, 0, _jsp_string18.length);

// The pattern puts % on both sides, so q "java" is sent as "%java%". The transformed result is
// printed as produced by XMLTransformer, without escapeHtml.
if (q.length() > 0) {
	ForumCtrl forCtrl = EJBGetter.getForumCtrlHome().create();
	out.println(XMLTransformer.transform("forum.xsl", forCtrl.searchResult("%" + q + "%"), request));
	// The ForumCtrl bean is created per search and removed after the transform completes.
	forCtrl.remove();
}

      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string19, 0, _jsp_string19.length);
    } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }}

  public void destroy()
  {
    // Marking the page dead first means any _caucho_isModified call from here on returns true.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap, Path appDir) throws ServletException
  {
    Path resinHome = CauchoSystem.getResinHome();

    MergePath mergePath = new MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());

    // The line map pairs JSP source files and lines with positions in this class, so that errors
    // can be reported against the page sources.
    _caucho_line_map = new LineMap("_forum_0search__jsp.java", "/var/forum/forum_search.jsp");
    _caucho_line_map.add("/forum_search.jsp", 2, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/forum_search.jsp", 1, 28);
    _caucho_line_map.add("/header.jsp", 1, 30);
    _caucho_line_map.add(11, 36);
    _caucho_line_map.add("/var/forum/forum_search.jsp", 4, 38);
    _caucho_line_map.add("/forum_menu.jsp", 1, 38);
    _caucho_line_map.add("/forum_objects.jsp", 1, 39);
    _caucho_line_map.add("/forum_menu.jsp", 15, 72);
    _caucho_line_map.add(22, 80);
    _caucho_line_map.add(26, 82);
    _caucho_line_map.add(33, 86);
    _caucho_line_map.add(39, 90);
    _caucho_line_map.add(42, 94);
    _caucho_line_map.add(55, 98);
    _caucho_line_map.add(59, 104);
    _caucho_line_map.add(60, 106);
    _caucho_line_map.add(68, 108);
    _caucho_line_map.add("/var/forum/forum_search.jsp", 5, 112);
    _caucho_line_map.add(17, 120);
    _caucho_line_map.add(30, 122);
    _caucho_line_map.add(37, 130);

    Depend depend;
    // Each Depend pairs a file under appDir with a recorded modification time and size that it
    // compares against when isModified is called. The list covers header, menu, objects, footer
    // and the search page itself.
    depend = new Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
    _caucho_depends.add(depend);
    depend = new Depend(appDir.lookup("forum_search.jsp"), 1063873090000L, 980);
    _caucho_depends.add(depend);
  }

static {
    _jsp_string3 = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
    _jsp_string13 = "</b><br>".getBytes();
    _jsp_string8 = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
    _jsp_string1 = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>Acme forum</title>\r\n".getBytes();
    _jsp_string17 = "\r\n<form name=\"searchForm\" method=\"get\">\r\n<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" align=\"center\">\r\n  <tr>\r\n    <th>Search for (subject, body)</th>\r\n    <td>\r\n      <input type=\"text\" name=\"q\" style=\"width:200;\" value=\"".getBytes();
    _jsp_string4 = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
    _jsp_string12 = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
    _jsp_string10 = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
    _jsp_string11 = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string14 = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
    _jsp_string16 = "\r\n\r\n</table>\r\n\r\n".getBytes();
    _jsp_string19 = "</body>\r\n</html>\r\n".getBytes();
    // A lone line break, written at several points between sections.
    _jsp_string0 = "\r\n".getBytes();
    _jsp_string2 = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
    _jsp_string6 = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string5 = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string15 = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string7 = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
    _jsp_string18 = "\">\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"2\" align=\"center\">\r\n      <input type=\"submit\" class=\"btn\" name=\"submit\" border=\"0\" value=\"GO!\">\r\n    </td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<script language=\"JavaScript\">\r\n  document.searchForm.q.focus();\r\n</script>\r\n".getBytes();
    _jsp_string9 = "\">Topics</a>\r\n      ".getBytes();
  }
}
