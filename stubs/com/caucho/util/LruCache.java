/*
 * Stand-in for Resin 2.1 (not served by any registry): a cache that drops the least recently
 * used entry once it holds more than its capacity.
 */
package com.caucho.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
  private LinkedHashMap map;

  public LruCache(final int capacity)
  {
    map = new LinkedHashMap(16, 0.75f, true) {
      protected boolean removeEldestEntry(Map.Entry eldest)
      {
        return size() > capacity;
      }
    };
  }

  public synchronized Object get(Object key)
  {
    return map.get(key);
  }

  public synchronized Object put(Object key, Object value)
  {
    return map.put(key, value);
  }
}
