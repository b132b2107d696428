/*
 * Runs the mail sender as a stateful session component. Each create on the local home builds a new
 * context that holds exactly one bean, and that context's view routes every call to that bean.
 * View methods take a transaction context from container.suspend, claim the bean through
 * _caucho_begin and delegate; nested finally blocks then commit and clear the bean's active flag.
 * The flag turns a concurrent or reentrant call into an EJBException instead of letting two calls
 * share the bean. destroy removes the bean, so later calls fail with a removed-session error.
 */
package _ejb.ejb;

import com.caucho.ejb.AbstractServer;
import com.caucho.ejb.QSessionContext;
import com.caucho.ejb.ServerContainer;
import com.caucho.ejb.SessionObject;
import com.caucho.ejb.SessionServer;
import com.caucho.ejb.TransactionContext;
import com.caucho.ejb.Version;
import com.caucho.vfs.Depend;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.Path;
import com.caucho.vfs.WriteStream;

import ejb.MailSender;
import ejb.MailSenderException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.Handle;

/**
 * Unlike the pooled contexts, each instance made through the home stands for one client session
 * with its own bean.
 */
public class MailSenderBean__EJB extends QSessionContext {
  private static WriteStream dbg=LogStream.open("/caucho.com/ejb/bean");

  /**
   * The session's only bean. It is null after destroy, and then _caucho_begin refuses every call.
   */
  Bean _ejb_top_bean;

  ServerContainer container;
  SessionServer server;

  private Local viewLocal;

  /**
   * Creates no bean. Until a bean is set, calls through this context's view end in the
   * removed-session EJBException.
   */
  public MailSenderBean__EJB()
  {
  }

  /**
   * LocalHome.create uses this constructor. The bean is built at once, so ejbCreate runs at create
   * time and a setup failure reaches the creator as a runtime exception.
   */
  public MailSenderBean__EJB(SessionServer server)
  {
    this.server = server;
    container = server.getContainer();
    _ejb_top_bean = new Bean(this);
  }


  protected EJBLocalHome createLocalHome()
  {
    // This context is passed in both positions, and LocalHome keeps only the second.
    return new LocalHome(this, this);
  }

  public EJBLocalObject getEJBLocalObject()
  {
    // Built once per context, so all calls on a session go through the same view object.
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
      // There is only one bean to remove. A failing ejbRemove is logged, and the session is still
      // marked removed below.
      if (_ejb_top_bean != null) {
	try {
	  _ejb_top_bean.ejbRemove();
	} catch (Exception e) {
	  dbg.log(e);
	}
      }
      _ejb_top_bean = null;
    }
  }
    
  // The single stateful bean may only serve one call at a time.
  private Bean _caucho_begin(TransactionContext cp, boolean isRead)
  {
    // The null check and the flag flip happen under the context lock, so two threads cannot both
    // claim the bean.
    synchronized (this) {
      if (_ejb_top_bean == null)
        throw new EJBException("call to removed session forbidden");

      if (! _ejb_top_bean._ejb_isActive) {
	_ejb_top_bean._ejb_isActive = true;
	return _ejb_top_bean;
      }
    }

    // Reached when the bean is already active, whether another thread holds it or a bean method
    // called back into the same view. The call already running keeps the bean.
    throw new EJBException("Concurrent or reentrant call forbidden.  Session beans must not concurrent or reentrant calls.");
  }
  /**
   * Null until _caucho_init runs, which must happen before _caucho_is_modified.
   */
  private static Depend []_caucho_depend;

  public static void _caucho_init(Path appDir)
  {
    _caucho_depend = new Depend[5];
    // Each entry watches one file under appDir together with the two recorded values that
    // isModified checks it against.
    _caucho_depend[0] = new Depend(appDir.lookup("./forum.ejb"), 1063331495000L, 7723L);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1] = new Depend(appDir.lookup("./ejb/MailSenderBean.class"), 1064602893000L, 3480L);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] = new Depend(appDir.lookup("./ejb/MailSenderHome.class"), 1064602894000L, 260L);
    _caucho_depend[2].setRequireSource(true);
    _caucho_depend[3] = new Depend(appDir.lookup("./ejb/MailSender.class"), 1064602894000L, 567L);
    _caucho_depend[3].setRequireSource(true);
    _caucho_depend[4] = new Depend(appDir.lookup("./ejb/MailSenderBean.class"), 1064602893000L, 3480L);
    _caucho_depend[4].setRequireSource(true);
  }

  // Stale when the server version differs or any dependency has changed.
  public static boolean _caucho_is_modified()
  {
    if (Version.getVersionId() != -1580669383)
      return true;
    // Returns true at the first changed entry. Scan order does not affect the result.
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }

    return false;
  }

  /**
   * View bound to one session context. It extends SessionObject rather than StatelessObject, and
   * every method obtains its transaction context from container.suspend.
   */
  public static class Local extends SessionObject implements MailSender {
    private MailSenderBean__EJB context;
    private SessionServer server;
    private ServerContainer container;

    Local(MailSenderBean__EJB context)
    {
      this.context = context;
      this.server = context.getSessionServer();
      this.container = server.getContainer();
    }

    public void send()
      throws MailSenderException
    {
      // suspend runs before the try. If it throws, commit is skipped and the bean is never
      // claimed.
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.send();
      } catch (RuntimeException e) {
        // Only runtime exceptions mark rollback. A MailSenderException passes through, and the
        // nested finally still commits and frees the bean.
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          // The bean is null when _caucho_begin refused the call. The flag must then stay set,
          // since the bean still belongs to the call already running. Clearing it after commit
          // keeps other calls off the bean until the context ends, and clearing it in finally
          // frees the bean also when commit throws.
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    /**
     * Every call on this session reaches the same bean, so whatever this method stores stays with
     * this session and is not seen by other sessions.
     */
    public void addBcc(java.lang.String arg0)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.addBcc(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    public void addCc(java.lang.String arg0)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.addCc(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    /**
     * A second call on this session made while another is still running fails in _caucho_begin
     * instead of waiting.
     */
    public void addTo(java.lang.String arg0)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.addTo(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    /**
     * The four strings go to the bean unchanged and in the same order.
     */
    public void sendHTML(java.lang.String arg0,
			 java.lang.String arg1,
			 java.lang.String arg2,
			 java.lang.String arg3)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.sendHTML(arg0,
			 arg1,
			 arg2,
			 arg3);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    public void sendText(java.lang.String arg0,
			 java.lang.String arg1,
			 java.lang.String arg2,
			 java.lang.String arg3)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.sendText(arg0,
			 arg1,
			 arg2,
			 arg3);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    /**
     * setBodyHtml declares no checked exception, so anything the bean throws here is a runtime
     * exception and marks rollback.
     */
    public void setBodyHtml(java.lang.String arg0)
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.setBodyHtml(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    public void setBodyText(java.lang.String arg0)
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.setBodyText(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    /**
     * Same claim, delegate, commit, release sequence as send.
     */
    public void setFrom(java.lang.String arg0)
      throws MailSenderException
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.setFrom(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    public void setSubject(java.lang.String arg0)
    {
      TransactionContext cp = container.suspend();
      Bean bean = null;

      try {
        bean = getContext()._caucho_begin(cp, false);

        bean.setSubject(arg0);
      } catch (RuntimeException e) {
        throw cp.setRollbackOnly(e);
      } finally {
        try {
          cp.commit();
        } finally {
          if (bean != null)
            bean._ejb_isActive = false;
        }
      }
    }

    public SessionServer getServer()
    {
      return server;
    }

    public Handle getHandle()
    {
      // Delegates to this session's own context, so each session's view returns its own context's
      // handle.
      return getContext().getHandle();
    }

    private MailSenderBean__EJB getContext()
    {
      return context;
    }

  }

  /**
   * The session's one bean. The generated code never wires it, so the constructor hands it its
   * session context and runs ejbCreate, which sets up the recipient lists.
   */
  static class Bean extends ejb.MailSenderBean {
    /**
     * Marks the bean as claimed by a running call. It is set under the context lock and cleared
     * after commit.
     */
    boolean _ejb_isActive;

    Bean(MailSenderBean__EJB context)
    {
      try {
        setSessionContext(context);
        ejbCreate();
      } catch (Exception e) {
        // Checked setup failures are rethrown unchecked, so a failed create reaches the caller of
        // LocalHome.create as a runtime exception.
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
  }

  /**
   * Stateful home: every create starts a new session with its own context and bean.
   */
  public static class LocalHome implements ejb.MailSenderHome {
    private MailSenderBean__EJB context;

    LocalHome(MailSenderBean__EJB owner, MailSenderBean__EJB context)
    {
      // Only the second constructor argument is kept.
      this.context = context;
    }

    public MailSender create()
      throws javax.ejb.CreateException
    {
      // A fresh context per create means two callers never share a bean. The new context takes its
      // server from this home's context, which must already have been initialized, or the
      // constructor fails on a null server.
      return (MailSender) new MailSenderBean__EJB(context.getSessionServer()).getEJBLocalObject();
    }

    public void remove(Object primaryKey)
      throws javax.ejb.RemoveException
    {
      // Session components have no key, so removal by key always fails.
      throw new javax.ejb.RemoveException("session beans have no primary key");
    }
  }
}
