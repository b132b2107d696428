/**
 * Renders one forum topic as an HTML page. _jspService writes fixed markup byte arrays mixed with
 * request-dependent values. It picks login or logout links, finds the topic and forum from request
 * parameters, shows action buttons by the user's privilege, and prints the topic and its thread
 * through an XSL transform. init fills a line map and a list of Depend entries for the page's
 * source files. _caucho_isModified reports true once destroy has run, when the runtime version id
 * differs, or when any Depend reports a change, so init must run before file changes can be seen.
 */
public class _forum_0intopic__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set only by destroy; once true, _caucho_isModified reports true without looking at any file.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Filled by init with one Depend per source file and emptied by _caucho_clearDepends; while
   * empty, only the dead flag and version check can report a change.
   */
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();

  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    // Returns null until init has assigned the map.
    return _caucho_line_map;
  }
  
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead) return true;

    // Any mismatch between the running version id and the constant counts as a change, even when
    // no source file has changed.
    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151L)
      return true;

    // Walks the list from last to first and returns at the first changed entry, so order affects
    // only which check runs first; an empty list falls through to false.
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
    // Always 0, so no last-modified time is reported for this page.
    return 0;
  }

  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    // Follows JspFactory.getPageContext(servlet, request, response, errorPageURL, needsSession,
    // bufferSize, autoFlush): no error page, a session is created if needed, and output is
    // buffered in 8192 chars with autoflush.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    final javax.servlet.ServletConfig config = this.getServletConfig();
    final _forum_0intopic__jsp page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();

    // Set before any body is written, while the response can still take headers.
    response.setContentType("text/html");

    try {
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      // Expires at epoch 0 plus no-cache headers; these are set again below with a shorter
      // Cache-Control value.
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");
      pageContext.write(_caucho_221, 0, _caucho_221.length);
      // Pulls in the metadata fragment inside the head, between the title and the stylesheet link.
      pageContext.include("/metadata.jsp");
      pageContext.write(_caucho_222, 0, _caucho_222.length);
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      // setHeader replaces an earlier value of the same name, so the response ends up with
      // Cache-Control "no-cache, must-revalidate".
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");

	// Both start null so the checks below can tell which lookups succeeded.
	ejb.Forum     forum = null;
	ejb.Topic     topic = null;
	ejb.User      user;
	
	// user name
	if (request.getUserPrincipal() == null) {

		// anonymous user
		ejb.UserCtrl      userctrl = ejb.EJBGetter.getUserCtrlHome().create();
		// An anonymous user comes from a short-lived UserCtrl bean, which is removed as soon as it
		// has returned that user.
		user = userctrl.getAnonymous();
		userctrl.remove();
	} else {

		// registered user
		user = (ejb.User) request.getUserPrincipal();
	}
	
	// get topic
	try {
	
		// A missing or non-numeric topicId makes parseInt throw, and the catch below swallows it
		// with topic and forum still null. If the finder succeeds but getForum throws, topic is
		// set while forum stays null.
		int topicId = Integer.parseInt(request.getParameter("topicId"));
		topic = ejb.EJBGetter.getTopicHome().findByPrimaryKey(topicId);
		forum = topic.getForum();		
	
	} catch (Exception e) {

	}
	
	// get forum
	if (forum == null) {
		
		try {
		
			// Runs only when the topic path gave no forum. For example, forumId=7 with no topicId
			// sets forum but leaves topic null, so the header shows the forum while the body takes
			// the script-redirect branch.
			int forumId = Integer.parseInt(request.getParameter("forumId"));
			forum = ejb.EJBGetter.getForumHome().findByPrimaryKey(forumId);
		
		} catch (Exception e) {

    }
	}
	
      // Opens the header table with the logo row; the links and user name follow in the same
      // table.
      pageContext.write(_caucho_224, 0, _caucho_224.length);

	// user is never null here, because both branches above assign it.
	if (user.isAnonymous()) {
	
		// "Login" link
		String  redirectPath = request.getRequestURI();
		
		// Adds the query string so that after login the user returns to the same topic URL.
		if (request.getQueryString() != null) {
			redirectPath += "?" + request.getQueryString();
		}		
		
      pageContext.write(_caucho_225, 0, _caucho_225.length);
      // The return path goes through encodeURL, is URL-encoded as UTF-8 and is then HTML-escaped
      // for the attribute. For example, /forum_intopic.jsp?topicId=5 becomes
      // %2Fforum_intopic.jsp%3FtopicId%3D5.
      out.print(escapeHtml(java.net.URLEncoder.encode(response.encodeURL(redirectPath), "UTF-8")));
      pageContext.write(_caucho_226, 0, _caucho_226.length);

	} else {
	
		// "Logout" and "Profile" links
		
      pageContext.write(_caucho_227, 0, _caucho_227.length);

	}
	
      pageContext.write(_caucho_228, 0, _caucho_228.length);

	// The Topics link is shown only when a topic was found, and it points back to that topic's
	// forum.
	if (topic != null) {
	
      pageContext.write(_caucho_229, 0, _caucho_229.length);
      out.print(topic.getForum().getId());
      pageContext.write(_caucho_230, 0, _caucho_230.length);

	}

	
      pageContext.write(_caucho_231, 0, _caucho_231.length);
      // The user's display name is escaped before it goes into the header cell.
      out.print(escapeHtml(user.getFullNameExt()));
      pageContext.write(_caucho_232, 0, _caucho_232.length);

	// Name and description are escaped; the privilege name from security.Privilege goes between
	// square brackets.
	if (forum != null) {
	
      pageContext.write(_caucho_233, 0, _caucho_233.length);
      out.print(escapeHtml(forum.getName()));
      pageContext.write(_caucho_234, 0, _caucho_234.length);
      out.print(escapeHtml(forum.getDescription()));
      pageContext.write(_caucho_235, 0, _caucho_235.length);
      out.print(security.Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(_caucho_236, 0, _caucho_236.length);

	}
	
      pageContext.write(_caucho_237, 0, _caucho_237.length);

	// The topic body is shown only when both lookups succeeded; any other case ends with the
	// script that sends the browser to the forum list.
	if (forum != null && topic != null) {
	
		int currentPrivilege = forum.getCurrentPrivilege();
		
		// A privilege below 1 sends the user to login with a return path. The return sits inside
		// the try, so the finally still releases the page context and the footer is not written.
		if (currentPrivilege < 1) {

			// forward to login.jsp
			String      redirectPath = request.getRequestURI();
			
			if (request.getQueryString() != null) {
				redirectPath += "?" + request.getQueryString();
			}		
		
			response.sendRedirect("/login.jsp?j_uri=" + java.net.URLEncoder.encode(response.encodeURL(redirectPath), "UTF-8"));
			return;
		}
		
	
      pageContext.write(_caucho_238, 0, _caucho_238.length);


		// The New topic button needs an active forum and privilege 2 or more.
		if ((forum.getActive() && currentPrivilege >= 2)) {	
		
      pageContext.write(_caucho_239, 0, _caucho_239.length);
      out.print(forum.getId());
      pageContext.write(_caucho_240, 0, _caucho_240.length);

		}
	
      pageContext.write(_caucho_218, 0, _caucho_218.length);


		// Editing is allowed for the topic's author on an active topic with privilege 2 or 3, or
		// for anyone with privilege above 3. For example, privilege 2 on one's own closed topic
		// shows no button, while privilege 4 always shows it.
		if ((currentPrivilege >= 2 && topic.getUser().equals(user) && topic.getActive()) || 
			(currentPrivilege > 3)) {
			
      pageContext.write(_caucho_241, 0, _caucho_241.length);
      out.print(topic.getId());
      pageContext.write(_caucho_242, 0, _caucho_242.length);

		}

	
      pageContext.write(_caucho_218, 0, _caucho_218.length);


		// Reply needs an active topic and privilege 2 or more; both parts are checked on every
		// request.
		if (topic.getActive() && currentPrivilege >= 2) {
		
      pageContext.write(_caucho_243, 0, _caucho_243.length);
      out.print(topic.getId());
      pageContext.write(_caucho_244, 0, _caucho_244.length);

		}

	
      pageContext.write(_caucho_218, 0, _caucho_218.length);


		// Privilege 3 or more shows a Close or Open button, chosen by whether the topic is active,
		// and always a Delete button. All three share the forum_action prefix and differ only in
		// the action suffix.
		if (currentPrivilege >= 3) {
	
      pageContext.write(_caucho_245, 0, _caucho_245.length);

		if (topic.getActive()) {
	
      pageContext.write(_caucho_246, 0, _caucho_246.length);
      out.print(topic.getId());
      pageContext.write(_caucho_247, 0, _caucho_247.length);

		} else {
	
      pageContext.write(_caucho_246, 0, _caucho_246.length);
      out.print(topic.getId());
      pageContext.write(_caucho_248, 0, _caucho_248.length);

		}

	
      pageContext.write(_caucho_246, 0, _caucho_246.length);
      out.print(topic.getId());
      pageContext.write(_caucho_249, 0, _caucho_249.length);

		}

	
      pageContext.write(_caucho_250, 0, _caucho_250.length);

		// mark && print topic
		topic.incViewed();

		// The view count has already been raised above. The ForumCtrl bean made here is removed in
		// the finally, even when a transform or print throws.
		ejb.ForumCtrl     forumctrl = ejb.EJBGetter.getForumCtrlHome().create();
	
	try {
      // Topic data and then thread data for the same id each go through forum.xsl, and the
      // resulting markup is printed without escaping.
      out.println(xml.XMLTransformer.transform("forum.xsl", forumctrl.topicData(topic.getId())));
      out.println(xml.XMLTransformer.transform("forum.xsl", forumctrl.threadData(topic.getId())));
	} finally {
		forumctrl.remove();
	}

	
      pageContext.write(_caucho_218, 0, _caucho_218.length);

	} else {

		// forward to mainpage
		
      pageContext.write(_caucho_251, 0, _caucho_251.length);

	}
	
      // Closing line break and footer, reached only when no redirect returned early.
      pageContext.write(_caucho_218, 0, _caucho_218.length);
      pageContext.write(_caucho_252, 0, _caucho_252.length);

    } catch (Throwable e) {
      // Any Throwable thrown in the page body, checked or not, goes to the page context's
      // exception handling.
      pageContext.handlePageException(e);
    } finally {
      // Releases the page context on every path, including the early return after the login
      // redirect.
      javax.servlet.jsp.JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  /**
   * Replaces the five HTML-special characters with entities and copies all other characters as
   * they are. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null input is returned as
   * null, and JspWriter.print then writes the text "null".
   */
  private static String escapeHtml(String s)
  {
    if (s == null) return null;
    // The initial capacity is the input length; the buffer grows when entities make the output
    // longer.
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

  public void destroy()
  {
    // The flag is set before the parent's destroy, so _caucho_isModified sees the page as changed
    // from then on.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap, com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    // Builds a lookup path over appDir, then the runtime home directory, then this class's loader.
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(this.getClass().getClassLoader());
    
    // Maps positions in this class back to the JSP source and its included files.
    _caucho_line_map = new com.caucho.java.LineMap("_forum_0intopic__jsp.java", "/var/forum/forum_intopic.jsp");
    _caucho_line_map.add("/forum_intopic.jsp", 3, 1);
_caucho_line_map.add("/forum_menu.jsp", 1, 1);
_caucho_line_map.add("/forum_objects.jsp", 1, 1);
_caucho_line_map.add("/forum_intopic.jsp", 1, 28);
_caucho_line_map.add("/header.jsp", 1, 31);
_caucho_line_map.add(11, 37);
_caucho_line_map.add("/var/forum/forum_intopic.jsp", 5, 39);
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
_caucho_line_map.add("/var/forum/forum_intopic.jsp", 6, 113);
_caucho_line_map.add(18, 126);
_caucho_line_map.add(19, 128);
_caucho_line_map.add(20, 130);
_caucho_line_map.add(21, 132);
_caucho_line_map.add(22, 134);
_caucho_line_map.add(23, 136);
_caucho_line_map.add(24, 138);
_caucho_line_map.add(25, 140);
_caucho_line_map.add(26, 142);
_caucho_line_map.add(27, 144);
_caucho_line_map.add(28, 146);
_caucho_line_map.add(29, 148);
_caucho_line_map.add(30, 150);
_caucho_line_map.add(31, 152);
_caucho_line_map.add(32, 154);
_caucho_line_map.add(33, 156);
_caucho_line_map.add(42, 166);
_caucho_line_map.add(48, 170);
_caucho_line_map.add(51, 174);

    com.caucho.vfs.Depend depend;
    // Each Depend pairs a file looked up under appDir with recorded values that its isModified
    // compares against; there is one entry for the header, the menu, the objects fragment, the
    // footer and the page itself.
    depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_intopic.jsp"), 1063873547000L, 2290);
    _caucho_depends.add(depend);
  }

  /**
   * Fixed markup is encoded once at class load with String.getBytes, which uses the platform
   * default charset, and written as raw bytes; this bare line break is reused between sections.
   */
  private final static byte []_caucho_218 =
"\r\n".getBytes();
  private final static byte []_caucho_229 =
"\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
  private final static byte []_caucho_240 =
"'\">\r\n".getBytes();
  /**
   * Shared start of the Close, Open and Delete buttons; the action suffix written after the topic
   * id chooses which one.
   */
  private final static byte []_caucho_246 =
"\r\n          <input type=\"button\" class=\"btn\" onclick=\"window.location.href='/forum_action.jsp?topicId=".getBytes();
  private final static byte []_caucho_242 =
"'\" value=\"Edit topic\">\r\n".getBytes();
  /**
   * Closes the square bracket around the privilege name and ends the forum row.
   */
  private final static byte []_caucho_236 =
"]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  private final static byte []_caucho_232 =
"&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
  /**
   * Completed by the forum id and the quote-and-bracket chunk written after it.
   */
  private final static byte []_caucho_239 =
"\r\n          <input type=\"button\" class=\"btn\" value=\"New topic\" onclick=\"window.location.href='forum_newtopic.jsp?forumId=".getBytes();
  private final static byte []_caucho_247 =
"&action=closeThread'\" value=\"Close thread\">\r\n          ".getBytes();
  private final static byte []_caucho_230 =
"\">Topics</a>\r\n      ".getBytes();
  private final static byte []_caucho_228 =
"\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
  private final static byte []_caucho_226 =
"\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  /**
   * The Reply button opens the new-topic page with topicId rather than forumId.
   */
  private final static byte []_caucho_243 =
"\r\n          <input type=\"button\" class=\"btn\" onclick=\"window.location.href='forum_newtopic.jsp?topicId=".getBytes();
  private final static byte []_caucho_249 =
"&action=removeThread'\" value=\"Delete thread\">\r\n".getBytes();
  private final static byte []_caucho_221 =
"\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>i-Vortex forum</title>\r\n".getBytes();
  private final static byte []_caucho_225 =
"\r\n      <a href=\"login.jsp?j_uri=".getBytes();
  private final static byte []_caucho_252 =
"</body>\r\n</html>\r\n\r\n".getBytes();
  /**
   * A client-side redirect to the forum list, written when topic or forum is missing.
   */
  private final static byte []_caucho_251 =
"\r\n<script language=\"JavaScript\">\r\n  window.location.href = \"/forum.jsp\";\r\n</script>\r\n".getBytes();
  private final static byte []_caucho_231 =
"\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
  private final static byte []_caucho_245 =
"\r\n          ".getBytes();
  private final static byte []_caucho_235 =
"</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
  private final static byte []_caucho_227 =
"\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
  private final static byte []_caucho_250 =
"\r\n</p>\r\n".getBytes();
  private final static byte []_caucho_241 =
"\r\n          <input type=\"button\" class=\"btn\" onclick=\"window.location.href='forum_edittopic.jsp?topicId=".getBytes();
  private final static byte []_caucho_224 =
"\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
  private final static byte []_caucho_234 =
"</b><br>".getBytes();
  private final static byte []_caucho_248 =
"&action=openThread'\" value=\"Open thread\">\r\n          ".getBytes();
  private final static byte []_caucho_233 =
"\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
  private final static byte []_caucho_222 =
"\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
  private final static byte []_caucho_238 =
"\r\n\r\n".getBytes();
  private final static byte []_caucho_237 =
"\r\n\r\n</table>\r\n\r\n".getBytes();
  private final static byte []_caucho_244 =
"'\" value=\"Reply\">\r\n".getBytes();
}
