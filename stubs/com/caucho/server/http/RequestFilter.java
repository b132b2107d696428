/*
 * Stand-in for Resin 2.1 (not served by any registry): what the server does around each
 * request. It creates the authenticator the context parameter "authenticator" names and puts
 * it in the application attribute "caucho.authenticator"; it answers the form login at
 * /j_security_check (POST or GET, j_username, j_password, j_uri: on success a redirect to
 * j_uri, else back to /login.jsp); and it hands the request on wrapped (see Request) with its
 * principal set in com.caucho.security.SecurityContext while it runs, and its redirects sent
 * when the page ends.
 */
package com.caucho.server.http;

import com.caucho.http.security.ServletAuthenticator;
import com.caucho.security.SecurityContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.Part;

import org.eclipse.jetty.util.URIUtil;

public class RequestFilter implements Filter {
  private ServletContext application;
  private ServletAuthenticator authenticator;

  public void init(FilterConfig config) throws ServletException
  {
    application = config.getServletContext();
    try {
      String name = application.getInitParameter("authenticator");
      authenticator = (ServletAuthenticator) Class.forName(name).newInstance();
    } catch (Exception e) {
      throw new ServletException(e);
    }
    application.setAttribute("caucho.authenticator", authenticator);
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
    throws IOException, ServletException
  {
    final HttpServletRequest request = (HttpServletRequest) req;
    final HttpServletResponse response = (HttpServletResponse) res;
    if (request.getCharacterEncoding() == null)
      request.setCharacterEncoding("UTF-8");

    if ("/j_security_check".equals(request.getServletPath())) {
      String uri = request.getParameter("j_uri");
      Principal user = authenticator.login(request, response, application,
                                           request.getParameter("j_username"),
                                           request.getParameter("j_password"));
      if (user != null)
        response.sendRedirect(uri == null ? "/" : uri);
      else
        response.sendRedirect("/login.jsp" + (uri == null ? "" : "?j_uri=" + URLEncoder.encode(uri, "UTF-8")));
      return;
    }

    Request wrapper = new Request(request, response);
    SecurityContext.setUserPrincipal(wrapper.getUserPrincipal());
    try {
      // a redirect goes out with the rest of the response, once the page has done its work
      chain.doFilter(wrapper, new HttpServletResponseWrapper(response) {
        public void sendRedirect(String location) throws IOException
        {
          setStatus(SC_MOVED_TEMPORARILY);
          setHeader("Location", new URL(new URL(request.getRequestURL().toString()), location).toString());
        }
      });
    } finally {
      SecurityContext.setUserPrincipal(null);
      for (int i = 0; i < wrapper.uploads.size(); i++)
        ((File) wrapper.uploads.get(i)).delete();
    }
  }

  public void destroy()
  {
  }

  /**
   * The request as the pages see it: its principal is the authenticator's; for a multipart
   * form, text fields are parameters (Jetty parses them) and each file field NAME gives the
   * path of a temporary copy of the upload, NAME.filename the client's file name; a relative
   * real path is taken from the request's directory in the web content.
   */
  class Request extends HttpServletRequestWrapper {
    private HttpServletResponse response;
    private HashMap fileParameters = new HashMap();
    ArrayList uploads = new ArrayList();

    Request(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
    {
      super(request);
      this.response = response;
      String type = request.getContentType();
      if (type == null || ! type.startsWith("multipart/form-data"))
        return;

      String tmp = System.getProperty("java.io.tmpdir");
      request.setAttribute(org.eclipse.jetty.server.Request.MULTIPART_CONFIG_ELEMENT,
                           new MultipartConfigElement(tmp, -1, -1, 65536));
      for (Iterator i = request.getParts().iterator(); i.hasNext(); ) {
        Part part = (Part) i.next();
        if (part.getSubmittedFileName() == null)
          continue;
        File file = File.createTempFile("upload", ".tmp");
        uploads.add(file);
        InputStream is = part.getInputStream();
        try {
          Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
          is.close();
        }
        fileParameters.put(part.getName(), file.getPath());
        fileParameters.put(part.getName() + ".filename", part.getSubmittedFileName());
      }
    }

    public String getParameter(String name)
    {
      String value = (String) fileParameters.get(name);
      return value != null ? value : super.getParameter(name);
    }

    public Principal getUserPrincipal()
    {
      return authenticator.getUserPrincipal(this);
    }

    public boolean isUserInRole(String role)
    {
      try {
        return authenticator.isUserInRole(this, response, application, getUserPrincipal(), role);
      } catch (ServletException e) {
        throw new RuntimeException(e);
      }
    }

    public String getRealPath(String path)
    {
      if (! path.startsWith("/")) {
        String uri = getServletPath() + (getPathInfo() == null ? "" : getPathInfo());
        path = URIUtil.canonicalPath(uri.substring(0, uri.lastIndexOf('/') + 1) + path);
      }
      return application.getRealPath(path);
    }
  }
}
