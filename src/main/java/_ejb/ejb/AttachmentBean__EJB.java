/*
 * Manages the pooled Attachment bean instances for one primary key and the home and local views
 * that reach them. Beans form a list headed by _ejb_top_bean. _caucho_begin and
 * _caucho_begin_single bind one bean to the caller's transaction, reusing the head when it is
 * unbound and pushing a new bean otherwise. LocalHome creates entities and runs the key finder.
 * The Local getters and remove each open a transaction, fetch the bound bean, call it and commit,
 * setting the bean's state to 1 when a RuntimeException escapes. Bean._caucho_afterCompletion
 * unbinds beans again.
 */
package _ejb.ejb;

import com.caucho.ejb.EntityServer;
import com.caucho.ejb.FinderExceptionWrapper;
import com.caucho.ejb.QEntity;
import com.caucho.ejb.QEntityContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.TransactionContext;

import ejb.Attachment;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Context of one Attachment entity (table attachment), with its home and local view.
 */
public class AttachmentBean__EJB extends com.caucho.ejb.QEntityContext {
  /**
   * Receives the exceptions thrown while destroy releases each bean.
   */
  private static com.caucho.vfs.WriteStream dbg = com.caucho.vfs.LogStream.open("/caucho.com/ejb/bean");

  com.caucho.ejb.ServerContainer container;
  com.caucho.ejb.EntityServer server;
  private Local viewLocal;

  /**
   * Head of the singly linked list of beans, chained through Bean._ejb_next and changed only while
   * holding this context's lock.
   */
  Bean _ejb_top_bean;

  public AttachmentBean__EJB()
  {
  }

  public void destroy()
    throws Exception
  {
    // The list is detached under the lock, and then each bean is passivated if its state is 4 or
    // more, unset if above 1, and set to 1. An exception is logged so the remaining beans are
    // still released.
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
      if (viewLocal != null)
        viewLocal.destroy();
      viewLocal = null;
    }
  }

  protected void init(com.caucho.ejb.EntityServer server)
  {
    this.server = server;
    container = server.getContainer();
  }

  public EJBLocalObject getEJBLocalObject()
  {
    // Created on first use and returned on every later call until destroy discards it.
    if (viewLocal == null)
      viewLocal = new AttachmentBean__EJB.Local(this);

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
    return new LocalHome(this, this);
  }

  // Finds or allocates the bean instance bound to the given transaction.
  Bean _caucho_begin(com.caucho.ejb.TransactionContext _caucho_trans,
                     boolean allocate, boolean reloadStale)
  {
    // A null context is rejected; calls with no transaction go through _caucho_begin_single
    // instead.
    if (_caucho_trans == null)
      throw new IllegalStateException();

    Bean bean = null;
    
    synchronized (this) {
      // A bean already bound to this transaction is returned when allocate is set or its state is
      // above 4. Otherwise the break keeps bean non-null, so no new bean is bound and the
      // staleness test below decides. Example: allocate false with state 4 breaks and returns the
      // bean untouched.
      for (bean = _ejb_top_bean; bean != null; bean = bean._ejb_next) {
	if (bean._ejb_trans == _caucho_trans) {
	  if (allocate || bean._ejb_state > 4)
	    return bean;
	  else
	    break;
	}
      }

      if (bean == null) {
        // Only the head is tested for reuse. An unbound bean further down the list is not picked,
        // so a bound head always leads to a new bean pushed in front.
        if (_ejb_top_bean == null || _ejb_top_bean._ejb_trans != null) {
          bean = new Bean(this);
          bean._ejb_next = _ejb_top_bean;
          _ejb_top_bean = bean;

          // A freshly allocated bean is activated only for callers that did not ask to allocate.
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
        _caucho_trans.addObject(bean);
      }
    }

    // Runs outside the lock. A bean in state 5 is refreshed by _caucho_update when the transaction
    // may write, or when reloadStale is set and doLoad accepts its load time.
    if (bean._ejb_state == 5 &&
	(! _caucho_trans.isReadOnly() ||
	 (reloadStale &&
	  getEntityServer().doLoad(bean._ejb_load_time))))
      bean._caucho_update();
      
    return bean;
  }

  // Variant of _caucho_begin for calls made with no transaction context.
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
        
      // Binding to NULL_TRANSACTION marks the bean as taken, so later callers will not reuse it as
      // the head until _caucho_afterCompletion clears the binding.
      bean._ejb_trans = com.caucho.ejb.TransactionContext.NULL_TRANSACTION;
    }

    // Here a stale state-5 bean is only dropped back to 4, without calling _caucho_update.
    if (reloadStale &&
	bean._ejb_state == 5 &&
	getEntityServer().doLoad(bean._ejb_load_time))
      bean._ejb_state = 4;
      
    return bean;
  }

  public void _caucho_load()
    throws javax.ejb.FinderException
  {
    com.caucho.ejb.TransactionContext trans = container.beginSupports();
    
    try {
      Bean bean = _caucho_begin(trans, false, true);

      // Only a bean in state 4 runs _caucho_find. A RuntimeException marks the transaction for
      // rollback and is rethrown as a FinderException, and commit runs either way.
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

    trans = container.beginRequired();
    try {
      // allocate is true, so a bean already bound to this transaction is returned at once,
      // skipping the refresh test.
      Bean bean = _caucho_begin(trans, true, false);

      bean._caucho_remove_callback(cl, pk);
    } catch (RuntimeException e) {
      throw trans.setRollbackOnly(e);
    } finally {
      trans.commit();
    }
  }
  
  public static class LocalHome extends com.caucho.ejb.EntityLocalHome
    implements ejb.AttachmentHome
  {
    private final AttachmentBean__EJB owner;
    private AttachmentBean__EJB context;

    private EntityServer server;
    private ServerContainer container;

    public LocalHome(AttachmentBean__EJB owner, AttachmentBean__EJB context)
    {
      this.owner = owner;
      this.context = context;

      server = context.getEntityServer();
      container = server.getContainer();
    }

    public Attachment create(ejb.Topic topic, String name)
      throws CreateException
    {
      // Each create builds a fresh context for the new entity, and the returned local object
      // belongs to it, not to this home's context.
      AttachmentBean__EJB ejb = new AttachmentBean__EJB();
      ejb.init(server);

      TransactionContext trans = container.beginRequired();
      Bean bean = null;
      try {
        bean = ejb._caucho_begin(trans, true, false);
      
        boolean ok = false;
        try {
          // The ok flag makes any exception, checked ones such as CreateException included, mark
          // the transaction for rollback. A RuntimeException also sets the bean's state to 1.
          bean._ejb_flags = 1;
	  int primaryKey = bean.ejbCreate(topic, name);
	  // ejbCreate returns the int key, which is boxed for postCreate; state 5 and the load time
	  // are set before ejbPostCreate runs.
	  ejb.postCreate(new Integer(primaryKey));
          bean._ejb_state = 5;
	  bean._ejb_load_time = com.caucho.util.Alarm.getCurrentTime();

          bean.ejbPostCreate(topic, name);

	  ok = true;
	} finally {
	  if (! ok)
	    trans.setRollbackOnly();
	}
      } catch (RuntimeException e) {
	if (bean != null)
	  bean._ejb_state = 1;

	throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }

      return (Attachment) ejb.getEJBLocalObject();
    }

    public Attachment findByPrimaryKey(int key)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();
      Bean bean = null;

      try {
        Attachment result;
        
        // The finder runs on a bean of this home's context; the result is the context the server
        // holds for the found key.
        bean = getContext()._caucho_begin(trans, true, false);
        trans.sync();

        int primaryKey = bean.ejbFindByPrimaryKey(key);

        result = (Attachment) server.getContext(new Integer(primaryKey), true).getEJBLocalObject();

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

    private AttachmentBean__EJB getContext()
    {
      if (context == null) {
	try {
	  // Looked up lazily by the owner's key; any Throwable from the lookup is rethrown as a
	  // runtime exception.
	  context = (AttachmentBean__EJB) server.getContext(owner.primaryKey);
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
    implements ejb.Attachment
  {
    private AttachmentBean__EJB context;
    private EntityServer server;
    private ServerContainer container;

    /**
     * Kept from construction so getContext can look the context up again after destroy clears it.
     */
    private Object primaryKey;

    public Local(AttachmentBean__EJB context)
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

    public void remove()
      throws RemoveException
    {
      try {
        TransactionContext trans = container.beginRequired();
	Bean bean = null;

	try {
	  bean = getContext()._caucho_begin(trans, false, true);
	
	  // Beans in a state below 4 are refused. After ejbRemove the state becomes 0, the key leaves
	  // the server cache, and then the entity context is unset.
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

    private AttachmentBean__EJB getContext()
    {
      if (context == null) {
	try {
	  context = (AttachmentBean__EJB) server.getContext(primaryKey);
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

    public int getId()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        // beginSingleRead may return null. The bean is then bound without a transaction and
        // released in finally through _caucho_afterCompletion, committed unless a RuntimeException
        // set its state to 1. Example: a failing getId sets state 1, and afterCompletion(false)
        // then moves it to 4.
        if (cxt == null)
          bean = getContext()._caucho_begin_single(false);
        else
          bean = getContext()._caucho_begin(cxt, false, false);
        int value = bean.getId();
        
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

    public java.lang.String getName()
    {
      TransactionContext cxt = null;
      Bean bean = null;

      try {
        cxt = container.beginSingleRead();

        // Unlike getId, reloadStale is true here, so the doLoad staleness test applies before the
        // name is read.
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

    public long getSize()
    {
      // getSize always runs in a required transaction, with no single-read path.
      TransactionContext cxt = container.beginRequired();
      Bean bean = null;

      try {
        long result;
        
        bean = getContext()._caucho_begin(cxt, false, true);
        result = bean.getSize();
        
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
  static class Bean extends AttachmentBean__QPersist implements QEntity {
    Bean _ejb_next;

    Bean(AttachmentBean__EJB context)
    {
      _ejb_context = context;
      _caucho_persist_init(context.getEntityServer().getPersistentHome());
      _caucho_setPrimaryKey(context.getPrimaryKey());
      try {
        setEntityContext(context);
      } catch (Exception e) {
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }

    // Nothing is ever stored: the entity has no setters a caller can reach.
    public void _caucho_sync()
    {
    }

    /**
     * Nothing is flushed before completion, matching the empty _caucho_sync.
     */
    public void _caucho_beforeCompletion(boolean isCommitting)
    {
    }

    // Unbinds the bean so _caucho_begin can reuse it. A failed call, or changes a rollback
    // discarded, leave it to be reloaded at its next use.
    public void _caucho_afterCompletion(boolean isCommitted)
    {
      _ejb_trans = null;
      _ejb_flags = 0;
      // Example: a rolled-back call turns state 5 into 4, a committed one keeps 5, and state 1
      // becomes 4 either way.
      if (_ejb_state == 1 || (! isCommitted && _ejb_state > 4))
        _ejb_state = 4;
    }
  }
}
