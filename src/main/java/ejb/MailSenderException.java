/*
 * Checked exception for mail failures, carrying a message and an optional cause.
 */
package ejb;

public class MailSenderException extends Exception {
  public MailSenderException(String message) {
    super(message);
  }

  public MailSenderException(String message, Throwable cause) {
    super(message, cause);
  }
}
