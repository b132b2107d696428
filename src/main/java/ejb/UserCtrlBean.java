/*
 * Session bean behind UserCtrl that manages accounts through UserHome. Registration validates the
 * form model and creates the user entity. It then mails a notice to the addresses in the
 * forum.notify property. Removal first hands the user's topics to the shared dead account and then
 * deletes the user. Lookup failures surface as UserCtrlException or EJBException.
 */
package ejb;

import com.caucho.ejb.AbstractSessionBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

import model.UserModel;

public class UserCtrlBean extends  AbstractSessionBean {
  public void ejbCreate() throws CreateException {
  }
  public User getAnonymous() throws UserCtrlException {
    try {
      return EJBGetter.getUserHome().findByName(User.ANONYMOUS_LOGIN);
    } catch (FinderException fe) {
      throw new UserCtrlException("could not find Anonymous user", fe);
    }
  }
  
  public User getCurrent() throws UserCtrlException {
    // The caller principal is cast to User; when there is no principal, the anonymous account
    // stands in.
    User u = (User)getSessionContext().getCallerPrincipal();
    if (u==null) u = getAnonymous();
    
    return u;
  }

  public User getDead() throws UserCtrlException {
    try {
      return EJBGetter.getUserHome().findByName(User.DEAD_LOGIN);
    } catch (FinderException fe) {
      throw new UserCtrlException(fe.getMessage());
    }
  }

	public User registerUser(UserModel userModel) throws ControlException {
    if (userModel.name.length()==0) {
      throw new UserCtrlException("name required");
    }
    if (userModel.password.length()==0) {
      throw new UserCtrlException("password required");
    }
    if (userModel.passwordConfirm.length()==0){
      throw new UserCtrlException("password confirmation required");
    }
    if (!userModel.password.equals(userModel.passwordConfirm)) {
      throw new UserCtrlException("incorrect password confirmation");
    }
    if (userModel.email.length()==0) {
      throw new UserCtrlException("email required");
    }
    if (userModel.email.indexOf('@')<0 || userModel.email.indexOf('.')<0) {
      throw new UserCtrlException("invalid email format");
    }
    User userBean;
    try {
      // A duplicate name arrives here as a CreateException from UserBean and is rethrown with the
      // same message.
      userBean = EJBGetter.getUserHome().create(userModel.name, userModel.password, userModel.fullName, userModel.email);
    }
    catch (javax.ejb.CreateException t) {
      throw new UserCtrlException(t.getMessage());
    }
    try {
      MailSender mailSender = EJBGetter.getMailSenderHome().create();
      try {
        StringTokenizer st_mail = new StringTokenizer(System.getProperty("forum.notify"), ";,", false);
        while (st_mail.hasMoreTokens()) mailSender.addTo(st_mail.nextToken());
        mailSender.setFrom(System.getProperty("mail.support"));
        mailSender.setSubject("New user registered");
        StringBuffer text = new StringBuffer();
        text.append("New user registered\n");
        text.append("Name: "+userBean.getName()+" ("+userBean.getFullNameExt()+")\n");
        text.append(System.getProperty("site.url")+"admin/editUser.jsp?userId="+userBean.getId());
        mailSender.setBodyText(text.toString());
        mailSender.send();
      }
      finally {
        mailSender.remove();
      }
    }
    catch (Throwable t) {
      // Any failure while notifying, including a missing property, is printed and ignored, so
      // registration still returns the new user.
      t.printStackTrace();
    }
		return userBean;
	}

  public void removeUser(User user) throws EJBException {
    try {
      // Each topic is reassigned to the dead account before the user is removed, so every topic
      // still has an existing author.
      User dead = getDead();
      Collection topics = user.getTopics();
      for (Iterator i = topics.iterator(); i.hasNext();) {
  			Topic t= (Topic)i.next();
      		System.out.println("user.remove topic: "+t.toString());
          t.setUser(dead);
      }
      user.remove();
    }
		catch (Exception fe) {
      System.out.println("user.remove FinderException: "+fe.getMessage());
      throw new EJBException(fe);
    }
	}

	public User updateUser(UserModel userModel) throws EJBException {
    try {
      User user = EJBGetter.getUserHome().findByName(userModel.name);
      user.setFullName(userModel.fullName);
      user.setEmail(userModel.email);
      user.setNotify(userModel.notify);
      // An empty password leaves the stored one unchanged; the name only selects the account and
      // is never updated.
      if (userModel.password.length()!=0) user.setPassword(userModel.password);
      return user;
    } catch (FinderException fe) {
      throw new EJBException(fe);
    }
  }
}
