/*
 * Local home that hands out a MailSender through its no-argument create.
 */
package ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MailSenderHome extends EJBLocalHome {
  public MailSender create() throws CreateException;
}
