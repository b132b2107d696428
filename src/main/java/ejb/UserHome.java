/*
 * Local home for user entities. create runs UserBean.ejbCreate, and findByName serves both its
 * duplicate check and the control beans' lookups.
 */
package ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface UserHome extends EJBLocalHome {
  public User create(String name, String password, String fullname, String email) throws CreateException;
	public Collection findAll() throws FinderException;
	public User findByName(String s) throws FinderException;
  public User findByPrimaryKey(int n) throws FinderException;
}
