/*
 * Stand-in for Resin 2.1's com.caucho.ejb.RemoveExceptionWrapper (Resin 2.1 is not served by any
 * registry).
 */
package com.caucho.ejb;

import javax.ejb.RemoveException;

public class RemoveExceptionWrapper extends RemoveException {
  RemoveExceptionWrapper(Throwable e)
  {
    super(String.valueOf(e));
    initCause(e);
  }

  public static RemoveException create(Throwable e)
  {
    return e instanceof RemoveException ? (RemoveException) e : new RemoveExceptionWrapper(e);
  }
}
