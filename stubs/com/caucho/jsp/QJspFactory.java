/*
 * Stand-in for Resin 2.1 (not served by any registry): the JSP factory. The web host installs
 * it as JspFactory's default, since the pages release their contexts through that.
 */
package com.caucho.jsp;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public class QJspFactory extends JspFactory {
  private static QJspFactory factory = new QJspFactory();

  public static QJspFactory create()
  {
    return factory;
  }

  public PageContext getPageContext(Servlet servlet, ServletRequest request,
                                    ServletResponse response, String errorPageURL,
                                    boolean needsSession, int bufferSize, boolean autoFlush)
  {
    QPageContext pageContext = new QPageContext();
    pageContext.initialize(servlet, request, response, errorPageURL,
                           needsSession, bufferSize, autoFlush);
    return pageContext;
  }

  public void releasePageContext(PageContext pageContext)
  {
    pageContext.release();
  }

  public JspEngineInfo getEngineInfo()
  {
    throw new UnsupportedOperationException();
  }

  public JspApplicationContext getJspApplicationContext(ServletContext context)
  {
    throw new UnsupportedOperationException();
  }
}
