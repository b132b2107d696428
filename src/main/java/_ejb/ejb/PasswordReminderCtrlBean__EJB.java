/*
 * Runs the password reminder controller as a stateless session component, with the same pool and
 * view scheme as the forum controller. The context keeps a linked pool of beans and one shared
 * view, and the home returns that view on every create. sendPassword begins a required
 * transaction, borrows an idle bean or grows the pool, delegates, then commits and marks the bean
 * idle. _caucho_init has to run before _caucho_is_modified reads the dependency array.
 */
package _ejb.ejb;

import com.caucho.ejb.AbstractServer;
import com.caucho.ejb.QSessionContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.SessionServer;
import com.caucho.ejb.StatelessObject;
import com.caucho.ejb.TransactionContext;
import com.caucho.ejb.Version;
import com.caucho.vfs.Depend;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.Path;
import com.caucho.vfs.WriteStream;

import ejb.ControlException;
import ejb.PasswordReminderCtrl;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.Handle;
import javax.servlet.http.HttpServletRequest;

public class PasswordReminderCtrlBean__EJB extends QSessionContext {
  private static WriteStream dbg=LogStream.open("/caucho.com/ejb/bean");

  /**
   * Head of the pool list chained through Bean._ejb_next. The newest bean sits at the head.
   */
  Bean _ejb_top_bean;

  /**
   * Set by init. The view reads the container through the server, so init must come before the
   * first getEJBLocalObject.
   */
  ServerContainer container;
  SessionServer server;

  private Local viewLocal;

  public PasswordReminderCtrlBean__EJB()
  {
  }


  protected EJBLocalHome createLocalHome()
  {
    return new LocalHome(this, this);
  }

  public EJBLocalObject getEJBLocalObject()
  {
    // The view is built once and shared by every caller.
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
      // Also removes beans still marked active. A failing ejbRemove is logged and the loop
      // continues.
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	try {
	  bean.ejbRemove();
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
      // Clearing the head empties the pool, so a later call starts building a new one.
      _ejb_top_bean = null;
    }
  }
    
  // Reuses the first inactive pooled bean, or adds a new one to the pool.
  Bean _caucho_begin(TransactionContext cp, boolean isRead)
    throws EJBException
  {
    synchronized (this) {
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	// The first idle bean found is claimed. If every bean is busy, the scan falls through to
	// create one.
	if (! bean._ejb_isActive) {
	  bean._ejb_isActive = true;
	  return bean;
	}
      }

      // The constructor runs ejbCreate before the bean is linked, so a setup failure leaves the
      // list unchanged.
      Bean bean = new Bean(this);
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
    // Each entry watches one file under appDir together with the two recorded values that
    // isModified checks it against.
    _caucho_depend[0] = new Depend(appDir.lookup("./forum.ejb"), 1063331495000L, 7723L);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1] = new Depend(appDir.lookup("./ejb/PasswordReminderCtrlBean.class"), 1064602901000L, 3228L);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] = new Depend(appDir.lookup("./ejb/PasswordReminderCtrlHome.class"), 1064602897000L, 290L);
    _caucho_depend[2].setRequireSource(true);
    _caucho_depend[3] = new Depend(appDir.lookup("./ejb/PasswordReminderCtrl.class"), 1064602897000L, 299L);
    _caucho_depend[3].setRequireSource(true);
    _caucho_depend[4] = new Depend(appDir.lookup("./ejb/PasswordReminderCtrlBean.class"), 1064602901000L, 3228L);
    _caucho_depend[4].setRequireSource(true);
  }

  // Stale when the server version differs or any dependency has changed.
  public static boolean _caucho_is_modified()
  {
    if (Version.getVersionId() != -1580669383)
      return true;
    // Any single changed entry makes the result true.
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }

    return false;
  }

  /**
   * The bean served by the pool. The generated code never wires it, so the constructor hands it
   * its session context and runs ejbCreate.
   */
  static class Bean extends ejb.PasswordReminderCtrlBean {
    /**
     * Link to the next, older bean in the pool.
     */
    Bean _ejb_next;
    /**
     * Set under the context lock when claimed, and cleared by the view after commit.
     */
    boolean _ejb_isActive;

    Bean(PasswordReminderCtrlBean__EJB context)
    {
      try {
        setSessionContext(context);
        ejbCreate();
      } catch (Exception e) {
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
  }

  /**
   * Stateless home: every create returns the context's one view, which borrows a pooled bean for
   * each call.
   */
  public static class LocalHome implements ejb.PasswordReminderCtrlHome {
    private PasswordReminderCtrlBean__EJB context;

    LocalHome(PasswordReminderCtrlBean__EJB owner, PasswordReminderCtrlBean__EJB context)
    {
      this.context = context;
    }

    public PasswordReminderCtrl create()
      throws javax.ejb.CreateException
    {
      return (PasswordReminderCtrl) context.getEJBLocalObject();
    }

    public void remove(Object primaryKey)
      throws javax.ejb.RemoveException
    {
      throw new javax.ejb.RemoveException("session beans have no primary key");
    }
  }

  /**
   * Stateless view, in the shape of UserCtrlBean__EJB.Local: each method borrows a free pooled
   * bean inside a required transaction and gives it back after the commit.
   */
  public static class Local extends StatelessObject implements PasswordReminderCtrl {
    private PasswordReminderCtrlBean__EJB context;
    private SessionServer server;
    private ServerContainer container;

    Local(PasswordReminderCtrlBean__EJB context)
    {
      this.context = context;
      this.server = context.getSessionServer();
      this.container = server.getContainer();
    }

    public void sendPassword(HttpServletRequest arg0)
      throws ControlException
    {
      // beginRequired runs outside the try, so if it throws there is no commit and no bean is
      // claimed.
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        // bean stays null if claiming fails, and the finally block then leaves the pool alone.
        bean = getContext()._caucho_begin(cp, false);

        bean.sendPassword(arg0);
      } catch (RuntimeException e) {
        // A ControlException is checked, so it skips this handler and the transaction is still
        // committed in finally.
        throw cp.setRollbackOnly(e);
      } finally {
        // The bean is released only after the commit, so no other call can claim it
        // mid-transaction.
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public SessionServer getServer()
    {
      return server;
    }

    public Handle getHandle()
    {
      // Delegates to the context shared by all callers.
      return getContext().getHandle();
    }

    private PasswordReminderCtrlBean__EJB getContext()
    {
      return context;
    }
  }
}
