/*
 * Stand-in for Resin 2.1's com.caucho.ejb.EJBExceptionWrapper (Resin 2.1 is not served by any
 * registry): carries a checked exception out of a method that may throw none.
 */
package com.caucho.ejb;

import javax.ejb.EJBException;

public class EJBExceptionWrapper extends EJBException {
  EJBExceptionWrapper(Throwable e)
  {
    super(e instanceof Exception ? (Exception) e : new Exception(e));
  }

  public static EJBException create(Throwable e)
  {
    return e instanceof EJBException ? (EJBException) e : new EJBExceptionWrapper(e);
  }

  public static RuntimeException createRuntime(Throwable e)
  {
    return e instanceof RuntimeException ? (RuntimeException) e : new EJBExceptionWrapper(e);
  }
}
