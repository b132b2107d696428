/*
 * Local business interface of UserCtrlBean. It resolves the current, anonymous and dead users, and
 * it registers, updates and removes accounts.
 */
package ejb;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

import model.UserModel;

public  interface UserCtrl extends EJBLocalObject {
  public User getAnonymous() throws UserCtrlException;
  public User getCurrent() throws UserCtrlException;
  public User getDead() throws UserCtrlException;

	public User registerUser(UserModel userModel) throws ControlException;
  public void removeUser(User user) throws EJBException;
  public User updateUser(UserModel userModel) throws EJBException;
}
