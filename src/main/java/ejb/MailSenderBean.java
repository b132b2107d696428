/*
 * Builds one mail message from a series of setter and add calls, then sends it through a
 * com.caucho "mailto:" path. The path's attributes become the message headers and the text written
 * to its stream becomes the body. Recipient lists and header fields are instance state shared by
 * every method: ejbCreate sets them up and send resets them, so callers set fields and add
 * recipients first and call send last. sendText and sendHTML run that whole sequence for a single
 * recipient in one call.
 */
package ejb;

import com.caucho.ejb.AbstractSessionBean;
import com.caucho.vfs.Path;
import com.caucho.vfs.Vfs;
import com.caucho.vfs.WriteStream;

import java.util.ArrayList;
import java.util.List;

public class MailSenderBean extends AbstractSessionBean {
  private static final String TYPE_TEXT="text/plain; charset=\"us-ascii\""; 
  private static final String TYPE_HTML="text/html; charset=\"us-ascii\"";

  /**
   * Each list holds address strings in the order they were added; send joins each one with commas.
   */
  private List to, cc, bcc;
  private String from, subject, contentType, body;

  public void addBcc(String bcc) throws MailSenderException {
    checkAddress(bcc);
    this.bcc.add(bcc);
  }
  
  public void addCc(String cc) throws MailSenderException{
    checkAddress(cc);
    this.cc.add(cc);
  }
  
  public void addTo(String to) throws MailSenderException {
    checkAddress(to);
    this.to.add(to);
  }    

  /*
   * could throw wrong address exceptions here
   */
  private void checkAddress(String to) throws MailSenderException {
    // Rejects only null or whitespace-only addresses. Any other text, such as "abc", is accepted
    // with no format check.
    if (to == null || to.trim().length() == 0)
      throw new MailSenderException("invalid address ");
  }

  public void ejbCreate() {
    initVars();
  }
  
  /**
   * Restores an empty plain-text message. It runs at creation and again after every send, whether
   * the send succeeded or failed.
   */
  private void initVars() {
    to = new ArrayList();
    cc = new ArrayList();
    bcc = new ArrayList();
    this.from = "";
    this.subject = "";
    contentType = TYPE_TEXT;
    this.body = "";
  } 
      
  private String listToString(List l) {
    return listToString(l, 0);
  }
      
  /**
   * Joins the entries from index first_to_skip onward with commas and no spaces. For [a, b, c] and
   * 1 it yields "b,c"; for a one-entry list and 1 it yields "".
   */
  private String listToString(List l, int first_to_skip) {
    StringBuffer res = new StringBuffer();
    for (int i = first_to_skip; i < l.size(); i++) {
      if (i > first_to_skip) res.append(",");
      res.append(l.get(i).toString());
    }
    return res.toString();
  }
    
    
  public void send() throws MailSenderException {
    Path p = null;
    // With no To recipient, to.get(0) throws inside this block, and the caller receives a
    // MailSenderException with the message "couldn't send mail".
    try {
      // the first recipient is the mailto target, the rest go into the To header
      p = Vfs.lookup("mailto:" + to.get(0).toString());
      
      p.setAttribute("Sender", this.from);
      p.setAttribute("From", this.from);
      // The To header leaves out the first recipient, who is already the mailto target, so after a
      // single addTo the header is the empty string.
      p.setAttribute("To", listToString(to, 1));
      p.setAttribute("Cc", listToString(cc));
      p.setAttribute("Bcc", listToString(bcc));
      p.setAttribute("Subject", this.subject);
      p.setAttribute("Content-Type", this.contentType);
      // Every message carries these same three high-priority headers.
      p.setAttribute("Importance","High");
      p.setAttribute("X-Priority","1 (Highest)");
      p.setAttribute("X-MSMail-Priority","High");
      
      WriteStream os = p.openWrite();
      os.println(this.body);
      os.close();
    } catch (Exception e) {
      throw new MailSenderException("couldn't send mail", e);
    }
    finally {
      // Runs after both success and failure, so a failed send also discards the recipients and
      // fields.
      initVars();
    }
    
  } 
    
  
  /**
   * Setters run in this order, so if addTo rejects the address, the from value already set stays
   * until the next send.
   */
  public void sendHTML(String from, String to, String subject, String body) throws MailSenderException {
    setFrom(from);
    addTo(to);
    setSubject(subject);
    setBodyHtml(body);
    send();
  }
  public void sendText(String from, String to, String subject, String body) throws MailSenderException {
    setFrom(from);
    addTo(to);
    setSubject(subject);
    setBodyText(body);
    send();
  }
  /**
   * Whichever of setBodyHtml and setBodyText is called last before send decides both the body and
   * the content type.
   */
  public void setBodyHtml(String b) {
    this.contentType = TYPE_HTML;
    this.body=b;
  }
  
  public void setBodyText(String b) {
    this.contentType = TYPE_TEXT;
    this.body=b;
  }
  

  public void setFrom(String from) throws MailSenderException {
    checkAddress(from);
    this.from=from;
  }
  
  public void setSubject(String s) {
    this.subject=s;
  }  
}
