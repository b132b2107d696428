/*
 * Stand-in for Resin 2.1's com.caucho.ejb.CreateExceptionWrapper (Resin 2.1 is not served by any
 * registry).
 */
package com.caucho.ejb;

import javax.ejb.CreateException;

public class CreateExceptionWrapper extends CreateException {
  public CreateExceptionWrapper(Throwable e)
  {
    super(String.valueOf(e));
    initCause(e);
  }
}
