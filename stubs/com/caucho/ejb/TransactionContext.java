/*
 * Stand-in for Resin 2.1's com.caucho.ejb.TransactionContext (Resin 2.1 is not served by any
 * registry): a thread's transaction over one JDBC connection, or a context with no transaction.
 */
package com.caucho.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.EJBException;

public class TransactionContext {
  /**
   * Beans read outside a transaction are bound to it; it is never committed.
   */
  public static final TransactionContext NULL_TRANSACTION = new TransactionContext(null, true, null);

  private ServerContainer container;
  private boolean readOnly;
  private TransactionContext previous;
  private int depth;
  private boolean rollbackOnly;
  private boolean completing;
  private ArrayList objects = new ArrayList();
  private Connection conn;
  private Connection view;

  TransactionContext(ServerContainer container, boolean readOnly, TransactionContext previous)
  {
    this.container = container;
    this.readOnly = readOnly;
    this.previous = previous;
  }

  TransactionContext begin()
  {
    depth++;
    return this;
  }

  public Object getTransaction()
  {
    return readOnly ? null : this;
  }

  /**
   * True when there is no transaction.
   */
  public boolean isReadOnly()
  {
    return readOnly;
  }

  public boolean isRowLocking()
  {
    return false;
  }

  public void addObject(TransactionObject obj)
  {
    objects.add(obj);
  }

  /**
   * The transaction's connection; its close() does nothing, the commit ends it.
   */
  public Connection getConnection()
    throws SQLException
  {
    if (conn == null) {
      conn = container.openConnection();
      conn.setAutoCommit(false);
      view = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                                                 new Class[] { Connection.class },
                                                 new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object []args)
            throws Throwable
          {
            if (method.getName().equals("close"))
              return null;
            try {
              return method.invoke(conn, args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        });
    }
    return view;
  }

  /**
   * Writes the changed beans, before a query or a delete.
   */
  public void sync()
  {
    try {
      for (int i = 0; i < objects.size(); i++)
        ((TransactionObject) objects.get(i))._caucho_sync();
    } catch (RemoteException e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  public void setRollbackOnly()
  {
    rollbackOnly = true;
  }

  public RuntimeException setRollbackOnly(Throwable e)
  {
    rollbackOnly = true;
    return EJBExceptionWrapper.createRuntime(e);
  }

  /**
   * Ends one begin. The outermost one writes the changed beans, commits the connection (rolls it
   * back if a rollback was asked for or the writes failed), then tells the beans the outcome.
   */
  public void commit()
  {
    if (depth == 0 || --depth > 0 || completing)
      return;

    completing = true;
    boolean isCommit = ! rollbackOnly;
    RuntimeException failure = null;
    try {
      for (int i = 0; i < objects.size(); i++)
        ((TransactionObject) objects.get(i))._caucho_beforeCompletion(isCommit);
    } catch (RuntimeException e) {
      isCommit = false;
      failure = e;
    }

    if (conn != null) {
      try {
        if (isCommit)
          conn.commit();
        else
          conn.rollback();
      } catch (SQLException e) {
        if (isCommit)
          failure = new EJBException(e);
        isCommit = false;
      }
      try {
        conn.close();
      } catch (SQLException e) {
      }
      conn = null;
    }

    for (int i = 0; i < objects.size(); i++) {
      try {
        ((TransactionObject) objects.get(i))._caucho_afterCompletion(isCommit);
      } catch (RuntimeException e) {
        if (failure == null)
          failure = e;
      }
    }
    objects.clear();
    container.end(previous);

    if (failure != null)
      throw failure;
  }
}
