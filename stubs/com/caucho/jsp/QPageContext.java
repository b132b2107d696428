/*
 * Stand-in for Resin 2.1 (not served by any registry): a page's context. The page's static
 * bytes (write) and its printed text (getOut(), as UTF-8) go in order into the response's own
 * buffer, sized as the page asks, so a page may still redirect after writing its header.
 * The page context's attributes and expression language are not used by the pages.
 */
package com.caucho.jsp;

import java.io.IOException;
import java.util.Enumeration;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * Hands a page its request, response, optional session and out for one request, with page text and
 * static bytes written straight to the response stream. Unlike the JSP PageContext contract, which
 * keeps page-scope attributes and offers an expression evaluator, every attribute and
 * expression-language call here throws UnsupportedOperationException, and the errorPageURL passed
 * to initialize is ignored.
 */
public class QPageContext extends PageContext {
  private Servlet servlet;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private HttpSession session;
  private PageWriter out;

  public void initialize(Servlet servlet, ServletRequest request, ServletResponse response,
                         String errorPageURL, boolean needsSession,
                         int bufferSize, boolean autoFlush)
  {
    this.servlet = servlet;
    this.request = (HttpServletRequest) request;
    this.response = (HttpServletResponse) response;
    session = needsSession ? this.request.getSession(true) : null;
    response.setCharacterEncoding("UTF-8");
    response.setBufferSize(bufferSize);
    out = new PageWriter(this.response, bufferSize, autoFlush);
  }

  public void write(byte []buf, int offset, int length) throws IOException
  {
    response.getOutputStream().write(buf, offset, length);
  }

  public JspWriter getOut()
  {
    return out;
  }

  public HttpSession getSession()
  {
    return session;
  }

  public Object getPage()
  {
    return servlet;
  }

  public ServletRequest getRequest()
  {
    return request;
  }

  public ServletResponse getResponse()
  {
    return response;
  }

  /**
   * Always null here, whereas a JSP container gives an error page the exception that sent the
   * request to it.
   */
  public Exception getException()
  {
    return null;
  }

  public ServletConfig getServletConfig()
  {
    return servlet.getServletConfig();
  }

  public ServletContext getServletContext()
  {
    return servlet.getServletConfig().getServletContext();
  }

  public void include(String path) throws ServletException, IOException
  {
    request.getRequestDispatcher(path).include(request, response);
  }

  public void include(String path, boolean flush) throws ServletException, IOException
  {
    include(path);
    if (flush)
      out.flush();
  }

  public void forward(String path) throws ServletException, IOException
  {
    response.resetBuffer();
    request.getRequestDispatcher(path).forward(request, response);
  }

  /** With no error page, the error goes to the server as the request's failure. */
  public void handlePageException(Throwable e) throws ServletException, IOException
  {
    if (e instanceof ServletException)
      throw (ServletException) e;
    if (e instanceof IOException)
      throw (IOException) e;
    throw new ServletException(e);
  }

  public void handlePageException(Exception e) throws ServletException, IOException
  {
    handlePageException((Throwable) e);
  }

  /** The response completes when the page returns. */
  public void release()
  {
  }

  public void setAttribute(String name, Object value) { throw new UnsupportedOperationException(); }
  public void setAttribute(String name, Object value, int scope) { throw new UnsupportedOperationException(); }
  public Object getAttribute(String name) { throw new UnsupportedOperationException(); }
  public Object getAttribute(String name, int scope) { throw new UnsupportedOperationException(); }
  public Object findAttribute(String name) { throw new UnsupportedOperationException(); }
  public void removeAttribute(String name) { throw new UnsupportedOperationException(); }
  public void removeAttribute(String name, int scope) { throw new UnsupportedOperationException(); }
  public int getAttributesScope(String name) { throw new UnsupportedOperationException(); }
  public Enumeration getAttributeNamesInScope(int scope) { throw new UnsupportedOperationException(); }
  public ExpressionEvaluator getExpressionEvaluator() { throw new UnsupportedOperationException(); }
  public VariableResolver getVariableResolver() { throw new UnsupportedOperationException(); }
  public ELContext getELContext() { throw new UnsupportedOperationException(); }

  /** The page's out: text goes as UTF-8 into the response's buffer. */
  static class PageWriter extends JspWriter {
    private HttpServletResponse response;

    PageWriter(HttpServletResponse response, int bufferSize, boolean autoFlush)
    {
      super(bufferSize, autoFlush);
      this.response = response;
    }

    public void write(char []buf, int offset, int length) throws IOException
    {
      response.getOutputStream().write(new String(buf, offset, length).getBytes("UTF-8"));
    }

    /**
     * Writes a bare "\n", while the JSP contract for JspWriter.newLine writes the line.separator
     * system property.
     */
    public void newLine() throws IOException { write("\n"); }
    public void print(boolean v) throws IOException { write(String.valueOf(v)); }
    public void print(char v) throws IOException { write(String.valueOf(v)); }
    public void print(int v) throws IOException { write(String.valueOf(v)); }
    public void print(long v) throws IOException { write(String.valueOf(v)); }
    public void print(float v) throws IOException { write(String.valueOf(v)); }
    public void print(double v) throws IOException { write(String.valueOf(v)); }
    public void print(char []v) throws IOException { write(v); }
    public void print(String v) throws IOException { write(String.valueOf(v)); }
    public void print(Object v) throws IOException { write(String.valueOf(v)); }
    public void println() throws IOException { newLine(); }
    public void println(boolean v) throws IOException { print(v); newLine(); }
    public void println(char v) throws IOException { print(v); newLine(); }
    public void println(int v) throws IOException { print(v); newLine(); }
    public void println(long v) throws IOException { print(v); newLine(); }
    public void println(float v) throws IOException { print(v); newLine(); }
    public void println(double v) throws IOException { print(v); newLine(); }
    public void println(char []v) throws IOException { print(v); newLine(); }
    public void println(String v) throws IOException { print(v); newLine(); }
    public void println(Object v) throws IOException { print(v); newLine(); }

    /** Drops what is buffered; fails once the response is committed. */
    public void clear() throws IOException
    {
      if (response.isCommitted())
        throw new IOException("response already committed");
      response.resetBuffer();
    }

    public void clearBuffer() throws IOException
    {
      if (! response.isCommitted())
        response.resetBuffer();
    }

    public void flush() throws IOException
    {
      response.flushBuffer();
    }

    public void close() throws IOException
    {
      flush();
    }

    /** Not tracked here: the response's own buffer holds the bytes. */
    public int getRemaining()
    {
      return 0;
    }
  }
}
