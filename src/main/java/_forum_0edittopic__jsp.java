/*
 * Serves the page for editing an existing forum topic: it resolves the current user, then the
 * topic and its forum from the request, writes the header and menu, and sends users whose forum
 * privilege is too low to the login page. It then runs at most one form action (attach a file,
 * detach a file, or update the topic) and renders the edit form with any error message. All
 * request state lives in locals of _jspService and is used in that fixed order. The static byte
 * arrays hold the fixed HTML written between dynamic values. init fills the line map and the file
 * dependencies that _caucho_isModified checks, and destroy makes that check report a change.
 */
import com.caucho.jsp.Page;

import ejb.Attachment;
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
import java.util.ArrayList;
import java.util.Iterator;

import security.Privilege;

import util.FormGetter;
import util.TextProcessor;

public class _forum_0edittopic__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set only by destroy; once true, _caucho_isModified returns true before any other check.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  /**
   * Holds the Depend entries added by init; _caucho_isModified walks it and _caucho_clearDepends
   * empties it.
   */
  private ArrayList _caucho_depends = new ArrayList();

  protected void _caucho_clearDepends() {_caucho_depends.clear();}
  public com.caucho.java.LineMap _caucho_getLineMap() { return _caucho_line_map; }
  /**
   * Reports that the page must be reloaded if it was destroyed, if the running system's version id
   * differs from the recorded one, or if any dependency changed; it returns false only when all
   * three checks pass.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead) return true;

    // A version mismatch counts as modified without looking at any dependency file.
    if (com.caucho.util.CauchoSystem.getVersionId() != 2057024151L)
      return true; // early recompile check

    // Walks the list from the end and returns at the first changed dependency; an empty list falls
    // through to false.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Depend depend = (com.caucho.vfs.Depend) _caucho_depends.get(i);
      if (depend.isModified())
        return true;
    }

    return false;
  }
  /**
   * Always 0, so no real modification time is ever reported.
   */
  public long _caucho_lastModified() { return 0; }

  /**
   * Handles each request in order: headers and identity, topic and forum lookup, privilege
   * redirect, one optional action, then the form or an error row.
   */
  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    // Gets a page context with a session, an 8192-byte buffer, autoflush on and no error page; the
    // finally block at the end must release it.
    com.caucho.jsp.QPageContext pageContext = (com.caucho.jsp.QPageContext) com.caucho.jsp.QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);

    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    javax.servlet.ServletConfig config = getServletConfig();
    Page page = this;
    javax.servlet.http.HttpSession session = pageContext.getSession();
    javax.servlet.ServletContext application = pageContext.getServletContext();
    response.setContentType("text/html");

    try {
      // Each write of _jsp_string0 emits only a CRLF.
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
      // The cache headers are set twice; setHeader and setDateHeader replace earlier values, so
      // the response carries the later Cache-Control value "no-cache, must-revalidate".
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "private, no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");
      pageContext.write(_jsp_string1, 0, _jsp_string1.length);
      // The included metadata page goes inside the head, between the doctype/title fragment and
      // the stylesheet fragment.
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
  // Without a logged-in principal, the anonymous user comes from a short-lived UserCtrl bean,
  // which is removed right after use.
  if ( request.getUserPrincipal() == null ) {
    UserCtrl userCtrlObj = EJBGetter.getUserCtrlHome().create();
    user = userCtrlObj.getAnonymous();
    userCtrlObj.remove();
  } else {
    // A logged-in principal is cast directly to User, so the container must supply a User
    // instance.
    user = (User) request.getUserPrincipal();
  }
  
  
  // A missing or non-numeric topicId makes parseInt throw, and an unknown id makes the finder
  // throw; the empty catch leaves topic and forum null. If the topic is found but getForum throws,
  // topic stays set while forum stays null.
  try {
    int topicId = Integer.parseInt(request.getParameter("topicId"));

    topic = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
    forum = topic.getForum();
  } catch (Exception e) {
  }
  
  // The forumId parameter is used only when the topic did not yield a forum; failures again leave
  // forum null.
  if ( forum == null ) {
    try {
      int forumId = Integer.parseInt(request.getParameter("forumId"));

      forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
    } catch (Exception e) {
    }
  }

  
      pageContext.write(_jsp_string3, 0, _jsp_string3.length);
// Anonymous users get Login and Register links; the return URI is URL-encoded so it can sit inside
// the j_uri query value, e.g. /forum_edittopic.jsp?topicId=5 becomes
// %2Fforum_edittopic.jsp%3FtopicId%3D5 when encodeURL adds no session id.
if (user.isAnonymous()) { 

String uri = request.getRequestURI(); 
if ( request.getQueryString() != null ) uri += "?" + request.getQueryString();
String j_uri = java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8");


      pageContext.write(_jsp_string4, 0, _jsp_string4.length);
      out.print(j_uri);
      pageContext.write(_jsp_string5, 0, _jsp_string5.length);
} else { 

      pageContext.write(_jsp_string6, 0, _jsp_string6.length);
} 

      pageContext.write(_jsp_string7, 0, _jsp_string7.length);
// The Topics link is shown only when a topic was found and points to that topic's forum.
if (topic != null) { 

      pageContext.write(_jsp_string8, 0, _jsp_string8.length);
      out.print(topic.getForum().getId());
      pageContext.write(_jsp_string9, 0, _jsp_string9.length);
} 

      pageContext.write(_jsp_string10, 0, _jsp_string10.length);
      out.print(TextProcessor.escapeHtml(user.getFullNameExt()));
      pageContext.write(_jsp_string11, 0, _jsp_string11.length);
// Forum name and description are HTML-escaped; the privilege name comes from
// Privilege.getNameById.
if (forum != null) { 

      pageContext.write(_jsp_string12, 0, _jsp_string12.length);
      out.print(TextProcessor.escapeHtml(forum.getName()));
      pageContext.write(_jsp_string13, 0, _jsp_string13.length);
      out.print(TextProcessor.escapeHtml(forum.getDescription()));
      pageContext.write(_jsp_string14, 0, _jsp_string14.length);
      out.print(Privilege.getNameById(forum.getCurrentPrivilege()));
      pageContext.write(_jsp_string15, 0, _jsp_string15.length);
} 

      pageContext.write(_jsp_string16, 0, _jsp_string16.length);
// posting rights, and a topic of another user needs a moderator
if (forum != null && (forum.getCurrentPrivilege() < 2
    || forum.getCurrentPrivilege() < 3 && topic != null && !topic.getUser().equals(user))) {
  String uri = request.getRequestURI();
  if ( request.getQueryString() != null ) uri += "?" + request.getQueryString();

  // The return stops all further rendering and action handling for this request.
  response.sendRedirect("/login.jsp?j_uri=" + java.net.URLEncoder.encode(response.encodeURL(uri), "UTF-8"));
  return;
}

String errorMsg = null;
// Submitted values are normalised; the text is also HTML-escaped because it is later printed
// unescaped inside the textarea.
String subject = TextProcessor.normStr(request.getParameter("subject"));
String text = TextProcessor.escapeHtml(TextProcessor.normStr(request.getParameter("text")));

// -1 marks the absence of a topic; both ids are -1 together exactly when topic is null, which
// selects the "Topic does not exist" branch below.
int currentTopicId = topic == null ? -1 : topic.getId();
int currentForumId = topic == null ? -1 : topic.getForum().getId();

// On a first visit (no action parameter), the form is filled from the stored topic instead of the
// request, with the stored text passed through TextProcessor.postProcess.
if (request.getParameter("action") == null && topic != null) {
  subject = topic.getSubject();
  text = TextProcessor.postProcess(topic.getText());
}

// A FileRemover is put into the session once and reused by later requests in the same session.
if (session.getAttribute("fileRemover") == null) {
  session.setAttribute("fileRemover", new util.FileRemover());
}

// The file name comes from the file.filename parameter; an upload whose name matches an existing
// attachment of the topic is skipped without any error message.
if ("attachFile".equals(request.getParameter("action"))) {
  // attach file
  try {
    String fileName = TextProcessor.extractFileName(request.getParameter("file.filename"));

    Iterator iter = topic.getAttachments().iterator();
    boolean fileAlreadyExists = false;

    // Stops at the first attachment with the same name.
    while (iter.hasNext() && !fileAlreadyExists) {
      Attachment attachment = (Attachment) iter.next();
      fileAlreadyExists = attachment.getName().equals(fileName);
    }
    
    if (!fileAlreadyExists) {
      // The path is built by plain concatenation, so app.path must end with a separator; e.g.
      // "/var/forum/" and topic 7 give "/var/forum/files/7". The result of mkdirs is ignored, and
      // an existing directory is fine.
      File attDir = new File(System.getProperty("app.path") + "files/" + topic.getId());
      attDir.mkdirs();

      // The nested finally blocks close the output stream first and then the input stream, even
      // when the copy fails.
      FileInputStream fis = new FileInputStream(FormGetter.getUpload(request, "file"));
      try {
        FileOutputStream fos = new FileOutputStream(attDir.getAbsolutePath() + "/" + fileName);
        try {
          // Copies in 8 KB chunks until read returns -1; a read of 0 bytes writes nothing and
          // continues.
          byte[] buffer = new byte[8192];
          int count;
          count = fis.read(buffer);
          while (count >= 0) {
            fos.write(buffer, 0, count);
            count = fis.read(buffer);
          }
        } finally {
          fos.close();
        }
      } finally {
        fis.close();
      }
      // add attachment to database
      EJBGetter.getAttachmentHome().create(topic, fileName); 
    }
  } catch (Exception e) {
    // Any failure in the lookup, the copy or the record creation ends here and shows "file not
    // attached". The file is written before the attachment record is created.
    e.printStackTrace();
    errorMsg = "file not attached";
  }
} else if ("detachFile".equals(request.getParameter("action"))) {
  // detach file
  try {
    // fileNum is the attachment's primary key, which the detachFile script puts into the hidden
    // fileNum field.
    int fileNum = Integer.parseInt(request.getParameter("fileNum"));
    
    Attachment attach = EJBGetter.getAttachmentHome().findByPrimaryKey(fileNum);
    // Only an attachment belonging to this topic is removed; otherwise the thrown FinderException
    // is caught below like any other failure.
    if (!topic.getAttachments().contains(attach))
      throw new javax.ejb.FinderException("attachment " + fileNum + " is not in topic " + topic.getId());
    attach.remove();
  } catch (Exception e) {
    errorMsg = "file not detached";
  }
} else if ("updateTopic".equals(request.getParameter("action"))) {
  // update topic
  ForumCtrl forumCtrlObj = EJBGetter.getForumCtrlHome().create();
  // ForumCtrl.updateTopic reads the form from the request. On success the user is redirected to
  // the topic view; a ControlException's message is shown as the error. The finally block removes
  // the bean on both paths, including the return, and other exceptions reach handlePageException.
  try {
    topic = forumCtrlObj.updateTopic(request);
    response.sendRedirect("/forum_intopic.jsp?topicId=" + topic.getId());
    return;
  } catch (ControlException e) {
    errorMsg = e.getMessage();
  } finally {
    forumCtrlObj.remove();
  }
}

      pageContext.write(_jsp_string17, 0, _jsp_string17.length);
// The error message is printed as is, without HTML escaping.
if (errorMsg != null) { 

      pageContext.write(_jsp_string18, 0, _jsp_string18.length);
      out.print(errorMsg);
      pageContext.write(_jsp_string19, 0, _jsp_string19.length);
} 

      pageContext.write(_jsp_string0, 0, _jsp_string0.length);
// With no topic, only an error row is shown; otherwise the multipart form carries the topic and
// forum ids in hidden fields.
if (currentForumId == -1 && currentTopicId == -1) { 

      pageContext.write(_jsp_string20, 0, _jsp_string20.length);
} else { 

      pageContext.write(_jsp_string21, 0, _jsp_string21.length);
      out.print(currentTopicId);
      pageContext.write(_jsp_string22, 0, _jsp_string22.length);
      out.print(currentForumId);
      pageContext.write(_jsp_string23, 0, _jsp_string23.length);
      out.print(TextProcessor.escapeHtml(subject));
      pageContext.write(_jsp_string24, 0, _jsp_string24.length);
// Each attachment row gets a Delete button that calls detachFile with that attachment's id, which
// feeds the detach action above.
if (!topic.getAttachments().isEmpty()) { 

      pageContext.write(_jsp_string25, 0, _jsp_string25.length);
Iterator iter = topic.getAttachments().iterator(); 
while (iter.hasNext()) {
  Attachment attach = (Attachment) iter.next();
  out.print("<tr><td>"); out.print(TextProcessor.escapeHtml(attach.getName())); out.print("</td>");
  out.print("<td><img src='/img/sp.gif' width='10' height='1'></td>");
  out.print("<td>"); out.print("<input type='button' class='btn' value='Delete' onclick='javascript:detachFile(" + attach.getId() + ");'>"); out.println("</td></tr>");
} 

      pageContext.write(_jsp_string26, 0, _jsp_string26.length);
} 

      pageContext.write(_jsp_string27, 0, _jsp_string27.length);
      // The text is printed without further escaping, as prepared earlier in this request.
      out.print(text);
      pageContext.write(_jsp_string28, 0, _jsp_string28.length);
// Cancel returns to the topic view when a topic exists, otherwise to the forum's topic list.
if (topic != null) { 

      pageContext.write(_jsp_string29, 0, _jsp_string29.length);
      out.print(topic.getId());
      pageContext.write(_jsp_string30, 0, _jsp_string30.length);
} else { 

      pageContext.write(_jsp_string31, 0, _jsp_string31.length);
      out.print(forum.getId());
      pageContext.write(_jsp_string30, 0, _jsp_string30.length);
} 

      pageContext.write(_jsp_string32, 0, _jsp_string32.length);
} 

      // Closes the outer table and the HTML document.
      pageContext.write(_jsp_string33, 0, _jsp_string33.length);
      pageContext.write(_jsp_string34, 0, _jsp_string34.length);
    } catch (Throwable _jsp_e) {
      // Any Throwable, including failed bean calls, goes to the page context's exception handling,
      // and the finally block always releases the page context.
      pageContext.handlePageException(_jsp_e);
    } finally {
      com.caucho.jsp.QJspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  /**
   * Marks the page dead so that _caucho_isModified reports it changed from then on.
   */
  public void destroy()
  {
    _caucho_isDead = true;
    super.destroy();
  }

  /**
   * Builds the line map that relates positions in this class to the included page files, then
   * registers one Depend for each page file this output was built from: header, menu, objects,
   * footer and the edit page.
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
    _caucho_line_map = new com.caucho.java.LineMap("_forum_0edittopic__jsp.java", "/var/forum/forum_edittopic.jsp");
    _caucho_line_map.add("/forum_edittopic.jsp", 6, 1);
    _caucho_line_map.add("/forum_menu.jsp", 1, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/forum_edittopic.jsp", 1, 31);
    _caucho_line_map.add("/header.jsp", 1, 37);
    _caucho_line_map.add(11, 43);
    _caucho_line_map.add("/var/forum/forum_edittopic.jsp", 8, 45);
    _caucho_line_map.add("/forum_menu.jsp", 1, 45);
    _caucho_line_map.add("/forum_objects.jsp", 1, 46);
    _caucho_line_map.add("/forum_menu.jsp", 15, 79);
    _caucho_line_map.add(22, 87);
    _caucho_line_map.add(26, 89);
    _caucho_line_map.add(33, 93);
    _caucho_line_map.add(39, 97);
    _caucho_line_map.add(42, 101);
    _caucho_line_map.add(55, 105);
    _caucho_line_map.add(59, 111);
    _caucho_line_map.add(60, 113);
    _caucho_line_map.add(68, 115);
    _caucho_line_map.add("/var/forum/forum_edittopic.jsp", 9, 119);
    _caucho_line_map.add(108, 196);
    _caucho_line_map.add(113, 202);
    _caucho_line_map.add(117, 204);
    _caucho_line_map.add(121, 206);
    _caucho_line_map.add(122, 208);
    _caucho_line_map.add(126, 210);
    _caucho_line_map.add(129, 212);
    _caucho_line_map.add(135, 216);
    _caucho_line_map.add(148, 228);
    _caucho_line_map.add(154, 232);
    _caucho_line_map.add(172, 234);
    _caucho_line_map.add(173, 236);
    _caucho_line_map.add(174, 238);
    _caucho_line_map.add(175, 240);
    _caucho_line_map.add(176, 242);
    _caucho_line_map.add(187, 244);
    com.caucho.vfs.Depend depend;
    // Each Depend is looked up relative to appDir; if any of them changes, _caucho_isModified
    // returns true.
    depend = new com.caucho.vfs.Depend(appDir.lookup("header.jsp"), 1064930387000L, 797L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_menu.jsp"), 1063335744000L, 2264L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("footer.jsp"), 1058795034000L, 18L);
    _caucho_depends.add(depend);
    depend = new com.caucho.vfs.Depend(appDir.lookup("forum_edittopic.jsp"), 1065740039000L, 7323L);
    _caucho_depends.add(depend);
  }
  /**
   * Fixed HTML fragments, each written whole with pageContext.write between dynamic values; some,
   * such as _jsp_string0 and _jsp_string30, are written more than once.
   */
  private static byte []_jsp_string26;
  private static byte []_jsp_string33;
  private static byte []_jsp_string10;
  private static byte []_jsp_string17;
  private static byte []_jsp_string15;
  private static byte []_jsp_string19;
  private static byte []_jsp_string8;
  private static byte []_jsp_string11;
  private static byte []_jsp_string34;
  private static byte []_jsp_string7;
  private static byte []_jsp_string13;
  private static byte []_jsp_string12;
  private static byte []_jsp_string9;
  private static byte []_jsp_string30;
  private static byte []_jsp_string16;
  private static byte []_jsp_string6;
  private static byte []_jsp_string0;
  private static byte []_jsp_string2;
  private static byte []_jsp_string20;
  private static byte []_jsp_string3;
  private static byte []_jsp_string22;
  private static byte []_jsp_string24;
  private static byte []_jsp_string31;
  private static byte []_jsp_string32;
  private static byte []_jsp_string1;
  private static byte []_jsp_string14;
  private static byte []_jsp_string21;
  private static byte []_jsp_string4;
  private static byte []_jsp_string28;
  private static byte []_jsp_string25;
  private static byte []_jsp_string29;
  private static byte []_jsp_string5;
  private static byte []_jsp_string18;
  private static byte []_jsp_string23;
  private static byte []_jsp_string27;
  static {
    // getBytes uses the platform default charset, and all arrays are built once when the class
    // loads.
    _jsp_string26 = "\r\n    </table>\r\n  </td></tr>\r\n".getBytes();
    _jsp_string33 = "\r\n</table>\r\n".getBytes();
    _jsp_string10 = "\r\n    </b></td>\r\n    <td align=\"right\"><b>Welcome,&nbsp;".getBytes();
    // Each script function sets the hidden action field to the exact value the request handler
    // compares against ("attachFile", "detachFile", "updateTopic"), then submits topicForm.
    _jsp_string17 = "\r\n<script language=\"JavaScript\">\r\nfunction insertIcon(icon) {\r\n  document.topicForm.text.value += icon;\r\n  document.topicForm.text.focus();\r\n}\r\nfunction attachFile() {\r\n  document.topicForm.action.value = \"attachFile\";\r\n  document.topicForm.submit();\r\n  return true;\r\n}\r\nfunction detachFile(fileNum) {\r\n  document.topicForm.action.value = \"detachFile\";\r\n  document.topicForm.fileNum.value = fileNum;\r\n  document.topicForm.submit();\r\n  return true;\r\n}\r\nfunction updateTopic() {\r\n  document.topicForm.action.value = \"updateTopic\";\r\n  document.topicForm.submit();\r\n  return true;\r\n}\r\n</script>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n".getBytes();
    _jsp_string15 = "]</td>\r\n  </tr>\r\n  <!--tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr-->\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string19 = "<br><br></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string8 = "\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum_topics.jsp?forumId=".getBytes();
    _jsp_string11 = "&nbsp;</td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"6\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string34 = "</body>\r\n</html>\r\n\r\n".getBytes();
    _jsp_string7 = "\r\n      <a href=\"/forum_search.jsp\">Search</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/forum.jsp\">Forums</a>\r\n      ".getBytes();
    _jsp_string13 = "</b><br>".getBytes();
    _jsp_string12 = "\r\n  <tr> \r\n    <td height=\"35\" valign=\"top\"><b>".getBytes();
    _jsp_string9 = "\">Topics</a>\r\n      ".getBytes();
    _jsp_string30 = "';\" value=\"Cancel\">\r\n".getBytes();
    _jsp_string16 = "\r\n\r\n</table>\r\n\r\n".getBytes();
    _jsp_string6 = "\r\n      <a href=\"/logout.jsp?j_uri=/forum.jsp\">Logout</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"/profile.jsp\">Profile</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string0 = "\r\n".getBytes();
    _jsp_string2 = "\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/main.css\">\r\n</head>\r\n<body>\r\n<!--div id=\"overDiv\" style=\"position:absolute; visibility:hidden; z-index:1000;\"></div>\r\n<script language=\"javascript\" src=\"/overlib.js\"></script>\r\n<script language=\"javascript\">\r\n  function hint(text) {return overlib(text, FGCOLOR, '#FFFFFF', BGCOLOR, '#000000', BORDER, '1');}\r\n</script-->\r\n\r\n".getBytes();
    _jsp_string20 = "\r\n  <tr>\r\n    <td class=\"wtext\"><br><b>Error: </b>Topic does not exist<br><br></td>\r\n  </tr>\r\n".getBytes();
    _jsp_string3 = "\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr> \r\n    <td colspan=\"2\" align=\"left\"><img src=\"/img/logo.gif\"></td>\r\n  </tr>\r\n  <tr> \r\n    <td height=\"1\" colspan=\"2\" bgcolor=\"gray\"><img src=\"/img/sp.gif\" width=\"1\" height=\"2\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\"> \r\n    <td height=\"2\" colspan=\"2\"><img src=\"/img/sp.gif\" width=\"1\" height=\"5\"></td>\r\n  </tr>\r\n  <tr style=\"background-color:#E0E0E0;\">\r\n    <td nowrap><b>&nbsp;\r\n".getBytes();
    _jsp_string22 = "\">\r\n  <input type=\"hidden\" name=\"forumId\" value=\"".getBytes();
    _jsp_string24 = "\">\r\n    </td>\r\n  </tr>\r\n".getBytes();
    _jsp_string31 = "\r\n    <input type=\"button\" class=\"btn\" onclick=\"javascript:window.location.href='/forum_topics.jsp?forumId=".getBytes();
    _jsp_string32 = "\r\n    </td>\r\n  </tr>\r\n  </form>\r\n  <tr>\r\n    <td align=\"right\">\r\n    </td>\r\n  </tr>\r\n<script language=\"JavaScript\">\r\n  document.topicForm.subject.focus();\r\n</script>\r\n".getBytes();
    _jsp_string1 = "\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>Sample forum</title>\r\n".getBytes();
    _jsp_string14 = "</td>\r\n    <td valign=\"top\" align=\"right\">[".getBytes();
    // The form is multipart so that the file input can be uploaded; action and fileNum start empty
    // and are set only by the script functions.
    _jsp_string21 = "\r\n  <form name=\"topicForm\" method=\"post\" enctype=\"multipart/form-data\">\r\n  <input type=\"hidden\" name=\"action\" value=\"\">\r\n  <input type=\"hidden\" name=\"fileNum\" value=\"\">\r\n  <input type=\"hidden\" name=\"topicId\" value=\"".getBytes();
    _jsp_string4 = "\r\n      <a href=\"login.jsp?j_uri=".getBytes();
    _jsp_string28 = "</textarea>\r\n    </td>\r\n  </tr>\r\n  <tr valign=\"bottom\">\r\n    <td valign=\"bottom\" style=\"vertical-align:bottom;height:0px;\">\r\n    <a href=\"javascript:insertIcon(':)');\"><img src=\"emoticons/smile.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon(':(');\"><img src=\"emoticons/frown.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon('0]');\"><img src=\"emoticons/alien.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon('8)');\"><img src=\"emoticons/glasses.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon('8o');\"><img src=\"emoticons/nerd.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon(':b');\"><img src=\"emoticons/tongue.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon(':D');\"><img src=\"emoticons/happy.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon(';)');\"><img src=\"emoticons/wink.gif\" border=0></a>\r\n    <a href=\"javascript:insertIcon(':o');\"><img src=\"emoticons/embarassed.gif\" border=0></a>\r\n    <img src=\"/img/sp.gif\" height=\"5\" width=\"50\">\r\n    <b>File:</b> <input type=\"file\" name=\"file\"> <input type=\"button\" class=\"btn\" value=\"Attach\" onclick=\"javascript:attachFile();\">\r\n    <img src=\"/img/sp.gif\" height=\"5\" width=\"50\">\r\n    <input type=\"button\" class=\"btn\" onclick=\"javascript:updateTopic();\" value=\"Submit\">\r\n".getBytes();
    _jsp_string29 = "\r\n    <input type=\"button\" class=\"btn\" onclick=\"javascript:window.location.href='/forum_intopic.jsp?topicId=".getBytes();
    _jsp_string5 = "\">Login</a>\r\n      &nbsp;|&nbsp;\r\n      <a href=\"register.jsp\">Register</a>\r\n      &nbsp;|&nbsp;\r\n".getBytes();
    _jsp_string18 = "\r\n  <tr>\r\n    <td class=\"wtext\"><br><b>Error: </b>".getBytes();
    _jsp_string23 = "\">\r\n  <tr>\r\n    <td>\r\n      <b>Subject:</b><br>\r\n      <input type=\"text\" name=\"subject\" maxlength=\"100\" style=\"width:100%\" value=\"".getBytes();
    _jsp_string27 = "\r\n  <tr>\r\n    <td>\r\n      <br><b>Text:</b><br>\r\n      <textarea name=\"text\" style=\"width:100%; height:300px; font-family: Courier,monospace; font-size:12px;\">".getBytes();
    _jsp_string25 = "\r\n  <tr><td>\r\n    <br><b>Attachments:</b>\r\n    <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n".getBytes();
  }
}
