/*
 * Stand-in for Resin 2.1's com.caucho.ejb.AbstractSessionBean (Resin 2.1 is not served by any
 * registry): the base of the session beans.
 */
package com.caucho.ejb;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public abstract class AbstractSessionBean implements SessionBean {
  private SessionContext sessionContext;

  public SessionContext getSessionContext()
  {
    return sessionContext;
  }

  public void setSessionContext(SessionContext context)
  {
    sessionContext = context;
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }

  public void ejbRemove()
  {
  }
}
