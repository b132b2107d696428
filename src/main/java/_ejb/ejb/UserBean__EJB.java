/*
 * Keeps a user entity behind a per-key context that pools bean instances and binds each one to a
 * transaction. A local home offers create and finders, and a local object offers field accessors
 * and business calls. Each home or local call opens a container transaction, gets its bean from
 * _caucho_begin or _caucho_begin_single, delegates to it, and commits in a finally block; a
 * RuntimeException marks the transaction rollback-only first. Beans form a singly linked list
 * headed by _ejb_top_bean and guarded by the context's monitor. _caucho_init must run before
 * _caucho_is_modified, which reads the dependency array it fills.
 */
package _ejb.ejb;

import com.caucho.ejb.EntityServer;
import com.caucho.ejb.FinderExceptionWrapper;
import com.caucho.ejb.QEntity;
import com.caucho.ejb.QEntityContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.TransactionContext;

import ejb.User;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * One context exists per primary key. It holds the server and container set by init, a lazily
 * built local view, and the list of pooled beans.
 */
public class UserBean__EJB extends com.caucho.ejb.QEntityContext {
  /**
   * Shared log that destroy writes to when one bean fails to shut down, so the loop can go on to
   * the rest.
   */
  private static com.caucho.vfs.WriteStream dbg = com.caucho.vfs.LogStream.open("/caucho.com/ejb/bean");

  com.caucho.ejb.ServerContainer container;
  com.caucho.ejb.EntityServer server;
  /**
   * Built on first getEJBLocalObject call; destroy tells it to drop its context reference and then
   * clears it.
   */
  private Local viewLocal;

  /**
   * Head of the bean list. Only the head is ever checked for reuse, and new beans are pushed in
   * front of it.
   */
  Bean _ejb_top_bean;

  public UserBean__EJB()
  {
  }

  /**
   * Detaches the whole list under the lock before calling super.destroy, so no later _caucho_begin
   * can pick up a bean that is being shut down. Each bean is passivated only from state 4 upward
   * and unset only above state 1, and then ends in state 1.
   */
  public void destroy()
    throws Exception
  {
    synchronized (this) {
      Bean bean = _ejb_top_bean;
      _ejb_top_bean = null;
    
      super.destroy();

      for (; bean != null; bean = bean._ejb_next) {
	try {
	  if (bean._ejb_state >= 4)
	    bean.ejbPassivate();
	  if (bean._ejb_state > 1)
	    bean.unsetEntityContext();

	  bean._ejb_state = 1;
	} catch (Exception e) {
	  dbg.log(e);
	}
      }

      server = null;
      container = null;
      // After this, the Local's getContext finds a null context and looks the context up again
      // from the server by its saved key.
      if (viewLocal != null)
        viewLocal.destroy();
      viewLocal = null;
    }
  }

  /**
   * Must run before createLocalHome or any Local is built, since both read the server and its
   * container through this context.
   */
  protected void init(com.caucho.ejb.EntityServer server)
  {
    this.server = server;
    container = server.getContainer();
  }

  /**
   * The Local copies getPrimaryKey() when it is built. That is why create asks for it only after
   * postCreate has set the key.
   */
  public EJBLocalObject getEJBLocalObject()
  {
    if (viewLocal == null)
      viewLocal = new UserBean__EJB.Local(this);

    return viewLocal;
  }

  public com.caucho.ejb.EntityServer getEntityServer()
  {
    return server;
  }

  public com.caucho.ejb.AbstractServer getServer()
  {
    return server;
  }

  protected EJBLocalHome createLocalHome()
  {
    // The same context is passed as both owner and context, so the home's getContext never needs
    // its lookup fallback while this context is live.
    return new LocalHome(this, this);
  }

  // Finds or allocates the bean instance bound to the given transaction.
  Bean _caucho_begin(com.caucho.ejb.TransactionContext _caucho_trans,
                     boolean allocate, boolean reloadStale)
  {
    // A null transaction is refused here; callers that have no transaction use
    // _caucho_begin_single instead.
    if (_caucho_trans == null)
      throw new IllegalStateException();

    Bean bean = null;
    
    synchronized (this) {
      // Looks for a bean already bound to this transaction. With allocate true, or a state above
      // 4, it is returned at once and skips the refresh check below. Otherwise break keeps bean
      // non-null, so no new bean is bound; with state 4 or lower the later state-5 test also
      // fails, and that bean is returned unchanged.
      for (bean = _ejb_top_bean; bean != null; bean = bean._ejb_next) {
	if (bean._ejb_trans == _caucho_trans) {
	  if (allocate || bean._ejb_state > 4)
	    return bean;
	  else
	    break;
	}
      }

      if (bean == null) {
        // Reuses the head only when no transaction holds it; otherwise a new bean goes in front.
        // Fresh beans are activated only for non-allocating callers. Allocating callers (create,
        // finders, the remove callback) get a bean with no ejbActivate call.
        if (_ejb_top_bean == null || _ejb_top_bean._ejb_trans != null) {
          bean = new Bean(this);
          bean._ejb_next = _ejb_top_bean;
          _ejb_top_bean = bean;

          if (! allocate) {
            try {
              bean.ejbActivate();
            } catch (Exception e) {
              throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
            }
          }
        }
        else
          bean = _ejb_top_bean;
        
        bean._ejb_trans = _caucho_trans;
        // The transaction is told of the bean so that it can act on the bean at completion. This
        // happens only for beans newly bound in this call.
        _caucho_trans.addObject(bean);
      }
    }

    // Runs outside the lock. A bean in state 5 is refreshed by _caucho_update when the transaction
    // may write, or when reloadStale is set and the server's doLoad judges the recorded load time
    // stale. Example: a read-only transaction with reloadStale false keeps the bean as it is.
    if (bean._ejb_state == 5 &&
	(! _caucho_trans.isReadOnly() ||
	 (reloadStale &&
	  getEntityServer().doLoad(bean._ejb_load_time))))
      bean._caucho_update();
      
    return bean;
  }

  /**
   * Serves reads that have no container transaction. The head bean is reused if free; otherwise a
   * new bean is pushed and always activated, which differs from _caucho_begin.
   */
  Bean _caucho_begin_single(boolean reloadStale)
  {
    Bean bean = null;
    
    synchronized (this) {
      if (_ejb_top_bean == null || _ejb_top_bean._ejb_trans != null) {
        bean = new Bean(this);
        bean._ejb_next = _ejb_top_bean;
        _ejb_top_bean = bean;

        try {
          bean.ejbActivate();
        } catch (Exception e) {
          throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
        }
      }
      else
        bean = _ejb_top_bean;
        
      // The bean is bound to NULL_TRANSACTION and registered with nothing, so the caller must call
      // _caucho_afterCompletion itself to free it.
      bean._ejb_trans = com.caucho.ejb.TransactionContext.NULL_TRANSACTION;
    }

    // A stale bean is only dropped from state 5 to 4 here rather than updated.
    if (reloadStale &&
	bean._ejb_state == 5 &&
	getEntityServer().doLoad(bean._ejb_load_time))
      bean._ejb_state = 4;
      
    return bean;
  }

  public void _caucho_load()
    throws javax.ejb.FinderException
  {
    // Opens a Supports transaction, asking for a reload of stale data. A RuntimeException marks it
    // rollback-only and comes back as a FinderException, and commit still runs in the finally
    // block.
    com.caucho.ejb.TransactionContext trans = container.beginSupports();
    
    try {
      Bean bean = _caucho_begin(trans, false, true);

      // If the bean is already active, then it doesn't matter
      if (bean._ejb_state == 4)
        bean._caucho_find();
    } catch (RuntimeException e) {
      trans.setRollbackOnly(e);

      throw FinderExceptionWrapper.create(e);
    } finally {
      trans.commit();
    }
  }

  //
  // callback from remove.
  //
  public void _caucho_remove_callback(Class cl, Object pk)
    throws RemoveException
  {
    com.caucho.ejb.TransactionContext trans = null;

    // Runs under a Required transaction with allocate true, so the bean is neither activated nor
    // refreshed before the callback.
    trans = container.beginRequired();
    try {
      Bean bean = _caucho_begin(trans, true, false);

      bean._caucho_remove_callback(cl, pk);
    } catch (RuntimeException e) {
      throw trans.setRollbackOnly(e);
    } finally {
      trans.commit();
    }
  }

  /**
   * Fills the five dependency records, each one a path under the given root with two recorded
   * values to compare against. The order of the entries does not matter to _caucho_is_modified.
   */
  public static void _caucho_init(com.caucho.vfs.Path _caucho_path)
  {
    _caucho_depend = new com.caucho.vfs.Depend[5];

   _caucho_depend[0] = new com.caucho.vfs.Depend(_caucho_path.lookup("./forum.ejb"),1063331495000L, 7723L);
   _caucho_depend[0].setRequireSource(true);
   _caucho_depend[1] = new com.caucho.vfs.Depend(_caucho_path.lookup("./ejb/UserBean.class"),1064602901000L, 2665L);
   _caucho_depend[1].setRequireSource(true);
   _caucho_depend[2] = new com.caucho.vfs.Depend(_caucho_path.lookup("./ejb/UserHome.class"),1064602896000L, 517L);
   _caucho_depend[2].setRequireSource(true);
   _caucho_depend[3] = new com.caucho.vfs.Depend(_caucho_path.lookup("./ejb/User.class"),1064602895000L, 1254L);
   _caucho_depend[3].setRequireSource(true);
   _caucho_depend[4] = new com.caucho.vfs.Depend(_caucho_path.lookup("./_ejb/ejb/UserBean__QPersist.class"),1064602909000L, 17909L);
   _caucho_depend[4].setRequireSource(true);
  }
  
  /**
   * Stays null until _caucho_init runs; _caucho_is_modified reads its length, so init has to come
   * first.
   */
  private static com.caucho.vfs.Depend []_caucho_depend;

  public static boolean _caucho_is_modified()
  {
    // A different runtime version id counts as modified without checking any file. Otherwise the
    // first changed dependency, scanning from the last one back, returns true.
    if (com.caucho.ejb.Version.getVersionId() != -1580669383)
      return true;

    for (int i = _caucho_depend.length - 1; i >= 0; i--)
      if (_caucho_depend[i].isModified())
	return true;
      
    return false;
  }
  
  public static class LocalHome extends com.caucho.ejb.EntityLocalHome
    implements ejb.UserHome
  {
    /**
     * The context whose primaryKey getContext uses to find the live context again if context is
     * null.
     */
    private final UserBean__EJB owner;
    private UserBean__EJB context;

    private EntityServer server;
    private ServerContainer container;

    public LocalHome(UserBean__EJB owner, UserBean__EJB context)
    {
      this.owner = owner;
      this.context = context;

      server = context.getEntityServer();
      container = server.getContainer();
    }

    /**
     * Each create makes its own new context and calls init on it before use. The bean is taken
     * with allocate true, so it is not activated. The key returned by ejbCreate is recorded
     * through postCreate, and the state is set to 5 with a load time before ejbPostCreate runs.
     */
    public User create(String name, String password, String fullName, String email)
      throws CreateException
    {
      UserBean__EJB ejb = new UserBean__EJB();
      ejb.init(server);

      TransactionContext trans = container.beginRequired();
      Bean bean = null;
      try {
        bean = ejb._caucho_begin(trans, true, false);
      
        boolean ok = false;
        try {
          bean._ejb_flags = 1;
	  int primaryKey = bean.ejbCreate(name, password, fullName, email);
	  ejb.postCreate(new Integer(primaryKey));
          bean._ejb_state = 5;
	  bean._ejb_load_time = com.caucho.util.Alarm.getCurrentTime();

          bean.ejbPostCreate(name, password, fullName, email);

	  ok = true;
	} finally {
	  if (! ok)
	    trans.setRollbackOnly();
	}
      } catch (RuntimeException e) {
	// Only RuntimeExceptions reach this catch. Setting state 1 here means _caucho_afterCompletion
	// later moves the bean to 4, so it is reloaded before it is used again.
	if (bean != null)
	  bean._ejb_state = 1;

	throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }

      return (User) ejb.getEJBLocalObject();
    }

    public Collection findAll()
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();
      Bean bean = null;

      try {
        Collection result;
        
        // Finders use the home's context and allocate true, so no activation or refresh happens
        // before the query runs.
        bean = getContext()._caucho_begin(trans, true, false);
        trans.sync();

        result = bean.ejbFindAll();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    public User findByName(String name)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();
      Bean bean = null;

      try {
        User result;
        
        // Same pattern as findAll; whatever ejbFindByName returns is handed back as is.
        bean = getContext()._caucho_begin(trans, true, false);
        trans.sync();

        result = bean.ejbFindByName(name);
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    public User findByPrimaryKey(int key)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();
      Bean bean = null;

      try {
        User result;
        
        bean = getContext()._caucho_begin(trans, true, false);
        trans.sync();

        // The finder gives back only an int key. It is boxed and passed to server.getContext, and
        // that context's local object is returned instead of this home's. Example: key 7 becomes
        // Integer 7, which finds the context for 7 and returns its Local.
        int primaryKey = bean.ejbFindByPrimaryKey(key);

        com.caucho.ejb.QEntityContext cxt;
        Integer primaryKeyObj = new Integer(primaryKey);
        cxt = server.getContext(primaryKeyObj, true);
        result = (User) cxt.getEJBLocalObject();

        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    protected QEntityContext getEntityContext()
    {
      return getContext();
    }

    /**
     * Looks the context up lazily by the owner's key. Any Throwable, checked or not, is rethrown
     * as a runtime exception.
     */
    private UserBean__EJB getContext()
    {
      if (context == null) {
	try {
	  context = (UserBean__EJB) server.getContext(owner.primaryKey);
	} catch (Throwable e) {
	  throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
	}
      }

      return context;
    }

    public com.caucho.ejb.EntityServer getServer()
    {
      return server;
    }

  }
  
  public static class Local extends com.caucho.ejb.EntityLocal
    implements ejb.User
  {
    private UserBean__EJB context;
    private EntityServer server;
    private ServerContainer container;

    /**
     * Saved at construction so that getContext can find a context again after destroy has cleared
     * it.
     */
    private Object primaryKey;

    public Local(UserBean__EJB context)
    {
      this.context = context;
      server = context.getEntityServer();
      container = server.getContainer();
      primaryKey = context.getPrimaryKey();
    }

    void destroy()
    {
      context = null;
    }

    /**
     * Uses the thread's current transaction without starting one; _caucho_begin throws
     * IllegalStateException if there is none. The no-argument form always reloads stale data.
     */
    public QEntity _caucho_getBean()
    {
      TransactionContext trans = container.getTransactionContext();
      Bean bean = getContext()._caucho_begin(trans, false, true);

      return bean;
    }

    public QEntity _caucho_getBean(boolean reloadStale)
    {
      TransactionContext trans = container.getTransactionContext();
      Bean bean = getContext()._caucho_begin(trans, false, reloadStale);

      return bean;
    }

    /**
     * Deletes the entity under a Required transaction. The bean must be in state 4 or higher, and
     * pending changes are synced before ejbRemove. After removal its state is 0, its cache entry
     * is dropped by key, and its entity context is unset.
     */
    public void remove()
      throws RemoveException
    {
      try {
        TransactionContext trans = container.beginRequired();
	Bean bean = null;

	try {
	  bean = getContext()._caucho_begin(trans, false, true);
	
	  // IllegalStateException is a RuntimeException, so it is caught below, which sets state 1 and
	  // marks rollback.
	  if (bean._ejb_state < 4)
	    throw new IllegalStateException("can't remove already dead obect.");
	
	  trans.sync();
	
          bean.ejbRemove();

	  bean._ejb_state = 0;
        
          getServer().removeCache(primaryKey);

	  bean.unsetEntityContext();
        } catch (RuntimeException e) {
	  if (bean != null)
	    bean._ejb_state = 1;

	  throw trans.setRollbackOnly(e);
        } finally {
          trans.commit();
        }
      } catch (RemoveException e) {
	throw e;
      } catch (Exception e) {
	throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }

    public Handle getHandle()
    {
      return getContext().getHandle();
    }

    protected QEntityContext getEntityContext()
    {
      return getContext();
    }

    private UserBean__EJB getContext()
    {
      if (context == null) {
	try {
	  context = (UserBean__EJB) server.getContext(primaryKey);
	} catch (Throwable e) {
	  throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
	}
      }

      return context;
    }

    public com.caucho.ejb.EntityServer getServer()
    {
      return server;
    }

    /**
     * beginSingleRead may return null. In that case the bean comes from _caucho_begin_single with
     * reloadStale false, while the other single-read getters pass true.
     */
    public int getId()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(false);
        else
          bean = getContext()._caucho_begin(cxt, false, false);
        int value = bean.getId();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	// With no transaction, nothing can be marked rollback-only, so the exception is rethrown as
	// is.
	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	// With no transaction, the bean is freed here instead of by commit. Example: the getter
	// throws, state becomes 1, and afterCompletion(false) moves it to 4. On success in state 5,
	// afterCompletion(true) only clears the binding.
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    /**
     * Same single-read pattern as getId, except that a stale bean is downgraded before the read.
     */
    public java.lang.String getName()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getName();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    /**
     * Setters always open a Required transaction and never take the single-read path. A failure
     * sets state 1, so the bean is reloaded before later use.
     */
    public void setName(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setName(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * Single-read getter; the same null-context handling applies as in getId.
     */
    public java.lang.String getPassword()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getPassword();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    /**
     * Required-transaction setter, following the same steps as setName.
     */
    public void setPassword(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setPassword(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.lang.String getFullName()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getFullName();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setFullName(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setFullName(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * This business method runs under Required, unlike the plain getters, so it always has a
     * transaction and a commit.
     */
    public java.lang.String getFullNameExt()
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        java.lang.String result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.getFullNameExt();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.lang.String getEmail()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getEmail();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    /**
     * Required-transaction setter, following the same steps as setName.
     */
    public void setEmail(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setEmail(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * Single-read getter; whatever Date the bean holds is returned as is.
     */
    public java.util.Date getRegistered()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.util.Date value = bean.getRegistered();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setRegistered(java.util.Date value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setRegistered(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.util.Date getPrevLogin()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.util.Date value = bean.getPrevLogin();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setPrevLogin(java.util.Date value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setPrevLogin(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.util.Date getCurrLogin()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.util.Date value = bean.getCurrLogin();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setCurrLogin(java.util.Date value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setCurrLogin(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.lang.String getPrevAddress()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getPrevAddress();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setPrevAddress(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setPrevAddress(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public java.lang.String getCurrAddress()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        java.lang.String value = bean.getCurrAddress();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setCurrAddress(java.lang.String value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setCurrAddress(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * Single-read getter for the privilege value, with a stale bean downgraded before the read.
     */
    public int getGlobalPrivilege()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        int value = bean.getGlobalPrivilege();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setGlobalPrivilege(int value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setGlobalPrivilege(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public boolean getNotify()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        if (cxt == null)
          bean = getContext()._caucho_begin_single(true);
        else
          bean = getContext()._caucho_begin(cxt, false, true);
        boolean value = bean.getNotify();
        
        return value;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	if (cxt == null)
	  throw e;

	throw cxt.setRollbackOnly(e);
      } finally {
	if (cxt == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	} else
	  cxt.commit();
      }
    }

    public void setNotify(boolean value)
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cxt, false, true);
        bean.setNotify(value);
        
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;

	throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * isAdmin and isAnonymous both delegate to the bean under a Required transaction.
     */
    public boolean isAdmin()
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        boolean result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.isAdmin();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    public boolean isAnonymous()
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        boolean result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.isAnonymous();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * Even converting the object to a string opens and commits a Required transaction and loads
     * the bean.
     */
    public java.lang.String toString()
    {
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        java.lang.String result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.toString();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

    /**
     * Runs under Supports, unlike the other business methods, and returns the bean's collection
     * without copying it.
     */
    public java.util.Collection getTopics()
    {
      TransactionContext cxt = container.beginSupports();
      Bean bean = null;

      try {
        java.util.Collection result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.getTopics();
        
        return result;
      } catch (RuntimeException e) {
        if (bean != null)
          bean._ejb_state = 1;
	
        throw cxt.setRollbackOnly(e);
      } finally {
        cxt.commit();
      }
    }

  }

  /**
   * The bean instance the context pools. The generated code never wires a new bean, so the
   * constructor sets its context, its persistence home, its key and its entity context.
   */
  static class Bean extends UserBean__QPersist implements QEntity {
    /**
     * Next bean in the context's list; null marks the end.
     */
    Bean _ejb_next;

    Bean(UserBean__EJB context)
    {
      _ejb_context = context;
      _caucho_persist_init(context.getEntityServer().getPersistentHome());
      _caucho_setPrimaryKey(context.getPrimaryKey());
      try {
        // Checked exceptions from setEntityContext are wrapped, so the bean constructor declares
        // none and _caucho_begin can call it freely.
        setEntityContext(context);
      } catch (Exception e) {
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }

    // Called before finder queries and DELETEs, so they see this transaction's changes.
    public void _caucho_sync()
    {
      if (_ejb_state == 6)
        ejbStore();
    }

    // The only path by which setter changes reach the database.
    public void _caucho_beforeCompletion(boolean isCommitting)
    {
      if (isCommitting && _ejb_state == 6)
        ejbStore();
    }

    // Unbinds the bean so _caucho_begin can reuse it. A failed call, or changes a rollback
    // discarded, leave it to be reloaded at its next use.
    public void _caucho_afterCompletion(boolean isCommitted)
    {
      // Clearing the binding makes the bean reusable when it is at the head of the list. Example:
      // state 6 after a rollback is above 4, so it becomes 4; state 5 after a commit stays 5.
      _ejb_trans = null;
      _ejb_flags = 0;
      if (_ejb_state == 1 || (! isCommitted && _ejb_state > 4))
        _ejb_state = 4;
    }
  }
}
