/*
 * Caches Topic entity bean instances per transaction and routes the local-home and local-interface
 * calls through them. Each call opens or joins a transaction on the container, gets a bean from
 * _caucho_begin (or from _caucho_begin_single when a single-read getter finds no transaction),
 * runs the matching bean method, marks the transaction rollback-only on a runtime failure, and
 * commits in a finally block. The context keeps a linked list of beans headed by _ejb_top_bean,
 * guarded by its own monitor. Each bean's _ejb_state decides whether it is activated, refreshed,
 * stored or reset. init must run before any call that reaches container or server, and
 * _caucho_init must run before _caucho_is_modified.
 */
package _ejb.ejb;

import com.caucho.ejb.EJBExceptionWrapper;
import com.caucho.ejb.EntityLocal;
import com.caucho.ejb.EntityLocalHome;
import com.caucho.ejb.EntityServer;
import com.caucho.ejb.FinderExceptionWrapper;
import com.caucho.ejb.QEntity;
import com.caucho.ejb.QEntityContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.TransactionContext;
import com.caucho.ejb.Version;
import com.caucho.util.Alarm;
import com.caucho.vfs.Depend;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.Path;
import com.caucho.vfs.WriteStream;

import ejb.Forum;
import ejb.Topic;
import ejb.TopicHome;
import ejb.User;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * <p>The EntityServer Skeleton handles all the caching for the EntityBean.
 */
public class TopicBean__EJB extends QEntityContext
{
  /**
   * Only destroy writes here: it logs each bean whose teardown fails and then goes on with the
   * next bean.
   */
  private static WriteStream dbg = LogStream.open("/caucho.com/ejb/bean");
  
  /**
   * Head of a singly linked list chained through _ejb_next. Each bean is bound to at most one
   * transaction through _ejb_trans. The list is read and changed only while this context's monitor
   * is held.
   */
  Bean _ejb_top_bean;

  /**
   * Set by init and nulled by destroy. _caucho_load, _caucho_remove_callback and update
   * dereference it, so they fail with NullPointerException after destroy or before init.
   */
  ServerContainer container;
  EntityServer server;

  /**
   * Created on first use by getEJBLocalObject and torn down by destroy. One Local is shared by
   * every caller of this context.
   */
  private Local viewLocal;

  /**
   * <p>Returns the main bean for this transaction.
   */
  Bean _caucho_begin(TransactionContext trans, boolean skipLoad,
		     boolean reloadStale)
  {
    // A null transaction is refused. The Local single-read getters use _caucho_begin_single when
    // they have no transaction.
    if (trans == null) {
      throw new IllegalStateException();
    }
    
    Bean bean;
    
    synchronized (this) {
      // Looks for a bean already bound to this transaction. A match is returned directly when
      // skipLoad is set or its state is above 4. Otherwise the loop breaks with bean still set,
      // which skips the binding block and, because the state is not 5, also skips the refresh
      // below, so the same bean is returned unchanged.
      for (bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	if (bean._ejb_trans == trans) {
	  if (skipLoad)
	    return bean;
	  else if (bean._ejb_state > 4)
	    return bean;
	  break;
	}
      }

      // Only the head of the list is ever reused. If the head is bound elsewhere, a fresh bean is
      // pushed in front. Example: with the head bound to transaction A, a call for B creates a new
      // bean, links it to the old head and makes it the head.
      if (bean == null) {
	// reuse the top bean when it isn't bound to a transaction
	if (_ejb_top_bean != null &&
	    _ejb_top_bean._ejb_trans == null) {
	  bean = _ejb_top_bean;
	}
	else {
	  bean = new Bean(this);
	  bean._ejb_next = _ejb_top_bean;
	  _ejb_top_bean = bean;

	  // Callers that pass skipLoad (create, the finders, the home methods and the remove callback)
	  // get a new bean that has not been activated.
	  if (! skipLoad) {
	    try {
	      bean.ejbActivate();
	    } catch (Exception e) {
	      throw EJBExceptionWrapper.createRuntime(e);
	    }
	  }
	}

	// Binding and registering happen in the same lock as the reuse check, so two threads can never
	// bind the same unbound head to different transactions.
	bean._ejb_trans = trans;
	
	trans.addObject(bean);
      }
    }

    // This runs outside the lock. A state 5 bean is always refreshed through _caucho_update in a
    // writable transaction. In a read-only one it is refreshed only when reloadStale is set and
    // doLoad accepts the bean's last load time.
    if (bean._ejb_state == 5) {
      if (! trans.isReadOnly())
	bean._caucho_update();
      else if (reloadStale &&
	       getEntityServer().doLoad(bean._ejb_load_time)) {
	bean._caucho_update();
      }
    }
    
    return bean;
  }

  /**
   * <p>Returns the bean for a call outside a transaction.
   */
  Bean _caucho_begin_single(boolean reloadStale)
  {
    Bean bean;
    
    synchronized (this) {
      // Same head-reuse rule as _caucho_begin. Because this path has no skipLoad option, a newly
      // created bean is always activated.
      if (_ejb_top_bean != null &&
	  _ejb_top_bean._ejb_trans == null) {
	bean = _ejb_top_bean;
      }
      else {
	bean = new Bean(this);
	bean._ejb_next = _ejb_top_bean;
	_ejb_top_bean = bean;

	try {
	  bean.ejbActivate();
	} catch (Exception e) {
	  throw EJBExceptionWrapper.createRuntime(e);
	}
      }

      // Binds the bean to the shared NULL_TRANSACTION marker and registers it with no transaction.
      // The caller must therefore unbind it with _caucho_afterCompletion, as the Local single-read
      // getters do in their finally blocks. While the bean stays bound, a concurrent call sees the
      // head as taken and pushes a new bean.
      bean._ejb_trans = TransactionContext.NULL_TRANSACTION;
    }

    // Outside a transaction nothing is refreshed here. A state 5 bean is instead dropped back to 4
    // when reloadStale is set and doLoad accepts its load time, which is the state _caucho_load
    // answers with _caucho_find.
    if (reloadStale &&
	bean._ejb_state == 5 &&
	getEntityServer().doLoad(bean._ejb_load_time)) {
      bean._ejb_state = 4;
    }

    return bean;
  }

  /**
   * <p>Used for dependency checking.
   */
  public static void _caucho_init(Path sourceRoot)
  {
    // Must run before _caucho_is_modified, which reads this array without a null check. Builds
    // five entries, each pairing a path under sourceRoot with two fixed numbers passed to Depend.
    _caucho_depend = new Depend[5];
    _caucho_depend[0]
    = new Depend(sourceRoot.lookup("./forum.ejb"),
		     1063331495000L,
		     7723);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1]
    = new Depend(sourceRoot.lookup("./ejb/TopicBean.class"),
		     1064602904000L,
		     3856);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2]
    = new Depend(sourceRoot.lookup("./ejb/TopicHome.class"),
		     1064602897000L,
		     707);
    _caucho_depend[2].setRequireSource(true);
    _caucho_depend[3]
    = new Depend(sourceRoot.lookup("./ejb/Topic.class"),
		     1064602897000L,
		     922);
    _caucho_depend[3].setRequireSource(true);
    _caucho_depend[4]
    = new Depend(sourceRoot.lookup("./_ejb/ejb/TopicBean__QPersist.class"),
		     1064602908000L,
		     21547);
    _caucho_depend[4].setRequireSource(true);
  }

  /**
   * Null until _caucho_init runs. It is static, so one set of dependencies serves every instance.
   */
  private static Depend []_caucho_depend;

  /**
   * <p>Returns true if the files have changed.
   */
  public static boolean _caucho_is_modified()
  {
    // If Version.getVersionId differs from the fixed value here, the result is modified before any
    // file is checked.
    if (Version.getVersionId() != -1580669383)
      return true;
    
    // Scans from the last entry down and stops at the first Depend that reports a change. The
    // order changes only which file is checked first, not the result.
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified()) {
	return true;
      }
    }

    return false;
  }

  /**
   * Loads the bean's state.
   */
  public void _caucho_load()
    throws FinderException
  {
    TransactionContext trans = container.beginSupports();
    
    try {
      // reloadStale is true, so in a read-only transaction a stale state 5 bean is refreshed. Only
      // a bean left in state 4 is then located through _caucho_find.
      Bean bean = _caucho_begin(trans, false, true);

      if (bean._ejb_state == 4) {
	bean._caucho_find();
      }
    } catch (RuntimeException e) {
      // The runtime failure marks the transaction rollback-only. It is then rethrown wrapped as
      // the FinderException this method declares, while the finally block still commits.
      trans.setRollbackOnly(e);
      throw FinderExceptionWrapper.create(e);
    } finally {
      trans.commit();
    }
  }
  
  /**
   * <p>Callback to remove the bean.
   */
  public void _caucho_remove_callback(Class cl, Object pk)
    throws RemoveException
  {
    TransactionContext trans = container.beginRequired();
    
    try {
      // skipLoad is true, so the bean is neither activated nor refreshed before the removal
      // callback, and a bean already bound to this transaction is returned as it is.
      Bean bean = _caucho_begin(trans, true, false);

      bean._caucho_remove_callback(cl, pk);
    } catch (RuntimeException e) {
      throw trans.setRollbackOnly(e);
    } finally {
      trans.commit();
    }
  }
  
/**
   * Creates the LocalHome used to access the bean.
   */
  protected EJBLocalHome createLocalHome()
  {
    // The same context is passed as both owner and context, so the home's getContext returns it
    // directly and never looks one up through the server.
    return new LocalHome(this, this);
  }

  /**
   * Destroys the context and releases the cached beans.
   */
  public void destroy() throws Exception
  {
    // Everything runs under the monitor, so no _caucho_begin call can add or reuse a bean while
    // the list is torn down.
    synchronized(this) {
      Bean bean = _ejb_top_bean;
      // The list is detached before super.destroy, so the loop below walks a chain that no other
      // caller can reach.
      _ejb_top_bean = null;

      super.destroy();
      
      // Each bean is torn down in its own try block, so a failing bean is logged and the rest are
      // still released. Beans in state 4 or above are passivated, those above 1 lose their entity
      // context, and every bean ends in state 1.
      for (; bean != null; bean = bean._ejb_next) {
	try {
	  if (bean._ejb_state >= 4) {
	    bean.ejbPassivate();
	  }
	  
	  if (bean._ejb_state > 1) {
	    bean.unsetEntityContext();
	  }
	  
	  bean._ejb_state = 1;
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
      
      server = null;
      container = null;

      // Clearing the Local's context makes its next call look up a context by key through the
      // server instead of using this destroyed one.
      if (viewLocal != null) {
	viewLocal.destroy();
      }

      viewLocal = null;
    }
  }
  
  /**
   * Returns the local interface
   */
  public EJBLocalObject getEJBLocalObject()
  {
    // Built on first request and reused afterwards. Local copies this context's primary key in its
    // constructor, and create calls this only after postCreate has received the key.
    if (viewLocal == null) {
      viewLocal = new Local(this);
    }
    
    return viewLocal;
  }

  /**
   * Returns the entity server for the context.
   */
  public EntityServer getEntityServer()
  {
    return server;
  }

  public com.caucho.ejb.AbstractServer getServer()
  {
    return server;
  }
  
  /**
   * Must be called before createLocalHome or any transactional method, because they read server or
   * container.
   */
  protected void init(EntityServer server)
  {
    this.server = server;
    this.container = server.getContainer();
  }

  /**
   * <p>Update the entity server after some change.
   */
  public void update()
  {
    // Uses the container's current transaction instead of beginning one, and never commits it. A
    // null current transaction makes _caucho_begin throw IllegalStateException.
    TransactionContext trans = container.getTransactionContext();
    
    Bean bean = _caucho_begin(trans, false, false);

    bean._caucho_update();
  }

  /**
   * Home view. Each creation, finder and home method runs inside its own begin,
   * rollback-on-failure and commit bracket.
   */
  public static class LocalHome extends EntityLocalHome
    implements TopicHome
  {
    /**
     * Supplies the primary key that getContext uses when context is null.
     */
    private final TopicBean__EJB owner;
    private TopicBean__EJB context;
    private com.caucho.ejb.EntityServer server;
    private ServerContainer container;

    public LocalHome(TopicBean__EJB owner, TopicBean__EJB context)
    {
      this.owner = owner;
      this.context = context;
      this.server = context.getEntityServer();
      this.container = server.getContainer();
    }

    public void closeThread(Topic topic)
      throws FinderException
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        // skipLoad is true, so the home method runs on a bean that has not been activated or
        // refreshed.
        bean = getContext()._caucho_begin(trans, true, false);

        bean.ejbHomeCloseThread(topic);
      } catch (RuntimeException e) {
	if (bean != null) {
	  // State 1 makes _caucho_afterCompletion return the bean to state 4 when the transaction
	  // completes. The same reset appears in every catch block below.
	  bean._ejb_state = 1;
	}
	
        throw trans.setRollbackOnly(e);
      } finally {
	trans.commit();
      }
    }

    public Topic create(Forum forum, User user,
		 String subject, String text)
      throws CreateException
    {
      // Each create gets a brand-new context instead of this home's, so the new entity never
      // shares its bean list with another key.
      TopicBean__EJB ejb = new TopicBean__EJB();

      ejb.init(server);

      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        // The fresh context's list is empty, so this creates and binds a new bean without
        // activating it, since no row exists to load yet.
        bean = ejb._caucho_begin(trans, true, false);

        boolean isOkay = false;

        try {
          // Set before ejbCreate. _caucho_afterCompletion resets flags to 0.
          bean._ejb_flags = 1;

          int id = bean.ejbCreate(forum, user, subject, text);

          Integer primaryKey = new Integer(id);

          // The key reaches the context before any local object is built, because Local copies the
          // context's primary key when it is constructed.
          ejb.postCreate(primaryKey);

          // Marks the bean loaded as of now. _caucho_begin returns a state 5 bean already bound to
          // this transaction without refreshing it, so ejbPostCreate and later calls in the same
          // transaction use these fields.
          bean._ejb_state = 5;
	  bean._ejb_load_time = Alarm.getCurrentTime();
	  
          bean.ejbPostCreate(forum, user, subject, text);
          
          isOkay = true;
        } finally {
          // Any exception, checked or not, leaves isOkay false and marks the transaction
          // rollback-only. A checked CreateException from ejbCreate then propagates unchanged
          // after the outer finally commits.
          if (! isOkay)
            trans.setRollbackOnly();
        }
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}
	
        throw trans.setRollbackOnly(e);
      } finally {
	trans.commit();
      }
      
      // Returned after the commit. The object belongs to the new context, not to this home's
      // context.
      return (Topic) ejb.getEJBLocalObject();
    }

    public Topic create(Topic parent, User user,
		 String subject, String text)
      throws CreateException
    {
      TopicBean__EJB ejb = new TopicBean__EJB();

      ejb.init(server);

      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        bean = ejb._caucho_begin(trans, true, false);

        boolean isOkay = false;

        try {
          bean._ejb_flags = 1;

          // Same sequence as the forum overload. Only the parent-topic arguments to ejbCreate and
          // ejbPostCreate differ.
          int id = bean.ejbCreate(parent, user, subject, text);

          Integer primaryKey = new Integer(id);

          ejb.postCreate(primaryKey);

          bean._ejb_state = 5;
	  bean._ejb_load_time = Alarm.getCurrentTime();
	  
          bean.ejbPostCreate(parent, user, subject, text);
          
          isOkay = true;
        } finally {
          if (! isOkay)
            trans.setRollbackOnly();
        }
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}
	
        throw trans.setRollbackOnly(e);
      } finally {
	trans.commit();
      }
      
      return (Topic) ejb.getEJBLocalObject();
    }

    public Topic findByPrimaryKey(int id)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, true, false);

	// Flushes this transaction's beans before the finder queries.
	trans.sync();
	
        int pk = bean.ejbFindByPrimaryKey(id);
        Integer primaryKey = new Integer(pk);

	// The finder yields only an int key. The returned Topic is the local object of the server's
	// context for that key, not of the bean that ran the query. Example: a query returning 42
	// yields the Local of the context for Integer 42.
	Topic local = (Topic) server.getContext(primaryKey, true).getEJBLocalObject();
        return local;
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    public Collection findBySubjectLike(String subject)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, true, false);

	trans.sync();
	
        // Returns the bean's finder collection as it is. Unlike findByPrimaryKey, no per-key
        // context is looked up here.
        return bean.ejbFindBySubjectLike(subject);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public Collection findRoot(Forum forum)
      throws FinderException
    {
      TransactionContext trans = container.beginSupports();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, true, false);

	trans.sync();
	
        return bean.ejbFindRoot(forum);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    private TopicBean__EJB getContext()
    {
      if (context == null) {
        try {
          // Looks up a context by the owner's primary key only when none was given. Any failure,
          // checked or not, becomes a runtime exception.
          context = (TopicBean__EJB) server.getContext(owner.primaryKey);
        } catch (Throwable e) {
          throw EJBExceptionWrapper.createRuntime(e);
        }
      }

      return context;
    }

    protected QEntityContext getEntityContext()
    {
      return getContext();
    }

    public EntityServer getServer()
    {
      return server;
    }

    public void openThread(Topic topic)
      throws FinderException
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        // Same bracket as closeThread: a required transaction and a bean that is not loaded.
        bean = getContext()._caucho_begin(trans, true, false);

        bean.ejbHomeOpenThread(topic);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
	trans.commit();
      }
    }

  }

  /**
   * The local view.
   */
  public static class Local extends EntityLocal
    implements Topic
  {
    private TopicBean__EJB context;
    private com.caucho.ejb.EntityServer server;
    private ServerContainer container;
    /**
     * Captured at construction, so getContext can find a replacement context through the server
     * after destroy has cleared context.
     */
    private Object primaryKey;

    public Local(TopicBean__EJB context)
    {
      this.context = context;
      this.server = context.getEntityServer();
      this.container = server.getContainer();
      this.primaryKey = context.getPrimaryKey();
    }

    public QEntity _caucho_getBean()
    {
      TransactionContext trans = container.getTransactionContext();

      // Uses the container's current transaction without beginning or committing one, and always
      // passes reloadStale as true.
      return getContext()._caucho_begin(trans, false, true);
    }

    public QEntity _caucho_getBean(boolean reloadStale)
    {
      TransactionContext trans = container.getTransactionContext();

      // Same as the overload above, except that the caller chooses reloadStale.
      return getContext()._caucho_begin(trans, false, reloadStale);
    }

    void destroy()
    {
      // Called by the owning context's destroy. Later calls then look up a context by primaryKey.
      context = null;
    }

    
    public boolean getActive()
    {
      // A null result means no transaction is active. This getter then manages the bean itself
      // instead of committing.
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          // With reloadStale true, a stale state 5 bean drops back to state 4 before the read.
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getActive();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        // Without a transaction there is nothing to mark rollback-only, so the original exception
        // is rethrown as it is.
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        // Unbinds the bean from NULL_TRANSACTION. Example: if bean.getActive throws, the catch
        // leaves state 1, so afterCompletion receives false, sets the state to 4 and clears trans
        // and flags.
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }

    public Collection getAttachments()
    {
      // Uses beginSupports rather than the single-read bracket, so it always ends with a commit on
      // a TransactionContext.
      TransactionContext trans = container.beginSupports();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.getAttachments();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public Collection getChildren()
    {
      TransactionContext trans = container.beginSupports();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.getChildren();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    private TopicBean__EJB getContext()
    {
      if (context == null) {
        try {
          // Looks up a context by the captured key only when destroy has cleared it. Failures
          // become runtime exceptions.
          context = (TopicBean__EJB) server.getContext(primaryKey);
        } catch (Throwable e) {
          throw EJBExceptionWrapper.createRuntime(e);
        }
      }

      return context;
    }

    protected QEntityContext getEntityContext()
    {
      return getContext();
    }

    public Forum getForum()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getForum();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }

    public Handle getHandle()
    {
      // Delegates to the context without any transaction bracket.
      return getContext().getHandle();
    }

    public int getId()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          // Unlike the other single-read getters, reloadStale is false here. The outside-transaction
          // path never drops state 5 to 4, and a read-only transaction never refreshes.
          bean = getContext()._caucho_begin_single(false);
        }
        else {
          // reloadStale is false here as well, so the id is never the reason for a refresh.
          bean = getContext()._caucho_begin(trans, false, false);
        }

        return bean.getId();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }

    public Topic getLastReply()
    {
      // Unlike the plain field getters, getLastReply, getRoot and getSubtopicsCount begin a
      // required transaction, so they never take the single-read path.
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.getLastReply();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public Topic getParent()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getParent();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public Date getPosted()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getPosted();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public Topic getRoot()
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.getRoot();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    public EntityServer getServer()
    {
      return server;
    }
    
    public String getSubject()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getSubject();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public int getSubtopicsCount()
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.getSubtopicsCount();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public String getText()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getText();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public User getUser()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getUser();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public int getViewed()
    {
      TransactionContext trans = container.beginSingleRead();

      Bean bean = null;
      
      try {
        if (trans == null) {
          bean = getContext()._caucho_begin_single(true);
        }
        else {
          bean = getContext()._caucho_begin(trans, false, true);
        }

        return bean.getViewed();
      } catch (RuntimeException e) {
        if (bean != null) {
          bean._ejb_state = 1;
        }
	
        if (trans == null)
	  throw e;
	else
          throw trans.setRollbackOnly(e);
      } finally {
        if (trans == null) {
	  if (bean != null)
	    bean._caucho_afterCompletion(bean._ejb_state != 1);
	}
        else
	  trans.commit();
      }
    }
    public void incViewed()
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        // reloadStale is true, so a read-only context is reloaded before the count changes when it is stale.
        bean = getContext()._caucho_begin(trans, false, true);

        bean.incViewed();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    public void remove()
      throws RemoveException
    {
      try {
        TransactionContext trans = container.beginRequired();

        Bean bean = null;
	
        try {
          // skipLoad is false, so unlike the home's remove callback, the bean is activated or
          // refreshed before removal.
          bean = getContext()._caucho_begin(trans, false, true);

          // States below 4 are refused. That covers 0 after an earlier remove and 1 after a failed
          // call.
          if (bean._ejb_state < 4)
      	    throw new IllegalStateException("can't remove already dead obect.");

          // Flushes pending stores before ejbRemove runs.
          trans.sync();

          bean.ejbRemove();

          // State 0 marks the bean removed, and _caucho_afterCompletion leaves 0 unchanged. The
          // key is dropped from the server cache and the entity context unset only after ejbRemove
          // succeeds.
          bean._ejb_state = 0;

          getServer().removeCache(primaryKey);

          bean.unsetEntityContext();
        } catch (RuntimeException e) {
  	  if (bean != null) {
  	    bean._ejb_state = 1;
  	  }

          throw trans.setRollbackOnly(e);
        } finally {
          trans.commit();
        }
      } catch (RemoveException e) {
        throw e;
      } catch (Exception e) {
        throw EJBExceptionWrapper.createRuntime(e);
      }
    }


    public void setActive(boolean active)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        // Every setter below follows this bracket: a required transaction, a bean fetched with
        // reloadStale true, and a reset to state 1 on a runtime failure.
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setActive(active);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setForum(Forum forum)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setForum(forum);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setParent(Topic parent)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setParent(parent);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setPosted(Date posted)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setPosted(posted);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setSubject(String subject)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setSubject(subject);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setText(String text)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setText(text);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setUser(User user)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setUser(user);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }
    public void setViewed(int viewed)
    {
      TransactionContext trans = container.beginRequired();

      TopicBean__QPersist bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        bean.setViewed(viewed);
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

    /**
     * Even toString begins a required transaction and fetches the bean with reloadStale true, so a
     * log line can cause a bean to be activated or refreshed.
     */
    public String toString()
    {
      TransactionContext trans = container.beginRequired();

      Bean bean = null;
      
      try {
        bean = getContext()._caucho_begin(trans, false, true);

        return bean.toString();
      } catch (RuntimeException e) {
	if (bean != null) {
	  bean._ejb_state = 1;
	}

        throw trans.setRollbackOnly(e);
      } finally {
        trans.commit();
      }
    }

  }

  /**
   * The bean instance the context pools. The generated code never wires a new bean, so the
   * constructor sets its context, its persistence home, its key and its entity context.
   */
  static class Bean extends TopicBean__QPersist implements QEntity {
    /**
     * Next older bean in the context's list. Only _caucho_begin's search, the reuse checks and
     * destroy follow it.
     */
    Bean _ejb_next;

    Bean(TopicBean__EJB context)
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

    // Called before finder queries and DELETEs, so they see this transaction's changes.
    public void _caucho_sync()
    {
      // Only state 6 triggers a store. States 4 and 5 are left untouched.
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
      _ejb_trans = null;
      _ejb_flags = 0;
      // Example: a committed state 5 bean stays 5, and a state 6 bean after a rollback drops to 4.
      // State 0 from remove is left alone, whatever the outcome.
      if (_ejb_state == 1 || (! isCommitted && _ejb_state > 4))
        _ejb_state = 4;
    }
  }
}
