/*
 * Local home that hands out a UserCtrl through its no-argument create.
 */
package ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UserCtrlHome extends EJBLocalHome {
  public UserCtrl create() throws CreateException;
}
