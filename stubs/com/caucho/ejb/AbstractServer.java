/*
 * Stand-in for Resin 2.1's com.caucho.ejb.AbstractServer (Resin 2.1 is not served by any
 * registry): the server of one bean, holding its home.
 */
package com.caucho.ejb;

import javax.ejb.EJBLocalHome;

public abstract class AbstractServer {
  protected ServerContainer container;
  protected EJBLocalHome localHome;

  public ServerContainer getContainer()
  {
    return container;
  }

  public EJBLocalHome getEJBLocalHome()
  {
    return localHome;
  }
}
