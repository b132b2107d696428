/*
 * Stand-in for Resin 2.1 (not served by any registry): the server's DOM document, here
 * Xerces' own.
 */
package com.caucho.xml;

import org.apache.xerces.dom.DocumentImpl;

public class CauchoDocument extends DocumentImpl {
}
