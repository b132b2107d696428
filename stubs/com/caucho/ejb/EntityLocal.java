/*
 * Stand-in for Resin 2.1's com.caucho.ejb.EntityLocal (Resin 2.1 is not served by any
 * registry): the base of the generated entity local views.
 */
package com.caucho.ejb;

public abstract class EntityLocal extends EntityObject {
}
