/*
 * Stand-in for Resin 2.1 (not served by any registry): the server clock.
 */
package com.caucho.util;

public class Alarm {
  public static long getCurrentTime()
  {
    return System.currentTimeMillis();
  }
}
