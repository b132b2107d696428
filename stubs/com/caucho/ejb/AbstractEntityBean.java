/*
 * Stand-in for Resin 2.1's com.caucho.ejb.AbstractEntityBean (Resin 2.1 is not served by any
 * registry): the base of the entity beans.
 */
package com.caucho.ejb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AbstractEntityBean implements EntityBean {
  private EntityContext entityContext;

  public EntityContext getEntityContext()
  {
    return entityContext;
  }

  public void setEntityContext(EntityContext context)
  {
    entityContext = context;
  }

  public void unsetEntityContext()
  {
    entityContext = null;
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }

  public void ejbLoad()
  {
  }

  public void ejbStore()
  {
  }

  public void ejbRemove()
    throws RemoveException
  {
  }
}
