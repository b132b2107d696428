/*
 * Container-managed user entity: persistent fields are abstract accessors, and the bean adds
 * creation defaults, a duplicate-name check and a few derived values. Creation refuses a login
 * name that already exists and stamps the registration time. Each new account starts with
 * privilege 0, notification switched on and both addresses set to "[unknown]".
 */
package ejb;

import com.caucho.ejb.AbstractEntityBean;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public abstract class UserBean extends AbstractEntityBean {
	public int ejbCreate(String name, String password, String fullname, String email) throws CreateException {
    try {
			// An existing user with this name aborts creation. A FinderException, raised when the
			// finder finds no match, is the expected path and lets creation continue.
			if (((UserHome)getEntityContext().getEJBLocalHome()).findByName(name)!=null) {
				throw new CreateException("user "+name+" already exists.");
			}
		} catch (FinderException fe) { // it's ok
		}
    setName(name);
    setPassword(password);
    setFullName(fullname);
    setEmail(email);
    setRegistered(new Date());
    setCurrAddress("[unknown]");
    setPrevAddress("[unknown]");
    // Privilege 0 is below isAdmin's threshold of 100, so new users are not administrators.
    setGlobalPrivilege(0);
    setNotify(true);
		return 0;
	}
  public void ejbPostCreate(String name, String password, String fullname, String email) {
  }

  public void ejbRemove() throws RemoveException {
    
  }
  
  /**
   * Two users are equal when their ids are equal; anything that is not a User is unequal.
   */
  public boolean equals(Object o) {
    if (o instanceof User && o!=null) {
      return (getId()==((User)o).getId());
    }
    else return false;
  }
  
	public abstract String getCurrAddress();
	public abstract Date getCurrLogin() ;
	public abstract String getEmail();
  public abstract String getFullName();
  /**
   * An empty full name falls back to the login name: name "jdoe" with full name "" gives "jdoe".
   */
  public String getFullNameExt() {
    return getFullName().length()==0?getName():getFullName();
  }
  public abstract int getGlobalPrivilege();
  public abstract int getId();
	public abstract String getName();
	public abstract boolean getNotify();
  public abstract String getPassword();
	public abstract String getPrevAddress();
  public abstract Date getPrevLogin() ;
  public abstract Date getRegistered();
  
  public abstract Collection getTopics();
  public boolean isAdmin() {
    return getGlobalPrivilege()>=100;
  }
  /**
   * Anonymity is decided by login name, not by ANONYMOUS_ID.
   */
  public boolean isAnonymous() {
    return User.ANONYMOUS_LOGIN.equals(getName());
  }
  public abstract void setCurrAddress(String s);
  public abstract void setCurrLogin(Date d);
  public abstract void setEmail(String s);
  public abstract void setFullName(String s);
  public abstract void setGlobalPrivilege( int privilege);
  public abstract void setName(String s);
  public abstract void setNotify(boolean b);
  public abstract void setPassword(String password);
  public abstract void setPrevAddress(String s);
	public abstract void setPrevLogin(Date d);
	public abstract void setRegistered(Date d);
  public String toString() {
    return "[User id="+getId()+" Name: \""+getName()+"\" Email: "+getEmail()+"]";
  }
  
}
