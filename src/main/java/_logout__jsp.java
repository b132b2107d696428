/**
 * Logs the caller out through the servlet authenticator stored in the application context, then
 * redirects to j_uri when isLocalUri accepts it and to index.jsp otherwise. _jspService does this
 * inside one page context, and the remaining methods keep the same modification and line-map
 * bookkeeping as the login page, with a single dependency.
 */
public class _logout__jsp extends com.caucho.jsp.JavaPage
{
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();

  private static final byte []_caucho_nl = "\r\n".getBytes();

  public _logout__jsp()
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
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    javax.servlet.Servlet page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();

    response.setContentType("text/html");


    try {
      pageContext.write(_caucho_nl, 0, _caucho_nl.length);
      {
        
    String uri = request.getParameter("j_uri"); 
    if (uri == null || !isLocalUri(uri))
      uri = "index.jsp";
    
    // The authenticator comes from the application attribute caucho.authenticator; if it is
    // absent, auth is null, and the logout call throws into handlePageException.
    com.caucho.http.security.ServletAuthenticator auth = 
        (com.caucho.http.security.ServletAuthenticator) application.getAttribute("caucho.authenticator");
    auth.logout(request, response, application, null);
    
    // sendRedirect resolves a relative uri such as forum.jsp against the current request URL.
    response.sendRedirect(uri);
  
      }
    } catch (Throwable _jsp_exn) {
      pageContext.handlePageException(_jsp_exn);
    } finally {
      javax.servlet.jsp.JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  // Accepts only paths within this site: no scheme, no host, no control characters.
  private static boolean isLocalUri(String uri)
  {
    // A leading // begins a host in a URL reference, so it is refused, together with the backslash
    // forms /\ and \.
    if (uri.startsWith("//") || uri.startsWith("/\\") || uri.startsWith("\\"))
      return false;
    // Any character below 0x20 or equal to 0x7f is refused, which includes CR and LF.
    for (int i = 0; i < uri.length(); i++) {
      char ch = uri.charAt(i);
      if (ch < 0x20 || ch == 0x7f)
        return false;
    }
    // A colon before the first /, ? or # would make the start a scheme, so it is refused; mailto:x
    // fails, while forum.jsp?a=b:c passes because the scan stops at ?.
    for (int i = 0; i < uri.length(); i++) {
      char ch = uri.charAt(i);
      if (ch == ':')
        return false;
      if (ch == '/' || ch == '?' || ch == '#')
        break;
    }
    return true;
  }

  public void destroy()
  {
    // The flag is set before super.destroy, so any later _caucho_isModified call returns true.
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
    _caucho_line_map = new com.caucho.java.LineMap("_logout__jsp.java", "/logout.jsp");
    _caucho_line_map.add(1, 1);
    _caucho_line_map.add(1, 26);
    com.caucho.vfs.Depend depend;
    // The single dependency is logout.jsp; _caucho_isModified reports the page modified when this
    // Depend does.
    depend = new com.caucho.vfs.Depend(appDir.lookup("logout.jsp"), 1038390856000L, 356);
    _caucho_depends.add(depend);
  }
}
