/*
 * Checked exception carrying a message and, optionally, the cause it wraps.
 */
package ejb;

public class ControlException extends Exception {
  public ControlException(String message) {
    super(message);
  }

  public ControlException(String message, Throwable cause) {
    super(message, cause);
  }
}
