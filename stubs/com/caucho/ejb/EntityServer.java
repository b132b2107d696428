/*
 * Stand-in for Resin 2.1's com.caucho.ejb.EntityServer (Resin 2.1 is not served by any
 * registry): the server of one entity bean, caching its contexts by primary key.
 */
package com.caucho.ejb;

import com.caucho.persist.PersistentHome;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.ejb.FinderException;

public class EntityServer extends AbstractServer {
  private Class contextClass;
  private Class localClass;
  private Class keyClass;
  private QEntityContext homeContext;
  private PersistentHome persistentHome;
  private Hashtable contexts = new Hashtable();

  EntityServer(ServerContainer container, String contextClassName)
    throws Exception
  {
    this.container = container;
    this.contextClass = Class.forName(contextClassName);
    localClass = Class.forName(contextClassName + "$Local").getInterfaces()[0];
    persistentHome = new PersistentHome(this);
    homeContext = newContext();
    localHome = homeContext.createLocalHome();
    Method []methods = localHome.getClass().getMethods();
    for (int i = 0; i < methods.length; i++)
      if (methods[i].getName().equals("findByPrimaryKey"))
        keyClass = methods[i].getParameterTypes()[0];
  }

  /**
   * The local interface; the remove callbacks are keyed on it.
   */
  public Class getLocalClass()
  {
    return localClass;
  }

  /**
   * The primary key's class, int for an integer key.
   */
  public Class getKeyClass()
  {
    return keyClass;
  }

  /**
   * The context with no key, which serves the home and the remove callbacks.
   */
  public QEntityContext getHomeContext()
  {
    return homeContext;
  }

  public PersistentHome getPersistentHome()
  {
    return persistentHome;
  }

  public QEntityContext getContext(Object key)
    throws FinderException
  {
    return getContext(key, false);
  }

  /**
   * Returns the cached context of the key, or a new one; with forceLoad the row is read and a
   * missing row throws FinderException.
   */
  public QEntityContext getContext(Object key, boolean forceLoad)
    throws FinderException
  {
    QEntityContext context;
    synchronized (contexts) {
      context = (QEntityContext) contexts.get(key);
      if (context == null) {
        context = newContext();
        context.primaryKey = key;
        contexts.put(key, context);
      }
    }

    if (forceLoad) {
      try {
        context._caucho_load();
      } catch (FinderException e) {
        contexts.remove(key);
        throw e;
      }
    }

    return context;
  }

  /**
   * The cached context of the key, or null.
   */
  public QEntityContext getCachedContext(Object key)
  {
    return (QEntityContext) contexts.get(key);
  }

  void putContext(Object key, QEntityContext context)
  {
    contexts.put(key, context);
  }

  /**
   * Drops a removed entity's context; its views look the key up again at their next call.
   */
  public void removeCache(Object key)
  {
    QEntityContext context = (QEntityContext) contexts.remove(key);
    try {
      if (context != null)
        context.destroy();
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  /**
   * A bean outside a transaction is always read again, so changes made by other connections show.
   */
  public boolean doLoad(long loadTime)
  {
    return true;
  }

  public static RuntimeException createGetStateException(int state)
  {
    return new IllegalStateException("can't get a field of an entity in state " + state);
  }

  public static RuntimeException createSetStateException(int state)
  {
    return new IllegalStateException("can't set a field of an entity in state " + state);
  }

  private QEntityContext newContext()
  {
    try {
      QEntityContext context = (QEntityContext) contextClass.newInstance();
      context.init(this);
      return context;
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }
}
