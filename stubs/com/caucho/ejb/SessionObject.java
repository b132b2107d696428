/*
 * Stand-in for Resin 2.1's com.caucho.ejb.SessionObject (Resin 2.1 is not served by any
 * registry): the base of the session local views; remove() ends the session.
 */
package com.caucho.ejb;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public abstract class SessionObject implements EJBLocalObject {
  public abstract SessionServer getServer();

  public abstract Handle getHandle();

  public EJBLocalHome getEJBLocalHome()
  {
    return getServer().getEJBLocalHome();
  }

  public Object getPrimaryKey()
  {
    throw new EJBException("session beans have no primary key");
  }

  public boolean isIdentical(EJBLocalObject obj)
  {
    return obj == this;
  }

  public void remove()
    throws RemoveException
  {
    try {
      ((AbstractContext.ContextHandle) getHandle()).context.destroy();
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }
}
