/*
 * Stand-in for Resin 2.1's com.caucho.ejb.EntityObject (Resin 2.1 is not served by any
 * registry): the base of the entity views; two views are equal when they show the same entity.
 */
package com.caucho.ejb;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public abstract class EntityObject implements EJBLocalObject {
  public abstract QEntity _caucho_getBean();

  protected abstract QEntityContext getEntityContext();

  public EJBLocalHome getEJBLocalHome()
  {
    return getEntityContext().getEJBLocalHome();
  }

  public Object getPrimaryKey()
  {
    return getEntityContext().getPrimaryKey();
  }

  public boolean isIdentical(EJBLocalObject obj)
  {
    return equals(obj);
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    else if (obj == null || obj.getClass() != getClass())
      return false;
    Object key = getPrimaryKey();
    return key != null && key.equals(((EntityObject) obj).getPrimaryKey());
  }

  public int hashCode()
  {
    Object key = getPrimaryKey();
    return key == null ? 0 : key.hashCode();
  }
}
