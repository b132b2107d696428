/*
 * Serves the page for starting a forum topic or replying to one. Each request first handles an
 * optional posted "action" (attachFile, detachFile or createTopic) and only then renders the HTML.
 * Uploaded files are staged under WEB-INF/tmp/<session id>, and their names are kept in the
 * session Vector "attachments", which ties the three actions together across requests. A
 * successful createTopic moves the staged files to files/<topic id>, records each one through the
 * attachment home and redirects away. Every other path resolves the user, topic and forum from
 * parameters and writes static byte chunks with escaped dynamic values between them.
 */
import ejb.ControlException;
import ejb.EJBGetter;
import ejb.Forum;
import ejb.ForumCtrl;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import util.TextProcessor;

/**
 * Page servlet run by the com.caucho JSP runtime: _jspService handles each request, init fills the
 * line map and dependency list, and _caucho_isModified reads that list and the destroy flag.
 */
public class _forum_0newtopic__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set only by destroy; once true, _caucho_isModified reports true without checking anything
   * else.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Holds com.caucho.vfs.Depend entries added in init, one per JSP source file the page was built
   * from.
   */
  private ArrayList _caucho_depends = new ArrayList();

  /**
   * After clearing, _caucho_isModified depends only on the destroy flag and the runtime version
   * check.
   */
  protected void _caucho_clearDepends()
  {
    _caucho_depends.clear();
  }

  /**
   * Null until init has run.
   */
  public com.caucho.java.LineMap _caucho_getLineMap()
  {
    return _caucho_line_map;
  }

  /**
   * Returns true if the page was destroyed, if the runtime version id differs from the one
   * compiled into this class, or if any listed dependency reports a change; with an empty list and
   * neither condition it returns false.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead)
      return true;
    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151)
      return true;

    // Walks backwards, but the order does not change the result because the first modified entry
    // returns at once.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Depend depend = (com.caucho.vfs.Depend) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  /**
   * Always 0, so callers get no modification time from this page.
   */
  public long _caucho_lastModified()
  {
    return 0;
  }

  /**
   * Order matters: actions run before any real markup is written, so the createTopic redirect can
   * still be sent, and rendering then uses the msg and attachments values those actions leave
   * behind.
   */
  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {

    // The arguments are no error page, a session required, an 8192-byte buffer and autoflush on;
    // the buffer holds the newline chunks written before the actions.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);
    javax.servlet.jsp.JspWriter out = pageContext.getOut(); 
    javax.servlet.ServletConfig config = getServletConfig(); 
    Object page = this; 
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();

    // Set before any output so the header is not lost once the response is committed.
    response.setContentType("text/html");

    try {

       // Assigned on every path of the session check below, so later code never sees it unset.
       Vector attachments;
      pageContext.write(chunk0, 0, chunk0.length);
      pageContext.write(chunk0, 0, chunk0.length);
      pageContext.write(chunk0, 0, chunk0.length);
      pageContext.write(chunk0, 0, chunk0.length);
      pageContext.write(chunk0, 0, chunk0.length);
      pageContext.write(chunk0, 0, chunk0.length);

                     // Error text for the "Error:" row (chunk18/chunk19); it stays null on success
                     // and hides that row.
                     String msg=null;
                     // Stores a util.FileRemover in the session on the first request only; later
                     // requests find it and leave it in place.
                     if (session.getAttribute("fileRemover")==null) {
                       session.setAttribute("fileRemover", new util.FileRemover());
                     }

                     // A request without an action, such as a fresh page load, starts a new empty
                     // list and discards names from an earlier visit; the staged files on disk are
                     // not touched here.
                     if (request.getParameter("action")==null || session.getAttribute("attachments")==null) {
                       attachments = new Vector();
                       session.setAttribute("attachments", attachments);  
                     } else {
                       attachments = (Vector)session.getAttribute("attachments");    
                     }

                    
                     // Attach: copies the upload into the session's staging folder and records its
                     // name.
                     if ("attachFile".equals(request.getParameter("action"))) {
                       try {
                        // Reduces the browser-supplied upload name to a bare file name with
                        // TextProcessor.
                        String fName = TextProcessor.extractFileName(request.getParameter("file.filename"));
   
                        // A name already in the list is skipped silently, so uploading "a.txt" a
                        // second time neither overwrites the staged copy nor adds a second entry.
                        if (!attachments.contains(fName)) {  
                          // One staging folder per session id; mkdirs creates missing parents and
                          // does nothing if the folder exists.
                          File f = new File(System.getProperty("app.path")+"WEB-INF/tmp/"+session.getId());
                          f.mkdirs();
                          InputStream is = new FileInputStream(util.FormGetter.getUpload(request, "file"));
                          try {
                            OutputStream os = new FileOutputStream(f.getAbsolutePath()+"/"+fName);
                            try {
                              // Copies in 8192-byte blocks until read returns -1; a 20000-byte
                              // file is written as 8192, 8192 and 3616 bytes.
                              byte b[] = new byte[8192];
                              int i = is.read(b);
                              while (i>=0) {
                                  os.write(b, 0, i);
                                  i = is.read(b);
                              }
                            } finally {
                              // The inner finally closes the output first, and the outer one
                              // closes the input even when opening the output failed.
                              os.close();
                            }
                          } finally {
                            is.close();
                          }
                          // Added only after the copy completes, so a failed copy never lists the
                          // file.
                          attachments.add(fName);
                        }
                       } catch (Exception e) {
                         // Any failure, including a missing upload, is reported to the user
                         // through msg.
                         e.printStackTrace();
                         msg = "file not attached";
                       }
                     } else if ("detachFile".equals(request.getParameter("action"))) { 
                       try {
                         int i = Integer.parseInt(request.getParameter("fileNum"));
                         String fName = (String)attachments.get(i);
                         File f = new File(System.getProperty("app.path")+"WEB-INF/tmp/"+session.getId()+"/"+fName);
                         // The staged file is deleted before the name is removed, so list
                         // positions stay aligned with the rendered indexes until this request
                         // ends.
                         f.delete();
                         attachments.remove(i);
                       } catch (Exception e) {}
                     } else if ("createTopic".equals(request.getParameter("action"))) {
                       // Released in the finally below on success, on ControlException and on any
                       // other exception.
                       ForumCtrl ctrl  = EJBGetter.getForumCtrlHome().create();
                       try {
                         
                         Topic topic = ctrl.createTopic(request);
                         // The redirect is sent first; the return below ends the request once the
                         // files are moved, so no form markup follows.
                         response.sendRedirect("/forum_intopic.jsp?topicId="+topic.getId());
                         // For each staged name: ensure files/<topic id> exists, rename the staged
                         // file into it, and record it with the attachment home under the staged
                         // file's name.
                         for (int i=0; i<attachments.size(); i++) {
                           File f = new File(System.getProperty("app.path")+"files/"+topic.getId());
                           f.mkdirs();
                           String fStr = (String)attachments.get(i);
                           File f0 = new File(System.getProperty("app.path")+"WEB-INF/tmp/"+session.getId()+"/"+fStr);
                           f0.renameTo(new File(System.getProperty("app.path")+"files/"+topic.getId()+"/"+fStr));
                           EJBGetter.getAttachmentHome().create(topic, f0.getName());
                         } 
                         // Removing the list makes the next visit start with no attachments.
                         session.removeAttribute("attachments");  
                         // topic created: the redirect replaces the page
                         return;
                       } catch (ControlException e) {
                         // The message is shown on the re-rendered form, and the staged
                         // attachments are kept for another try.
                         msg = e.getMessage();
                       } finally {
                         ctrl.remove();
                       } 
                       
                     }


          pageContext.write(chunk0, 0, chunk0.length);

               // Resolved below; topic and forum stay null when the parameters give nothing
               // usable.
               User user;
               Forum forum = null;
               Topic topic = null; 

    // These headers are set again further down; setHeader replaces values, so the later
    // Cache-Control value is the one sent.
    response.setDateHeader ("Expires", 0);
    response.setHeader("Cache-Control","private, no-cache, must-revalidate");
    response.setHeader ("Pragma", "no-cache");


          pageContext.write(chunk1, 0, chunk1.length);

    // metadata.jsp is included inside the head, between the opening markup in chunk1 and the
    // stylesheet link in chunk2.
    pageContext.include("/metadata.jsp");

          pageContext.write(chunk2, 0, chunk2.length);
    pageContext.write(chunk0, 0, chunk0.length);
    pageContext.write(chunk0, 0, chunk0.length);

 
    response.setDateHeader ("Expires", 0);
    response.setHeader("Cache-Control","no-cache, must-revalidate");
    response.setHeader ("Pragma", "no-cache");
    
    
    // Without a principal, a UserCtrl bean supplies the anonymous user; otherwise the principal
    // itself is the User.
    if (request.getUserPrincipal()==null) {
      UserCtrl ctrl  = EJBGetter.getUserCtrlHome().create();     
      user = ctrl.getAnonymous();
      ctrl.remove();
    } else {
     user = (User)request.getUserPrincipal();
    }  
    
    // A missing or non-numeric topicId, or a failed lookup, leaves topic and forum null.
    try {
      int topicId = Integer.parseInt(request.getParameter("topicId"));
      topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
      forum = topic.getForum();
    } catch (Exception e) {
    } 

    
    // forumId is used only when no forum came from the topic, so a valid topicId takes priority.
    if (forum==null) {
      try {
        int forumId = Integer.parseInt(request.getParameter("forumId"));
        forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
      } catch (Exception e) {}
    } 
 

          pageContext.write(chunk3, 0, chunk3.length);

    // Builds a login link that returns here: the URI plus query, passed through encodeURL and then
    // URL-encoded, so "/forum_newtopic.jsp?forumId=3" becomes
    // "%2Fforum_newtopic.jsp%3FforumId%3D3" (plus anything encodeURL adds).
    if (user.isAnonymous()) { 
      String uri = request.getRequestURI();
      if (request.getQueryString() != null) uri += "?"+request.getQueryString();
      uri = java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8");


          pageContext.write(chunk4, 0, chunk4.length);
    out.print(  uri  );
          pageContext.write(chunk5, 0, chunk5.length);
    } else { 

          pageContext.write(chunk6, 0, chunk6.length);
     } 
          pageContext.write(chunk7, 0, chunk7.length);
     // The "Topics" link appears only for a reply, pointing at the topic's own forum.
     if (topic != null) { 

          pageContext.write(chunk8, 0, chunk8.length);
    out.print(  topic.getForum().getId()  );
          pageContext.write(chunk9, 0, chunk9.length);
    } 
          pageContext.write(chunk10, 0, chunk10.length);
    // Every user- or forum-supplied string in the header is HTML-escaped before printing.
    out.print(  TextProcessor.escapeHtml(user.getFullNameExt())  );
          pageContext.write(chunk11, 0, chunk11.length);
    if (forum != null) { 

          pageContext.write(chunk12, 0, chunk12.length);
    out.print(  TextProcessor.escapeHtml(forum.getName())  );
          pageContext.write(chunk13, 0, chunk13.length);
    out.print(  TextProcessor.escapeHtml(forum.getDescription())  );
          pageContext.write(chunk14, 0, chunk14.length);
    out.print(  security.Privilege.getNameById(forum.getCurrentPrivilege())  );
          pageContext.write(chunk15, 0, chunk15.length);
    } 
          pageContext.write(chunk16, 0, chunk16.length);
    // When the forum's current privilege is below 2, sends a redirect to the login page with the
    // current URI encoded as in the anonymous login link.
    if (forum != null && forum.getCurrentPrivilege() < 2) { 
       String uri = request.getRequestURI();
       if (request.getQueryString() != null) uri += "?"+request.getQueryString();
       response.sendRedirect("/login.jsp?j_uri="+java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8"));
       } 
               // Subject and text are normalised; the text is HTML-escaped here because it is
               // printed unescaped inside the textarea, while the subject is escaped where it is
               // printed.
               String subject = TextProcessor.normStr(request.getParameter("subject"));
               String text = TextProcessor.escapeHtml(TextProcessor.normStr(request.getParameter("text")));
               // -1 means no topic or forum; both at -1 selects the "Topic does not exist" branch
               // below.
               int topicId = -1;
               int forumId = -1;
               if (topic != null) {
                   topicId = topic.getId();
                   forumId = topic.getForum().getId();
                   // For a reply with no text yet, fills in "<author> wrote:", a line break and
                   // the topic text in reply form.
                   if (text.length()==0) {
                       String quotedText = TextProcessor.reply(TextProcessor.postProcess(topic.getText()));
                       text = TextProcessor.escapeHtml(topic.getUser().getFullNameExt())
                        +" wrote:"+System.getProperty("line.separator")
                        +quotedText;
                   }
                   // For a reply with no subject, reuses the topic's subject and prefixes "RE:"
                   // unless it already starts with RE: after optional spaces: "Hello" becomes
                   // "RE:Hello", "  RE: Hello" stays as it is, and the match is case-sensitive, so
                   // "re:x" becomes "RE:re:x".
                   if (subject.length()==0) {
                       subject = topic.getSubject();
                       if (!subject.matches("^\\s*RE\\:.*$")) subject = "RE:"+subject;
                   }
               } else if (forum != null) {
                 forumId = forum.getId();
               }


          pageContext.write(chunk17, 0, chunk17.length);
    if (msg!=null) { 

          pageContext.write(chunk18, 0, chunk18.length);
    out.print(  msg  );
          pageContext.write(chunk19, 0, chunk19.length);
    } 
          pageContext.write(chunk0, 0, chunk0.length);
    // Without a topic or forum there is nothing to post into, so only the error row is shown.
    if (topicId==-1 && forumId==-1) { 

          pageContext.write(chunk20, 0, chunk20.length);
    } else { 

          // The multipart form posts back to this page; its hidden action and fileNum fields carry
          // what the script in chunk17 sets.
          pageContext.write(chunk21, 0, chunk21.length);
    out.print(  topicId  );
          pageContext.write(chunk22, 0, chunk22.length);
    out.print(  forumId  );
          pageContext.write(chunk23, 0, chunk23.length);
    out.print(  TextProcessor.escapeHtml(subject)  );
          pageContext.write(chunk24, 0, chunk24.length);
     // Lists staged files with Delete buttons; each button passes its loop index i, which is the
     // same list index the detachFile action removes.
     if (!attachments.isEmpty()) { 

          pageContext.write(chunk25, 0, chunk25.length);
               
                    for (int i=0; i<attachments.size(); i++) {
                      out.print("<tr><td>");
                      // File names are escaped because they come from the uploaded file name.
                      out.print(TextProcessor.escapeHtml(attachments.get(i).toString()));
                      out.print("</td><td><img src='/img/sp.gif' width='10' height='1'></td><td>");
                      out.print("<input type='button' class='btn' value='Delete' onclick='javascript:detachFile("+i+");'>");
                      out.println("</td></tr>");
                    }

          pageContext.write(chunk26, 0, chunk26.length);
     } 
          pageContext.write(chunk27, 0, chunk27.length);
    // Already escaped when text was built above.
    out.print(  text  );
          pageContext.write(chunk28, 0, chunk28.length);
    // Cancel returns to the topic when replying, or otherwise to the forum's topic list.
    if (topic!=null) { 

          pageContext.write(chunk29, 0, chunk29.length);
    out.print(  topic.getId()  );
          pageContext.write(chunk30, 0, chunk30.length);
    } else { 

          pageContext.write(chunk31, 0, chunk31.length);
    // forum is non-null here: with no topic, forumId can only differ from -1 when it was taken
    // from forum.
    out.print(  forum.getId()  );
          pageContext.write(chunk30, 0, chunk30.length);
    } 
          pageContext.write(chunk32, 0, chunk32.length);
    } 

          pageContext.write(chunk33, 0, chunk33.length);

          pageContext.write(chunk34, 0, chunk34.length);

    } catch (Throwable e) {
      // Any error, including one from the bean calls, goes to the page context's error handling.
      pageContext.handlePageException(e);
    } finally {
      // Runs on every path, including the early return after createTopic.
      javax.servlet.jsp.JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  public void destroy()
  {
      // Makes _caucho_isModified report true from now on.
      _caucho_isDead = true;
      super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap,
                   com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    // Combines the application directory, the runtime home and the class loader into a single
    // MergePath.
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();

    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    
    // Maps lines of this class to lines of the JSP source and the included files, for error
    // reporting through _caucho_getLineMap.
    _caucho_line_map = new com.caucho.java.LineMap("_forum_0newtopic__jsp.java", "/var/forum/forum_newtopic.jsp");
    _caucho_line_map.add("/forum_newtopic.jsp", 6, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/forum_newtopic.jsp", 1, 31);
    _caucho_line_map.add(70, 101);
    _caucho_line_map.add("/header.jsp", 1, 101);
    _caucho_line_map.add(11, 107);
    _caucho_line_map.add("/var/forum/forum_newtopic.jsp", 71, 109);
    _caucho_line_map.add("/forum_menu.jsp", 1, 109);
    _caucho_line_map.add("/forum_objects.jsp", 1, 110);
    _caucho_line_map.add("/forum_menu.jsp", 15, 143);
    _caucho_line_map.add(22, 151);
    _caucho_line_map.add(26, 153);
    _caucho_line_map.add(33, 157);
    _caucho_line_map.add(39, 161);
    _caucho_line_map.add(42, 165);
    _caucho_line_map.add(55, 169);
    _caucho_line_map.add(59, 175);
    _caucho_line_map.add(60, 177);
    _caucho_line_map.add(68, 179);
    _caucho_line_map.add("/var/forum/forum_newtopic.jsp", 72, 183);
    _caucho_line_map.add(126, 215);
    _caucho_line_map.add(131, 221);
    _caucho_line_map.add(135, 223);
    _caucho_line_map.add(139, 225);
    _caucho_line_map.add(140, 227);
    _caucho_line_map.add(144, 229);
    _caucho_line_map.add(147, 231);
    _caucho_line_map.add(153, 235);
    _caucho_line_map.add(164, 245);
    _caucho_line_map.add(170, 249);
    _caucho_line_map.add(188, 251);
    _caucho_line_map.add(189, 253);
    _caucho_line_map.add(190, 255);
    _caucho_line_map.add(191, 257);
    _caucho_line_map.add(192, 259);
    _caucho_line_map.add(203, 261);

    com.caucho.vfs.Depend _caucho_depend;
    // Registers the five JSP files the page was built from, each looked up under appDir; a change
    // reported by any of them makes _caucho_isModified return true.
    _caucho_depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797);
    _caucho_depends.add(_caucho_depend);
    _caucho_depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264);
    _caucho_depends.add(_caucho_depend);
    _caucho_depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(_caucho_depend);
    _caucho_depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18);
    _caucho_depends.add(_caucho_depend);
    _caucho_depend = new com.caucho.vfs.Depend(appDir.lookup("forum_newtopic.jsp"), 1065739919000L, 7895);
    _caucho_depends.add(_caucho_depend);
  }

  /**
   * The static chunks are written byte for byte; getBytes uses the platform default charset, and
   * the markup declares UTF-8.
   */
  private final static byte []chunk1=(""
    + "\r\n"
    + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n"
    + "<html>\r\n"
    + "<head>\r\n"
    + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n"
    + "<title>Example forum</title>\r\n").getBytes();
  
  private final static byte []chunk33=(""
    + "\r\n"
    + "</table>\r\n").getBytes();
  
  private final static byte []chunk16=(""
    + "\r\n"
    + "\r\n"
    + "</table>\r\n"
    + "\r\n").getBytes();
  
  private final static byte []chunk10=(""
    + "\r\n"
    + "    </b></td>\r\n"
    + "    <td align=\"right\"><b>Welcome,&nbsp;").getBytes();
  
  /**
   * Opens the textarea; the escaped text is printed between this chunk and chunk28.
   */
  private final static byte []chunk27=(""
    + "\r\n"
    + "  <tr>\r\n"
    + "    <td>\r\n"
    + "      <br><b>Text:</b><br>\r\n"
    + "      <textarea name=\"text\" style=\"width:100%; height:300px; font-family: Courier,monospace; font-size:12px;\">").getBytes();
  
  private final static byte []chunk23=(""
    + "\">\r\n"
    + "  <tr>\r\n"
    + "    <td>\r\n"
    + "      <b>Subject:</b><br>\r\n"
    + "      <input type=\"text\" name=\"subject\" maxlength=\"100\" style=\"width:100%\" value=\"").getBytes();
  
  private final static byte []chunk14=(""
    + "</td>\r\n"
    + "    <td valign=\"top\" align=\"right\">[").getBytes();
  
  private final static byte []chunk29=(""
    + "\r\n"
    + "    <input type=\"button\" class=\"btn\" onclick=\"javascript:window.location.href='/forum_intopic.jsp?topicId=").getBytes();
  
  private final static byte []chunk5=(""
    + "\">Login</a>\r\n"
    + "      &nbsp;|&nbsp;\r\n"
    + "      <a href=\"register.jsp\">Register</a>\r\n"
    + "      &nbsp;|&nbsp;\r\n").getBytes();
  
  private final static byte []chunk22=(""
    + "\">\r\n"
    + "  <input type=\"hidden\" name=\"forumId\" value=\"").getBytes();
  
  private final static byte []chunk31=(""
    + "\r\n"
    + "    <input type=\"button\" class=\"btn\" onclick=\"javascript:window.location.href='/forum_topics.jsp?forumId=").getBytes();
  
  private final static byte []chunk2=(""
    + "\r\n"
    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n"
    + "</head>\r\n"
    + "<body>\r\n"
    + "<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n"
    + "<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n"
    + "<script language=\"javascript\">\r\n"
    + "  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n"
    + "</script-->\r\n"
    + "\r\n").getBytes();
  
  /**
   * A single CRLF, written repeatedly between sections.
   */
  private final static byte []chunk0=(""
    + "\r\n").getBytes();
  
  private final static byte []chunk9=("\">Topics</a>\r\n"
    + "      ").getBytes();
  
  private final static byte []chunk28=(""
    + "</textarea>\r\n"
    + "    </td>\r\n"
    + "  </tr>\r\n"
    + "  <tr valign=\"bottom\">\r\n"
    + "    <td valign=\"bottom\" style=\"vertical-align:bottom;height:0px;\">\r\n"
    + "    <a href=\"javascript:insertIcon(':)');\"><img src=\"emoticons/smile.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon(':(');\"><img src=\"emoticons/frown.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon('0]');\"><img src=\"emoticons/alien.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon('8)');\"><img src=\"emoticons/glasses.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon('8o');\"><img src=\"emoticons/nerd.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon(':b');\"><img src=\"emoticons/tongue.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon(':D');\"><img src=\"emoticons/happy.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon(';)');\"><img src=\"emoticons/wink.gif\" border=0></a>\r\n"
    + "    <a href=\"javascript:insertIcon(':o');\"><img src=\"emoticons/embarassed.gif\" border=0></a>\r\n"
    + "    <img src=\"/img/sp.gif\" height=\"5\" width=\"50\">\r\n"
    + "    <b>File:</b> <input type=\"file\" name=\"file\"> <input type=\"button\" class=\"btn\" value=\"Attach\" onclick=\"javascript:attachFile();\">\r\n"
    + "    <img src=\"/img/sp.gif\" height=\"5\" width=\"50\">\r\n"
    + "    <input type=\"button\" class=\"btn\" onclick=\"javascript:createTopic();\" value=\"Submit\">\r\n").getBytes();
  
  /**
   * Closes the document and is the last chunk written on every rendered path.
   */
  private final static byte []chunk34=(""
    + "</body>\r\n"
    + "</html>\r\n"
    + "\r\n").getBytes();
  
  private final static byte []chunk26=(""
    + "\r\n"
    + "    </table>\r\n"
    + "  </td></tr>\r\n").getBytes();
  
  /**
   * Closes the Cancel button's onclick after the id printed by either branch, so both branches
   * share it.
   */
  private final static byte []chunk30=("';\" value=\"Cancel\">\r\n").getBytes();
  
  private final static byte []chunk8=(""
    + "\r\n"
    + "      <a href=\"/forum_topics.jsp?forumId=").getBytes();
  
  private final static byte []chunk18=(""
    + "\r\n"
    + "  <tr>\r\n"
    + "    <td class=\"wtext\"><br><b>Error: </b>").getBytes();
  
  private final static byte []chunk7=(""
    + "\r\n"
    + "      <a href=\"/forum_search.jsp\">Search</a>\r\n"
    + "      &nbsp;|&nbsp;\r\n"
    + "      <a href=\"/forum.jsp\">Forums</a>\r\n"
    + "      ").getBytes();
  
  private final static byte []chunk32=(""
    + "\r\n"
    + "    </td>\r\n"
    + "  </tr>\r\n"
    + "  </form>\r\n"
    + "  <tr>\r\n"
    + "    <td align=\"right\">\r\n"
    + "    </td>\r\n"
    + "  </tr>\r\n"
    + "<script language=\"JavaScript\">\r\n"
    + "  document.topicForm.subject.focus();\r\n"
    + "</script>\r\n").getBytes();
  
  /**
   * The script sets the hidden action (and fileNum for detach) and submits the form, and this
   * drives the action handling at the top of _jspService.
   */
  private final static byte []chunk17=(""
    + "\r\n"
    + "<script language=\"JavaScript\">\r\n"
    + "function insertIcon(icon) {\r\n"
    + "  document.topicForm.text.value += icon;\r\n"
    + "  document.topicForm.text.focus();\r\n"
    + "}\r\n"
    + "function attachFile() {\r\n"
    + "  document.topicForm.action.value = \"attachFile\";\r\n"
    + "  document.topicForm.submit();\r\n"
    + "  return true;\r\n"
    + "}\r\n"
    + "function detachFile(fileNum) {\r\n"
    + "  document.topicForm.action.value = \"detachFile\";\r\n"
    + "  document.topicForm.fileNum.value = fileNum;\r\n"
    + "  document.topicForm.submit();\r\n"
    + "  return true;\r\n"
    + "}\r\n"
    + "function createTopic() {\r\n"
    + "  document.topicForm.action.value = \"createTopic\";\r\n"
    + "  document.topicForm.submit();\r\n"
    + "  return true;\r\n"
    + "}\r\n"
    + "</script>\r\n"
    + "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n").getBytes();
  private final static byte []chunk6=(""
    + "\r\n"
    + "      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n"
    + "      &nbsp;|&nbsp;\r\n"
    + "      <a href=\"/profile.jsp\">Profile</a>\r\n"
    + "      &nbsp;|&nbsp;\r\n").getBytes();
  
  private final static byte []chunk19=("<br><br></td>\r\n"
    + "  </tr>\r\n").getBytes();
  
  private final static byte []chunk13=("</b><br>").getBytes();
  
  private final static byte []chunk4=(""
    + "\r\n"
    + "      <a href=\"login.jsp?j_uri=").getBytes();
  
  /**
   * multipart/form-data is needed for the file input; the hidden topicId and forumId keep the
   * target on post-back.
   */
  private final static byte []chunk21=(""
    + "\r\n"
    + "  <form name=\"topicForm\" method=\"post\" enctype=\"multipart/form-data\">\r\n"
    + "  <input type=\"hidden\" name=\"action\" value=\"\">\r\n"
    + "  <input type=\"hidden\" name=\"fileNum\" value=\"\">\r\n"
    + "  <input type=\"hidden\" name=\"topicId\" value=\"").getBytes();
  
  private final static byte []chunk12=(""
    + "\r\n"
    + "  <tr> \r\n"
    + "    <td height=\"35\" valign=\"top\"><b>").getBytes();
  
  /**
   * Error row written instead of the form when neither a topic nor a forum was found.
   */
  private final static byte []chunk20=(""
    + "\r\n"
    + "  <tr>\r\n"
    + "    <td class=\"wtext\"><br><b>Error: </b>Topic does not exist<br><br></td>\r\n"
    + "  </tr>\r\n").getBytes();
  
  private final static byte []chunk11=("&nbsp;</td>\r\n"
    + "  </tr>\r\n"
    + "  <tr style=\"background-color:#E0E0E0;\"> \r\n"
    + "    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n"
    + "  </tr>\r\n"
    + "  <tr> \r\n"
    + "    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n"
    + "  </tr>\r\n"
    + "  <tr> \r\n"
    + "    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n"
    + "  </tr>\r\n").getBytes();
  
  private final static byte []chunk24=("\">\r\n"
    + "    </td>\r\n"
    + "  </tr>\r\n").getBytes();
  
  private final static byte []chunk15=("]</td>\r\n"
    + "  </tr>\r\n"
    + "  <!--tr> \r\n"
    + "    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n"
    + "  </tr-->\r\n"
    + "  <tr> \r\n"
    + "    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n"
    + "  </tr>\r\n").getBytes();
  
  private final static byte []chunk3=(""
    + "\r\n"
    + "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n"
    + "  <tr> \r\n"
    + "    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n"
    + "  </tr>\r\n"
    + "  <tr> \r\n"
    + "    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n"
    + "  </tr>\r\n"
    + "  <tr style=\"background-color:#E0E0E0;\"> \r\n"
    + "    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n"
    + "  </tr>\r\n"
    + "  <tr style=\"background-color:#E0E0E0;\">\r\n"
    + "    <td nowrap><b>&nbsp;\r\n").getBytes();
  
  /**
   * Opens the attachments table; its rows are printed by the loop in _jspService, and chunk26
   * closes it.
   */
  private final static byte []chunk25=(""
    + "\r\n"
    + "  <tr><td>\r\n"
    + "    <br><b>Attachments:</b>\r\n"
    + "    <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n").getBytes();
}
