/*
 * Runs the user controller as a stateless session component, using the same pooled scheme as the
 * forum and password reminder controllers. A context holds a linked list of bean instances and one
 * shared view, and the home returns that view on every create. Each view method begins a required
 * transaction, claims an idle bean through _caucho_begin or adds a new one, delegates, then
 * commits before marking the bean idle. destroy calls ejbRemove on every pooled bean and empties
 * the pool. _caucho_init fills the dependency array that _caucho_is_modified scans, so it must run
 * first.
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
import ejb.User;
import ejb.UserCtrl;
import ejb.UserCtrlException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.Handle;

import model.UserModel;

/**
 * Session context handed to every pooled bean. It also owns the pool head and the lazily built
 * view.
 */
public class UserCtrlBean__EJB extends QSessionContext {
  /**
   * destroy logs ejbRemove failures here so that the remaining beans are still removed.
   */
  private static WriteStream dbg=LogStream.open("/caucho.com/ejb/bean");

  /**
   * Head of the pool list chained through Bean._ejb_next, with the newest bean first.
   */
  Bean _ejb_top_bean;

  /**
   * Set by init. The view reads the container through the server, so init must run before
   * getEJBLocalObject.
   */
  ServerContainer container;
  SessionServer server;

  private Local viewLocal;

  public UserCtrlBean__EJB()
  {
  }


  protected EJBLocalHome createLocalHome()
  {
    return new LocalHome(this, this);
  }

  public EJBLocalObject getEJBLocalObject()
  {
    // The first call builds the view, and every later caller shares it.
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
      // Walks every bean, active or idle, and logs any ejbRemove failure without stopping.
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	try {
	  bean.ejbRemove();
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
      // Clearing the head discards the pool, so the next claim creates a fresh bean.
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
	// Example: with two beans both active, the loop finds none, and a third is created and pushed
	// at the head.
	if (! bean._ejb_isActive) {
	  bean._ejb_isActive = true;
	  return bean;
	}
      }

      // Construction runs ejbCreate before linking, so a failed bean never enters the pool.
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
    _caucho_depend[1] = new Depend(appDir.lookup("./ejb/UserCtrlBean.class"), 1064602895000L, 4172L);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] = new Depend(appDir.lookup("./ejb/UserCtrlHome.class"), 1064602897000L, 254L);
    _caucho_depend[2].setRequireSource(true);
    _caucho_depend[3] = new Depend(appDir.lookup("./ejb/UserCtrl.class"), 1064602897000L, 502L);
    _caucho_depend[3].setRequireSource(true);
    _caucho_depend[4] = new Depend(appDir.lookup("./ejb/UserCtrlBean.class"), 1064602895000L, 4172L);
    _caucho_depend[4].setRequireSource(true);
  }

  // Stale when the server version differs or any dependency has changed.
  public static boolean _caucho_is_modified()
  {
    if (Version.getVersionId() != -1580669383)
      return true;
    // Returns true at the first changed entry.
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }

    return false;
  }

  /**
   * Stateless view: each method borrows a pooled bean within a required transaction, commits, and
   * releases the bean afterward.
   */
  public static class Local extends StatelessObject implements UserCtrl {
    private UserCtrlBean__EJB context;
    private SessionServer server;
    private ServerContainer container;

    Local(UserCtrlBean__EJB context)
    {
      this.context = context;
      this.server = context.getSessionServer();
      this.container = server.getContainer();
    }

    public User getAnonymous()
      throws UserCtrlException
    {
      // beginRequired runs before the try, so a failure there leaves no transaction to commit and
      // no claimed bean.
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        // bean stays null when claiming fails, and the finally block then skips the release.
        bean = getContext()._caucho_begin(cp, false);

        return bean.getAnonymous();
      } catch (RuntimeException e) {
        // Only runtime exceptions mark rollback. A checked UserCtrlException passes through, and
        // the transaction is committed in finally.
        throw cp.setRollbackOnly(e);
      } finally {
        // Committing before the release keeps other calls off this bean until its transaction
        // ends.
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public User getCurrent()
      throws UserCtrlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.getCurrent();
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * A ControlException from registration is checked, so it bypasses setRollbackOnly.
     */
    public User registerUser(UserModel arg0)
      throws ControlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.registerUser(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * EJBException is a runtime exception, so if the bean throws one it is caught here and the
     * transaction is marked for rollback.
     */
    public void removeUser(User arg0)
      throws EJBException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.removeUser(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * Same sequence as removeUser, and an EJBException from the update likewise marks rollback.
     */
    public User updateUser(UserModel arg0)
      throws EJBException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.updateUser(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public User getDead()
      throws UserCtrlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.getDead();
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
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
      // Delegates to the shared context, so all callers get that context's handle.
      return getContext().getHandle();
    }

    private UserCtrlBean__EJB getContext()
    {
      return context;
    }

  }

  /**
   * The bean served by the pool. The generated code never wires it, so the constructor hands it
   * its session context and runs ejbCreate.
   */
  static class Bean extends ejb.UserCtrlBean {
    /**
     * Link to the next, older bean in the pool.
     */
    Bean _ejb_next;
    /**
     * Set under the context lock when claimed, and cleared by the view after commit.
     */
    boolean _ejb_isActive;

    Bean(UserCtrlBean__EJB context)
    {
      try {
        setSessionContext(context);
        ejbCreate();
      } catch (Exception e) {
        // Checked setup failures are rethrown unchecked and land in the view's RuntimeException
        // handler.
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
  }

  /**
   * Stateless home: every create returns the context's one view, which borrows a pooled bean for
   * each call.
   */
  public static class LocalHome implements ejb.UserCtrlHome {
    private UserCtrlBean__EJB context;

    LocalHome(UserCtrlBean__EJB owner, UserCtrlBean__EJB context)
    {
      // Only the second constructor argument is kept.
      this.context = context;
    }

    public UserCtrl create()
      throws javax.ejb.CreateException
    {
      return (UserCtrl) context.getEJBLocalObject();
    }

    public void remove(Object primaryKey)
      throws javax.ejb.RemoveException
    {
      // Session components have no key, so removal by key always fails.
      throw new javax.ejb.RemoveException("session beans have no primary key");
    }
  }
}
