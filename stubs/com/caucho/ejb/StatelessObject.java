/*
 * Stand-in for Resin 2.1's com.caucho.ejb.StatelessObject (Resin 2.1 is not served by any
 * registry): the base of the stateless session views, shared by all callers, so remove() keeps
 * the pool.
 */
package com.caucho.ejb;

public abstract class StatelessObject extends SessionObject {
  public void remove()
  {
  }
}
