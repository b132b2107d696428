/*
 * Stand-in for Resin 2.1 (not served by any registry): the server's XML factory.
 */
package com.caucho.xml;

import org.w3c.dom.Document;

public class Xml {
  /** A new, empty document. */
  public static Document createDocument()
  {
    return new CauchoDocument();
  }
}
