/*
 * ControlException subtype for user-control failures, so that callers can catch it separately.
 */
package ejb;

public class UserCtrlException extends ControlException {
  public UserCtrlException(String message) {
    super(message);
  }

  public UserCtrlException(String message, Throwable cause) {
    super(message, cause);
  }
}
