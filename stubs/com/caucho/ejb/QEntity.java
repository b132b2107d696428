/*
 * Stand-in for Resin 2.1's com.caucho.ejb.QEntity (Resin 2.1 is not served by any registry):
 * marks the generated entity bean instances.
 */
package com.caucho.ejb;

public interface QEntity {
}
