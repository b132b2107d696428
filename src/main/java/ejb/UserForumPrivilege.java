/*
 * Local view of one privilege row: its numeric level and its user.
 */
package ejb;

import javax.ejb.EJBLocalObject;

public interface UserForumPrivilege extends EJBLocalObject {
  public int getPrivilege();
  public User getUser();
}
