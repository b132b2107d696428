/*
 * Stand-in for Resin 2.1's com.caucho.ejb.FinderExceptionWrapper (Resin 2.1 is not served by any
 * registry).
 */
package com.caucho.ejb;

import javax.ejb.FinderException;

public class FinderExceptionWrapper extends FinderException {
  FinderExceptionWrapper(Throwable e)
  {
    super(String.valueOf(e));
    initCause(e);
  }

  public static FinderException create(Throwable e)
  {
    return e instanceof FinderException ? (FinderException) e : new FinderExceptionWrapper(e);
  }
}
