/*
 * Stand-in for Resin 2.1's com.caucho.persist.PersistentObject (Resin 2.1 is not served by any
 * registry): marks the generated persistence classes.
 */
package com.caucho.persist;

public interface PersistentObject {
}
