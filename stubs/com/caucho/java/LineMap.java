/*
 * Stand-in for Resin 2.1 (not served by any registry): the map from a compiled page's Java
 * lines back to its JSP source. The host reports no JSP line numbers, so entries are not kept.
 */
package com.caucho.java;

public class LineMap {
  public LineMap(String javaFile, String jspFile)
  {
  }

  public void add(String jspFile, int jspLine, int javaLine)
  {
  }

  public void add(int jspLine, int javaLine)
  {
  }
}
