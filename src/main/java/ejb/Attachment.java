/*
 * Local view of an attached file: its id, name and byte size.
 */
package ejb;

import javax.ejb.EJBLocalObject;

public interface Attachment extends EJBLocalObject {
  public int getId();
  public String getName();
  public long getSize();
}
