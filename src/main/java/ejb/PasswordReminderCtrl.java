/*
 * Local business interface with one call that handles a password-reminder HTTP request, failing
 * with ControlException.
 */
package ejb;

import javax.ejb.EJBLocalObject;
import javax.servlet.http.HttpServletRequest;

public interface PasswordReminderCtrl extends EJBLocalObject {
  public void sendPassword(HttpServletRequest request) throws ControlException;
}
