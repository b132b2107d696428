/*
 * Runs the forum controller as a stateless session component. A context object keeps a linked pool
 * of bean instances and one shared local view, and the local home hands that view to every caller.
 * Each view method begins a required transaction, borrows an idle bean through _caucho_begin,
 * delegates the call, then commits and marks the bean idle again. destroy runs ejbRemove on every
 * pooled bean and empties the pool. The static _caucho_init must run before _caucho_is_modified,
 * because the second reads the dependency array the first fills.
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
import ejb.Forum;
import ejb.ForumCtrl;
import ejb.Topic;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.Handle;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Serves as the session context for every pooled bean, since each Bean receives this object in its
 * constructor. It also owns the pool head and the lazily built view.
 */
public class ForumCtrlBean__EJB extends QSessionContext {
  /**
   * Log stream shared by all instances; destroy writes ejbRemove failures here so that one failing
   * bean does not stop the rest from being removed.
   */
  private static WriteStream dbg=LogStream.open("/caucho.com/ejb/bean");

  /**
   * Head of a singly linked list of pooled beans chained through Bean._ejb_next. New beans are
   * pushed at the head, so the newest bean is scanned first.
   */
  Bean _ejb_top_bean;

  /**
   * Set by init. The view reads the container through the server when it is built, so init has to
   * run before getEJBLocalObject is first called.
   */
  ServerContainer container;
  SessionServer server;

  /**
   * Built on first request and then reused, so every caller of the home shares this one view.
   */
  private Local viewLocal;

  public ForumCtrlBean__EJB()
  {
  }


  protected EJBLocalHome createLocalHome()
  {
    // This context is passed in both positions, and LocalHome keeps only the second.
    return new LocalHome(this, this);
  }

  public EJBLocalObject getEJBLocalObject()
  {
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
      // Walks the whole list, including beans still marked active.
      for (Bean bean = _ejb_top_bean;
	   bean != null;
	   bean = bean._ejb_next) {
	try {
	  // If one bean's ejbRemove throws, the exception is logged and the loop goes on to the next
	  // bean.
	  bean.ejbRemove();
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
      // Dropping the head releases the whole list, so a later _caucho_begin starts a fresh pool.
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
	// Example: with B (idle) at the head followed by A (active), B is claimed. If both are active,
	// a new C is pushed in front of B.
	if (! bean._ejb_isActive) {
	  bean._ejb_isActive = true;
	  return bean;
	}
      }

      // The constructor runs setSessionContext and ejbCreate. A failure there surfaces as a
      // runtime exception before the list is touched, so the pool stays unchanged.
      Bean bean = new Bean(this);
      bean._ejb_next = _ejb_top_bean;
      _ejb_top_bean = bean;
      bean._ejb_isActive = true;
    
      return bean;
    }
  }
  /**
   * Null until _caucho_init runs.
   */
  private static Depend []_caucho_depend;

  public static void _caucho_init(Path appDir)
  {
    _caucho_depend = new Depend[5];
    // Each entry watches one file under appDir (the descriptor or a compiled class) together with
    // the two recorded values that isModified checks it against.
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
    if (Version.getVersionId() != -1580669383)
      return true;
    // Stops at the first changed entry. Scan order does not affect the result.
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
  static class Bean extends ejb.ForumCtrlBean {
    /**
     * Link to the next, older bean in the pool.
     */
    Bean _ejb_next;
    /**
     * True while a view call holds the bean. It is set under the context lock in _caucho_begin and
     * cleared by the view after commit.
     */
    boolean _ejb_isActive;

    Bean(ForumCtrlBean__EJB context)
    {
      try {
        setSessionContext(context);
        ejbCreate();
      } catch (Exception e) {
        // Checked setup failures are rethrown unchecked, so inside a view call they reach the
        // RuntimeException handler with bean still null.
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
  }

  /**
   * Stateless home: every create returns the context's one view, which borrows a pooled bean for
   * each call.
   */
  public static class LocalHome implements ejb.ForumCtrlHome {
    private ForumCtrlBean__EJB context;

    LocalHome(ForumCtrlBean__EJB owner, ForumCtrlBean__EJB context)
    {
      this.context = context;
    }

    public ForumCtrl create()
      throws javax.ejb.CreateException
    {
      return (ForumCtrl) context.getEJBLocalObject();
    }

    public void remove(Object primaryKey)
      throws javax.ejb.RemoveException
    {
      // Session components have no key, so removal by key always fails.
      throw new javax.ejb.RemoveException("session beans have no primary key");
    }
  }

  /**
   * Stateless view, in the shape of UserCtrlBean__EJB.Local: each method borrows a free pooled
   * bean inside a required transaction and gives it back after the commit.
   */
  public static class Local extends StatelessObject implements ForumCtrl {
    private ForumCtrlBean__EJB context;
    private SessionServer server;
    private ServerContainer container;

    Local(ForumCtrlBean__EJB context)
    {
      this.context = context;
      this.server = context.getSessionServer();
      this.container = server.getContainer();
    }

    public Forum createForum(HttpServletRequest arg0)
      throws ControlException
    {
      // beginRequired runs outside the try. If it throws, nothing is committed and no bean has
      // been claimed.
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        // bean is assigned only after _caucho_begin returns, so if claiming fails it stays null
        // and the finally block leaves the pool alone.
        bean = getContext()._caucho_begin(cp, false);

        return bean.createForum(arg0);
      } catch (RuntimeException e) {
        // setRollbackOnly marks the transaction and returns the exception to throw. Checked
        // exceptions such as ControlException skip this handler, and the finally block still
        // commits.
        throw cp.setRollbackOnly(e);
      } finally {
        // The commit runs before the bean is released, so no other call can claim this bean while
        // its transaction is open.
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * Same claim, delegate, commit, release sequence as createForum.
     */
    public Topic createTopic(HttpServletRequest arg0)
      throws ControlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.createTopic(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public Document forumsList()
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.forumsList();
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public Document searchResult(String arg0)
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.searchResult(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * A checked Exception thrown here bypasses setRollbackOnly and goes straight through the
     * commit in finally.
     */
    public Document threadData(int arg0)
      throws Exception
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.threadData(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public Document topicData(int arg0)
      throws Exception
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.topicData(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public Document topicsList(int arg0)
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.topicsList(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    /**
     * Only a RuntimeException from the bean marks the transaction for rollback. A ControlException
     * does not.
     */
    public Forum updateForum(HttpServletRequest arg0)
      throws ControlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.updateForum(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        cp.commit();

        if (bean != null)
          bean._ejb_isActive = false;
      }
    }

    public Topic updateTopic(HttpServletRequest arg0)
      throws ControlException
    {
      TransactionContext cp = container.beginRequired();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        return bean.updateTopic(arg0);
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
      // Delegates to the context, which is shared by every caller of this stateless view.
      return getContext().getHandle();
    }

    private ForumCtrlBean__EJB getContext()
    {
      return context;
    }
  }
}
