/*
 * Local interface of a mail sender, used in two ways. Either build a message with the setters and
 * addTo, addCc and addBcc and then call send, or send a whole HTML or text message with sendHTML
 * or sendText. EjbBeansTest shows that recipients added with addCc and addBcc before sendHTML also
 * receive that message.
 */
package ejb;

import javax.ejb.EJBLocalObject;

public interface MailSender extends EJBLocalObject {
  public void addBcc(String bcc) throws MailSenderException;
  public void addCc(String cc) throws MailSenderException;
  public void addTo(String to) throws MailSenderException;
  public void send() throws MailSenderException;
  public void sendHTML(String from, String to, String subject, String body) throws MailSenderException;
  public void sendText(String from, String to, String subject, String body) throws MailSenderException;
  public void setBodyHtml(String b);
  public void setBodyText(String b);
  public void setFrom(String from) throws MailSenderException;
  public void setSubject(String s);
}
