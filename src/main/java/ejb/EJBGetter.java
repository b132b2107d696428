package ejb;

import com.caucho.util.ClassLoaderLocal;

import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *
 * Used to lookup and store the EJBLocalHome objects
 *
 */
public class EJBGetter {

	private Map homeMap = new Hashtable();
	private static ClassLoaderLocal contextEJBGetter = new ClassLoaderLocal();

	private EJBGetter() {
	}

	/**
	 * Returns the AttachmentHome object from the naming context
	 * 
	 * @return the Attacment Home object
	 */
	public static AttachmentHome getAttachmentHome() {
		return (AttachmentHome) getEJBGetter().getHome("Attachment");
	}

	private static EJBGetter getEJBGetter() {
		EJBGetter ejbGetter =
			(EJBGetter) contextEJBGetter.get();
		if (ejbGetter == null) {
			ejbGetter = new EJBGetter();
			contextEJBGetter.set(ejbGetter);
		}
		return ejbGetter;
	}

	/**
	 * Returns the ForumCtrlHome object from the naming context
	 * 
	 * @return the ForumCtrl Home object
	 */
	public static ForumCtrlHome getForumCtrlHome() {
		return (ForumCtrlHome) getEJBGetter().getHome("ForumCtrl");
	}

	/**
	 * Returns the ForumHome object from the naming context
	 * 
	 * @return the Forum Home object
	 */
	public static ForumHome getForumHome() {
		return (ForumHome) getEJBGetter().getHome("Forum");
	}

	private EJBLocalHome getHome(String name) {
		EJBLocalHome home = null;
		if (!homeMap.containsKey(name)) {
			try {
				Context envCtx =
					(Context) new InitialContext().lookup("java:comp/env/cmp");
				home = (EJBLocalHome) envCtx.lookup(name);
			} catch (NamingException e) {
				throw new Error(e);
			}
			homeMap.put(name, home);
		} else {
			home = (EJBLocalHome) homeMap.get(name);
		}
		return home;
	}

	/**
	 * Returns the MailSenderHome object from the naming context
	 * 
	 * @return the MailSender Home object
	 */
	public static MailSenderHome getMailSenderHome() {
		return (MailSenderHome) getEJBGetter().getHome("MailSender");
	}

	/**
	 * Returns the PasswordReminderCtrlHome object from the naming context
	 * 
	 * @return the PasswordReminderCtrl Home object
	 */
	public static PasswordReminderCtrlHome getPasswordReminderCtrlHome() {
		return (
			PasswordReminderCtrlHome) getEJBGetter().getHome(
				"PasswordReminderCtrl");
	}

	/**
	 * Returns the TopicHome object from the naming context
	 * 
	 * @return the Topic Home object
	 */
	public static TopicHome getTopicHome() {
		return (TopicHome) getEJBGetter().getHome("Topic");
	}

	/**
	 * Returns the UserCtrlHome object from the naming context
	 * 
	 * @return the User Ctrl Home
	 */
	public static UserCtrlHome getUserCtrlHome() {
		return (UserCtrlHome) getEJBGetter().getHome("UserCtrl");
	}

	/**
	 * Returns the UserForumPrivilegeHome object from the naming context
	 * 
	 * @return the User Forum Privilege Home
	 */
	public static UserForumPrivilegeHome getUserForumPrivilegeHome() {
		return (
			UserForumPrivilegeHome) getEJBGetter().getHome(
				"UserForumPrivilege");
	}

	/**
	 * Returns the UserHome object from the naming context
	 * 
	 * @return the User Home
	 */
	public static UserHome getUserHome() {
		return (UserHome) getEJBGetter().getHome("User");
	}
}
