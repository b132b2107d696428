/*
 * Stand-in for Resin 2.1's com.caucho.persist.PersistentHome (Resin 2.1 is not served by any
 * registry): the persistence side of one entity bean: connections, views by key, remove
 * callbacks.
 */
package com.caucho.persist;

import com.caucho.ejb.EJBExceptionWrapper;
import com.caucho.ejb.EntityServer;
import com.caucho.ejb.QEntityContext;
import com.caucho.ejb.TransactionContext;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public class PersistentHome {
  private EntityServer server;

  public PersistentHome(EntityServer server)
  {
    this.server = server;
  }

  /**
   * Inside a transaction its connection (close() leaves it open), otherwise a new connection.
   */
  public Connection getConnection(boolean readOnly)
    throws SQLException
  {
    TransactionContext trans = getTransactionContext();
    if (trans != null && ! trans.isReadOnly())
      return trans.getConnection();
    return server.getContainer().openConnection();
  }

  public TransactionContext getTransactionContext()
  {
    return server.getContainer().getTransactionContext();
  }

  public PersistentHome getHome(String ejbName)
  {
    return server.getContainer().getEntityServer(ejbName).getPersistentHome();
  }

  /**
   * The view of the key, or null for no key (null or 0, how a missing relation is stored).
   */
  public Object findByPrimaryKey(Object key)
    throws FinderException
  {
    if (key == null || key.equals(new Integer(0)))
      return null;
    return server.getContext(key, false).getEJBLocalObject();
  }

  public Object findKnownObjectByPrimaryKey(Object key)
  {
    try {
      return findByPrimaryKey(key);
    } catch (FinderException e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  /**
   * The key of the row at the result's cursor: an Integer from column 1, or a compound key whose
   * fields are named by the columns and hold the views of the ids.
   */
  Object getKey(ResultSet rs)
    throws Exception
  {
    Class keyClass = server.getKeyClass();
    if (keyClass == int.class)
      return new Integer(rs.getInt(1));
    Object key = keyClass.newInstance();
    ResultSetMetaData meta = rs.getMetaData();
    for (int i = 1; i <= meta.getColumnCount(); i++) {
      Field field = keyClass.getField(meta.getColumnName(i));
      EntityServer fieldServer = server.getContainer().getEntityServer(field.getType());
      field.set(key, fieldServer.getPersistentHome().findByPrimaryKey(new Integer(rs.getInt(i))));
    }
    return key;
  }

  /**
   * Before an entity's row is deleted: each entity that refers to it clears its reference.
   */
  public void remove(Object key)
    throws RemoveException
  {
    Iterator iter = server.getContainer().getEntityServers().iterator();
    while (iter.hasNext())
      ((EntityServer) iter.next()).getHomeContext()._caucho_remove_callback(server.getLocalClass(), key);
  }

  /**
   * After a row referring to the key changed: its cached entity reloads its lists.
   */
  public void update(Object key)
  {
    QEntityContext context = key == null ? null : server.getCachedContext(key);
    if (context != null)
      context.update();
  }

  public void updateView(Object key)
  {
  }

  public boolean doLoad(long loadTime)
  {
    return server.doLoad(loadTime);
  }

  public void save()
  {
  }

  public void restore()
  {
  }
}
