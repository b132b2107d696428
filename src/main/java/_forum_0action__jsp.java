/*
 * Handles a forum moderation request and redirects. It picks the signed-in principal or an
 * anonymous user, finds the topic from topicId and takes its forum, or else finds the forum from
 * forumId. It then reads the forum's current privilege, which is 0 when no forum is found.
 * removeForum needs 100 or more; removeThread, closeThread and openThread need 3 or more and a
 * found topic; anything else goes to forum.jsp. _caucho_isModified reports the page stale once
 * destroyed, on a different runtime version id, or when a Depend registered in init changes.
 */
import com.caucho.jsp.QJspFactory;
import com.caucho.jsp.QPageContext;
import com.caucho.vfs.Depend;

import ejb.EJBGetter;
import ejb.Forum;
import ejb.Topic;
import ejb.User;
import ejb.UserCtrl;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

public class _forum_0action__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Set only by destroy, after which _caucho_isModified always answers true.
   */
  private boolean _caucho_isDead;
  private com.caucho.java.LineMap _caucho_line_map;
  private ArrayList _caucho_depends = new ArrayList();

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
    // Any single changed dependency is enough to report the page modified.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Depend depend = (Depend) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    return 0;
  }

  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
    throws IOException, ServletException
  {
    // The page context buffers output in 8192 bytes and must be released in the finally block.
    QPageContext pageContext = (QPageContext) QJspFactory.create().getPageContext(this, request, response, null, true, 8192, true);

    response.setContentType("text/html");

    try {
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);
      // These headers stop browsers and proxies from caching the action response.
      response.setDateHeader("Expires", 0);
      response.setHeader("Cache-Control", "no-cache, must-revalidate");
      response.setHeader("Pragma", "no-cache");
    
	Forum currentForum = null;
	Topic currentTopic = null;
	
	User currentUser;
	// Without a principal, an anonymous user is fetched from a short-lived UserCtrl bean, which is
	// removed right after use.
	if(request.getUserPrincipal() == null){
		UserCtrl userCtrl = EJBGetter.getUserCtrlHome().create();
		currentUser = userCtrl.getAnonymous();
		userCtrl.remove();
	}
	else
		currentUser = (User) request.getUserPrincipal();
	
	
	// Any failure here, such as a missing or non-numeric topicId or an unknown key, is swallowed
	// and leaves currentForum null, so the forumId lookup runs next.
	try{
		String topicIdS = request.getParameter("topicId");
		currentTopic = EJBGetter.getTopicHome().findByPrimaryKey(Integer.parseInt(topicIdS));
		currentForum = currentTopic.getForum();
	}
	catch(Exception e){}
	
	if(currentForum == null){
		try{
			String forumIdS = request.getParameter("forumId");
			currentForum = EJBGetter.getForumHome().findByPrimaryKey(Integer.parseInt(forumIdS));
		}
		catch(Exception e){}
	}
	
      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);

	// With privilege 0 no action's threshold is met, so the request falls through to the final
	// redirect.
	int currentPrivilege = currentForum == null ? 0 : currentForum.getCurrentPrivilege();
	
	String action = request.getParameter("action");
	if( "removeForum".equals(action) &&  
		currentPrivilege >= 100){
		
		currentForum.remove();
		response.sendRedirect( "forum.jsp" );
	}
	else if( "removeThread".equals(action) &&  
			 currentPrivilege >= 3 && currentTopic != null){

		// The parent is read before removal. A top-level topic redirects to its forum's topic
		// list, and a reply redirects to its parent thread.
		Topic parentTopic = currentTopic.getParent();
		currentTopic.remove();

		if(parentTopic == null)
			response.sendRedirect( "forum_topics.jsp?" + 
				"forumId=" + currentForum.getId() );
		else
			response.sendRedirect( "forum_intopic.jsp?" + 
				"topicId=" + parentTopic.getId() );
	}
	else if( "closeThread".equals(action) &&  
			 currentPrivilege >= 3 && currentTopic != null){

		EJBGetter.getTopicHome().closeThread(currentTopic);
		response.sendRedirect( "forum_intopic.jsp?" + 
			"topicId=" +currentTopic.getId() );
	}
	else if( "openThread".equals(action) &&  
			 currentPrivilege >= 3 && currentTopic != null){

		EJBGetter.getTopicHome().openThread(currentTopic);
		response.sendRedirect( "forum_intopic.jsp?" + 
			"topicId=" +currentTopic.getId() );
	}
	else{
		//bad params
		response.sendRedirect( "forum.jsp" );
	}

      pageContext.write(_caucho_atoms_2, 0, _caucho_atoms_2.length);

    } catch (Throwable e) {
      // Any exception from the page, including lookup and redirect failures, is passed to the page
      // context's handler.
      pageContext.handlePageException(e);
    } finally {
      JspFactory.getDefaultFactory().releasePageContext(pageContext);
    }
  }

  public void destroy()
  {
    // Marking the page dead makes the container treat it as modified from now on.
    _caucho_isDead = true;
    super.destroy();
  }

  public void init(com.caucho.java.LineMap lineMap,
                   com.caucho.vfs.Path appDir)
    throws ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    mergePath.addClassPath(getClass().getClassLoader());
    Depend depend;

    // Maps positions in this class back to lines of the two JSP sources for error reports.
    _caucho_line_map = new com.caucho.java.LineMap("_forum_0action__jsp.java", "/var/forum/forum_action.jsp");
    _caucho_line_map.add("/forum_action.jsp", 4, 1);
    _caucho_line_map.add("/forum_objects.jsp", 1, 1);
    _caucho_line_map.add("/forum_action.jsp", 1, 29);
    _caucho_line_map.add("/forum_objects.jsp", 1, 33);
    _caucho_line_map.add("/var/forum/forum_action.jsp", 6, 66);

    // Each Depend ties a source file under appDir to fixed values that _caucho_isModified later
    // compares against.
    depend = new Depend(appDir.lookup("forum_objects.jsp"), 1038390856000L, 895);
    _caucho_depends.add(depend);

    depend = new Depend(appDir.lookup("forum_action.jsp"), 1061779016000L, 1184);
    _caucho_depends.add(depend);

  }
  private static final byte []_caucho_atoms_2 = "\r\n".getBytes();
}
