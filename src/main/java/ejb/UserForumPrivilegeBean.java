package ejb;

import com.caucho.ejb.AbstractEntityBean;

/**
 * The privilege a user has in a forum (1 read, 2 post, 3 moderate, 100 remove the forum).
 * Rows are written outside the program.
 */
public abstract class UserForumPrivilegeBean extends AbstractEntityBean {
  public abstract int getPrivilege();
  public abstract User getUser();
}
