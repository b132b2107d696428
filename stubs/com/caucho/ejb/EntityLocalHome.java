/*
 * Stand-in for Resin 2.1's com.caucho.ejb.EntityLocalHome (Resin 2.1 is not served by any
 * registry): the base of the generated entity local homes.
 */
package com.caucho.ejb;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public abstract class EntityLocalHome implements EJBLocalHome {
  protected abstract QEntityContext getEntityContext();

  public void remove(Object primaryKey)
    throws RemoveException
  {
    try {
      getEntityContext().getEntityServer().getContext(primaryKey, false).getEJBLocalObject().remove();
    } catch (FinderException e) {
      throw RemoveExceptionWrapper.create(e);
    }
  }
}
