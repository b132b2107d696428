/*
 * Local home that hands out a ForumCtrl through its no-argument create.
 */
package ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ForumCtrlHome extends EJBLocalHome {
  public ForumCtrl create() throws CreateException;
}
