/*
 * Local view of a forum user entity. Because it extends Principal, the container's caller
 * principal can be cast to User, as UserCtrlBean does.
 */
package ejb;

import java.security.Principal;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBLocalObject;

public  interface User extends EJBLocalObject, Principal {
  /**
   * Ids and login names of three built-in accounts; UserCtrlBean looks up the anonymous and dead
   * accounts by login name.
   */
  public static final int ADMIN_ID=1;
  public static final int ANONYMOUS_ID=2;
  public static final int DEAD_ID=3;

  /**
   * Interface fields are implicitly static even without the keyword, so these are shared constants
   * just like the ids above.
   */
  public final  String ANONYMOUS_LOGIN = "anonymous";
  public final  String ADMIN_LOGIN = "admin";
  public final  String DEAD_LOGIN = "dead";

  public  boolean equals(java.lang.Object o);
	public String getCurrAddress();
	public Date getCurrLogin() ;
	public String getEmail();
  public String getFullName();
  /**
   * Returns the full name, falling back to the login name when the full name is empty.
   */
  public String getFullNameExt();
	public int getGlobalPrivilege();
  public int getId();
	public String getName();
	public boolean getNotify();
  public String getPassword();
	public String getPrevAddress();
  public Date getPrevLogin() ;
  public Date getRegistered();
  public Collection getTopics();
  /**
   * True when the global privilege is 100 or more.
   */
  public boolean isAdmin();
  public boolean isAnonymous();

  public void setCurrAddress(String s);
  public void setCurrLogin(Date d);
  public void setEmail(String s);
  public void setFullName(String s);
  public void setGlobalPrivilege( int privilege);
  public void setName(String s);
  public void setNotify(boolean b);
  public void setPassword(String password);
  public void setPrevAddress(String s);
	public void setPrevLogin(Date d);
	public void setRegistered(Date d);
  public String toString();

}
