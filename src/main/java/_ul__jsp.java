/*
 * Accepts a multipart upload and stores it under /tmp, then always shows the upload form. When the
 * "action" parameter is present, it prints the submitted file name and opens the upload that
 * util.FormGetter returns for the "file" field. It copies that upload in 8192-byte chunks to a new
 * file in /tmp named after the last part of the submitted name. The dead flag, line map and single
 * recorded dependency work together as on other pages: destroy sets the flag, init records ul.jsp,
 * and _caucho_isModified checks both.
 */
import com.caucho.jsp.JavaPage;
import com.caucho.jsp.QJspFactory;
import com.caucho.jsp.QPageContext;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

// JSP: compiled from /ul.jsp

public class _ul__jsp extends JavaPage
{
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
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
   * Returns true after destroy, on a container version mismatch, or when the one recorded
   * dependency has changed.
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
    return 0;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException
  {
    QJspFactory jspFactory = QJspFactory.create();
    QPageContext pageContext;
    pageContext = (QPageContext) jspFactory.getPageContext(this, request, response, null, true, 8192, true);
    JspWriter out = pageContext.getOut();
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");
    try {
      pageContext.write(newLine, 0, newLine.length);
      
        // The submit button is named "action", so its presence means the form was posted.
        if (request.getParameter("action") != null) {
          // getName keeps only the last path part, so "dir/a.txt" is stored as /tmp/a.txt.
          java.io.File file = new java.io.File(request.getParameter("file.filename"));
          out.println("file: " + util.TextProcessor.escapeHtml(file.getName()));
          // The stream over the upload is closed in the outer finally, even when creating the
          // target file fails.
          java.io.FileInputStream is = new java.io.FileInputStream(util.FormGetter.getUpload(request, "file"));
          try {
            // a new file only: one that is there already is not overwritten
            java.io.OutputStream fos = java.nio.file.Files.newOutputStream(java.nio.file.Paths.get("/tmp", file.getName()),
                                                                           java.nio.file.StandardOpenOption.CREATE_NEW);
            try {
              byte []buf = new byte[8192];
              // read returns -1 at end of stream, which ends the loop. A 20000-byte upload is
              // written as 8192, 8192 and 3616 bytes.
              int len = is.read(buf);
              while (len >= 0) {
                fos.write(buf, 0, len);
                len = is.read(buf);
              }
            } finally {
              fos.close();
            }
          } finally {
            is.close();
          }
        }
      // The form is written on every request, after any upload output.
      pageContext.write(uploadForm, 0, uploadForm.length);
    } catch (Throwable e){
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  /**
   * Posts multipart data back to this page; the file field name "file" matches the key passed to
   * getUpload.
   */
  private static byte []uploadForm = "\r\n\r\n<form method=\"post\" enctype=\"multipart/form-data\">\r\n<input type=\"hidden\" name=\"aaa\" value=\"bbb\">\n<input type=\"hidden\" name=\"bbb\" value=\"ccc\">\n<input type=\"file\" name=\"file\">\r\n<input type=\"submit\" name=\"action\" value=\"Upload\">\r\n</form>".getBytes();
  private static byte []newLine = "\r\n".getBytes();
  
  public void destroy()
  {
      _caucho_isDead = true;
      super.destroy();
  }
  
  
  public void init(com.caucho.java.LineMap lineMap, com.caucho.vfs.Path appDir)
    throws ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(this.getClass().getClassLoader());
    
    
      // Maps this class's lines to lines of ul.jsp.
      _caucho_line_map = new com.caucho.java.LineMap("_ul__jsp.java", "/ul.jsp");
      _caucho_line_map.add(1, 1);
      _caucho_line_map.add(1, 26);
      
      com.caucho.vfs.Depend depend;
      // Records ul.jsp with a modification time and a length; a change in either makes
      // _caucho_isModified return true.
      depend = new com.caucho.vfs.Depend(appDir.lookup("ul.jsp"), 1065618893000L, 747);
      _caucho_depends.add(depend);
      
    
  }
}
