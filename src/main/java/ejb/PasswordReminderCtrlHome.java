/*
 * Local home that hands out a PasswordReminderCtrl through its no-argument create.
 */
package ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PasswordReminderCtrlHome extends EJBLocalHome {
  public PasswordReminderCtrl create() throws CreateException;
}
