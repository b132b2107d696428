/*
 * Stand-in for Resin 2.1's com.caucho.ejb.QEntityContext (Resin 2.1 is not served by any
 * registry): the base of the generated entity contexts, one per primary key.
 */
package com.caucho.ejb;

import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public abstract class QEntityContext extends AbstractContext implements EntityContext {
  protected Object primaryKey;

  public Object getPrimaryKey()
  {
    return primaryKey;
  }

  public abstract EntityServer getEntityServer();

  protected abstract void init(EntityServer server);

  public abstract void _caucho_load()
    throws FinderException;

  public void _caucho_remove_callback(Class cl, Object pk)
    throws RemoveException
  {
  }

  public void update()
  {
  }

  /**
   * Gives a created context its key and puts it in the server's cache.
   */
  public void postCreate(Object primaryKey)
  {
    this.primaryKey = primaryKey;
    getEntityServer().putContext(primaryKey, this);
  }
}
