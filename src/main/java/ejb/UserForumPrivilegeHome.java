/*
 * Local home that finds a privilege row by its user-and-forum key; a missing row gives
 * FinderException.
 */
package ejb;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface UserForumPrivilegeHome extends EJBLocalHome {
  public UserForumPrivilege findByPrimaryKey(UserForumPrivilegePK pk) throws FinderException;
}
