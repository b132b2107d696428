/*
 * Stand-in for Resin 2.1 (not served by any registry): the superclass of pages compiled
 * to Java. Page does the work.
 */
package com.caucho.jsp;

public abstract class JavaPage extends Page {
}
