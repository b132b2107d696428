/*
 * Stand-in for Resin 2.1 (not served by any registry): a value kept per context class loader,
 * so each web application sees its own.
 */
package com.caucho.util;

import java.util.WeakHashMap;

public class ClassLoaderLocal {
  private WeakHashMap values = new WeakHashMap();

  public synchronized Object get()
  {
    return values.get(Thread.currentThread().getContextClassLoader());
  }

  public synchronized void set(Object value)
  {
    values.put(Thread.currentThread().getContextClassLoader(), value);
  }
}
