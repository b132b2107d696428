/*
 * Emails users their stored password. It reads the login name from the request, looks the user up
 * and copies the user's values into its public fields. It then renders a template file whose
 * "reminder." placeholders this bean resolves, acting as the template's Matcher. The rendered text
 * goes out as plain text through a MailSender bean created for this call and removed afterwards.
 * Any failure reaches the caller as a ControlException.
 */
package ejb;

import com.caucho.ejb.AbstractSessionBean;

import java.io.File;
import java.lang.reflect.Field;

import javax.ejb.FinderException;
import javax.servlet.http.HttpServletRequest;

import util.TextProcessor;
import util.template.Matcher;
import util.template.Template;

public class PasswordReminderCtrlBean extends  AbstractSessionBean implements Matcher {
  
    /**
     * These fields are public so match can read them by reflection; sendPassword sets them before
     * the template is parsed.
     */
    public String    name;
    public String    password;
    public String    fullName;
    public String    email;

  public void ejbCreate() {
  }

    public boolean check(String obj) {
      return obj.startsWith("reminder.");
    }

    public String match(String obj) {
	    String result;
        // Strips the nine-character "reminder." prefix, so "reminder.email" reads the email field.
        // An unknown field name or a null value ends in "[UNKNOWN]".
        String fieldName = obj.substring(9);
	    try {
		    Field f = getClass().getField(fieldName);
		    result = f.get(this).toString();
	    }
	    catch (Exception e) {
        System.out.println(e.toString());
        result="[UNKNOWN]";
	    }
	    return result;
    }

    public void sendPassword(HttpServletRequest request) throws ControlException {
        name = TextProcessor.normStr(request.getParameter("name"));
        // An empty normalized name is rejected before any lookup is made.
        if ("".equals(name)) throw new ControlException("Login name required");
        User usr=null;
        try {
            usr = EJBGetter.getUserHome().findByName(name);
        }
        catch (FinderException fe) {
            throw new ControlException("User with the specified login name does not exist");
        }
        if (usr==null) throw new ControlException("User with the specified login name does not exist");
        email=usr.getEmail();
        if (email==null || email.length()==0) throw new ControlException("Profile with this login name does not contain email address");
        password = usr.getPassword();
        fullName = usr.getFullNameExt();

	      try {
          Template t = new Template();
          t.addMatcher(this);
          // The path is the app.path system property followed directly by
          // "templates/reminder.template", so the property value must end with a separator.
          String text = t.parse(new File(System.getProperty("app.path")+"templates/reminder.template"));
          MailSender s=EJBGetter.getMailSenderHome().create();
          try {
            s.sendText(System.getProperty("mail.support"), email, "Password reminder", text);
          }
          finally {
            // Removes the mail bean whether or not sending succeeded.
            s.remove();
          }
        }
  	    catch (Exception e1) {
	        System.out.println("sendDownloadEmail exception:"+e1.getMessage());
	        throw new ControlException("could not send the password reminder", e1);
	      }

    }
}
