/*
 * Composite key of a user-forum privilege row that compares and hashes by the two ids, not by the
 * entity objects. Keys built from different User or Forum references to the same rows are
 * therefore equal.
 */
package ejb;

import java.io.Serializable;

/**
 * Primary key of UserForumPrivilege: the user and the forum, equal by both ids.
 */
public class UserForumPrivilegePK implements Serializable {
  public User user;
  public Forum forum;

  public UserForumPrivilegePK() {
  }

  public UserForumPrivilegePK(User user, Forum forum) {
    this.user = user;
    this.forum = forum;
  }

  public boolean equals(Object o) {
    if (o instanceof UserForumPrivilegePK) {
      UserForumPrivilegePK pk = (UserForumPrivilegePK) o;
      return getUserId() == pk.getUserId() && getForumId() == pk.getForumId();
    }
    else return false;
  }

  public int hashCode() {
    // For example, user 1 and forum 2 hash to 65599 + 2 = 65601, and a null side counts as id 0.
    return 65599 * getUserId() + getForumId();
  }

  private int getUserId() {
    return user == null ? 0 : user.getId();
  }

  private int getForumId() {
    return forum == null ? 0 : forum.getId();
  }
}
