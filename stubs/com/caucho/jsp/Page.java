/*
 * Stand-in for Resin 2.1 (not served by any registry): a compiled JSP page as a servlet.
 * On init it calls the page's init(LineMap, Path) with the web content directory; each
 * request goes to the page's _jspService.
 */
package com.caucho.jsp;

import com.caucho.java.LineMap;
import com.caucho.vfs.Path;
import com.caucho.vfs.Vfs;

import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Page extends GenericServlet {
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    init(null, Vfs.lookup(config.getServletContext().getRealPath("/")));
  }

  public void init(LineMap lineMap, Path appDir) throws ServletException
  {
  }

  public void service(ServletRequest request, ServletResponse response)
    throws IOException, ServletException
  {
    _jspService((HttpServletRequest) request, (HttpServletResponse) response);
  }

  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException;
}
