/*
 * Stand-in for Resin 2.1 (not served by any registry): a map from objects to int values.
 */
package com.caucho.util;

import java.util.HashMap;

public class IntMap {
  /** What get() answers for a key that is not there; it matches no value the callers put. */
  public static final int NULL = Integer.MIN_VALUE;

  private HashMap map = new HashMap();

  public void put(Object key, int value)
  {
    map.put(key, new Integer(value));
  }

  public int get(Object key)
  {
    Integer value = (Integer) map.get(key);
    return value == null ? NULL : value.intValue();
  }
}
