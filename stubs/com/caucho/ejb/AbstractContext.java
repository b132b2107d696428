/*
 * Stand-in for Resin 2.1's com.caucho.ejb.AbstractContext (Resin 2.1 is not served by any
 * registry): the base of the generated bean contexts.
 */
package com.caucho.ejb;

import com.caucho.security.SecurityContext;

import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;

public abstract class AbstractContext implements EJBContext {
  public abstract AbstractServer getServer();

  protected abstract EJBLocalHome createLocalHome();

  public abstract EJBLocalObject getEJBLocalObject();

  public EJBLocalHome getEJBLocalHome()
  {
    return getServer().getEJBLocalHome();
  }

  /**
   * The handle carries the context, so a session view can end its session.
   */
  public Handle getHandle()
  {
    return new ContextHandle(this);
  }

  public void destroy()
    throws Exception
  {
  }

  /**
   * The user the web layer logged in for this request, or null.
   */
  public Principal getCallerPrincipal()
  {
    return SecurityContext.getUserPrincipal();
  }

  public EJBObject getEJBObject()
  {
    throw new IllegalStateException("no remote view");
  }

  public EJBHome getEJBHome()
  {
    throw new IllegalStateException("no remote home");
  }

  public Properties getEnvironment()
  {
    throw new UnsupportedOperationException();
  }

  public Identity getCallerIdentity()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isCallerInRole(Identity role)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * isCallerInRole throws UnsupportedOperationException in this stub, whereas under the EJBContext
   * contract a container answers whether the caller holds the role.
   */
  public boolean isCallerInRole(String role)
  {
    throw new UnsupportedOperationException();
  }

  public UserTransaction getUserTransaction()
  {
    throw new IllegalStateException("container-managed transactions");
  }

  /**
   * Both rollback methods throw in this stub, whereas under the EJBContext contract
   * setRollbackOnly marks the current transaction for rollback and getRollbackOnly reports that
   * mark.
   */
  public void setRollbackOnly()
  {
    throw new UnsupportedOperationException();
  }

  public boolean getRollbackOnly()
  {
    throw new UnsupportedOperationException();
  }

  public TimerService getTimerService()
  {
    throw new UnsupportedOperationException();
  }

  public Object lookup(String name)
  {
    throw new UnsupportedOperationException();
  }

  static class ContextHandle implements Handle {
    transient AbstractContext context;

    ContextHandle(AbstractContext context)
    {
      this.context = context;
    }

    public EJBObject getEJBObject()
    {
      throw new IllegalStateException("no remote view");
    }
  }
}
