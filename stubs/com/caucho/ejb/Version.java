/*
 * Stand-in for Resin 2.1's com.caucho.ejb.Version (Resin 2.1 is not served by any registry): the
 * version id the generated classes were made for.
 */
package com.caucho.ejb;

public class Version {
  public static int getVersionId()
  {
    return -1580669383;
  }
}
