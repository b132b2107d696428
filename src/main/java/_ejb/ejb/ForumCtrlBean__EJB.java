package _ejb.ejb;

import com.caucho.ejb.AbstractServer;
import com.caucho.ejb.QSessionContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.SessionServer;
import com.caucho.ejb.TransactionContext;
import com.caucho.ejb.Version;
import com.caucho.vfs.Depend;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.Path;
import com.caucho.vfs.WriteStream;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

/**
 * Session context that keeps a pool of beans chained through _ejb_next, with the head in
 * _ejb_top_bean. A bean with _ejb_isActive set is serving a call and is not handed out again until
 * the flag is cleared.
 */
public class ForumCtrlBean__EJB extends QSessionContext {
  private static WriteStream dbg=LogStream.open("/caucho.com/ejb/bean");

  Bean _ejb_top_bean;

  ServerContainer container;
  SessionServer server;

  private Local viewLocal;

  public ForumCtrlBean__EJB()
  {
  }


  protected EJBLocalHome createLocalHome()
  {
    return new LocalHome(this, this);
  }

  public EJBLocalObject getEJBLocalObject()
  {
    // The view is created on first use, and the same Local is returned on every later call.
    if (viewLocal == null)
      viewLocal = new Local(this);

    return viewLocal;
  }
  

  public AbstractServer getServer()
  {
    return server;
  }

  public SessionServer getSessionServer()
  {
    return server;
  }


  protected void init(com.caucho.ejb.SessionServer server)
  {
    this.server = server;
    this.container = server.getContainer();
  }

  public void destroy()
  {
    synchronized (this) {
      // Every pooled bean gets ejbRemove. A failure is only logged, so the remaining beans are
      // still removed before the list is dropped.
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	try {
	  bean.ejbRemove();
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
    }
    _ejb_top_bean = null;
  }
    
  // Reuses the first inactive pooled bean, or adds a new one to the pool.
  Bean _caucho_begin(TransactionContext cp, boolean isRead)
    throws EJBException
  {
    synchronized (this) {
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	if (! bean._ejb_isActive) {
	  bean._ejb_isActive = true;
	  return bean;
	}
      }

      // Every bean is busy, so the pool grows by one. With N calls in flight at once, the list
      // holds at least N beans.
      Bean bean = new Bean(this);
      // The new bean is pushed at the head, so the next search sees it first.
      bean._ejb_next = _ejb_top_bean;
      _ejb_top_bean = bean;
      bean._ejb_isActive = true;
    
      return bean;
    }
  }
  private static Depend []_caucho_depend;

  public static void _caucho_init(Path appDir)
  {
    _caucho_depend = new Depend[5];
    _caucho_depend[0] = new Depend(appDir.lookup("./forum.ejb"), 1063331495000L, 7723L);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1] = new Depend(appDir.lookup("./ejb/ForumCtrlBean.class"), 1064602899000L, 10140L);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] = new Depend(appDir.lookup("./ejb/ForumCtrlHome.class"), 1064602897000L, 257L);
    _caucho_depend[2].setRequireSource(true);
    _caucho_depend[3] = new Depend(appDir.lookup("./ejb/ForumCtrl.class"), 1064602897000L, 688L);
    _caucho_depend[3].setRequireSource(true);
    _caucho_depend[4] = new Depend(appDir.lookup("./ejb/ForumCtrlBean.class"), 1064602899000L, 10140L);
    _caucho_depend[4].setRequireSource(true);
  }

  // Stale when the server version differs or any dependency has changed.
  public static boolean _caucho_is_modified()
  {
    // _caucho_init must have run first. Otherwise, once the version check passes, _caucho_depend
    // is null and the loop throws NullPointerException.
    if (Version.getVersionId() != -1580669383)
      return true;
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }

    return false;
  }
}
