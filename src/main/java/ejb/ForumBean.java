package ejb;

import com.caucho.ejb.AbstractEntityBean;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 *
 * Forum EJB
 *
 */
public abstract class ForumBean extends AbstractEntityBean {
	
	/**
	 * Creates a new Forum object
	 * 
	 * @param name the forum name
	 * @param description the forum description
	 * @throws CreateException
	 */
	public int ejbCreate(String name, String description)
		throws CreateException {

		// The caller must provide with a non empty name
		if (name == null || name.trim().length() == 0) {
			throw new CreateException("empty forum name not allowed.");
		}

		// Set default description
		if (description == null) {
			description = "";
		}

		// Check for name dublicate
		try {
			ForumHome home = 
				(ForumHome)getEntityContext().getEJBLocalHome();
			if (home.findByName(name) != null) {
				throw new CreateException(name + " is a duplicate forum.");
			}
		} catch (FinderException e) {
		}

		// Initialize the Forum
		setName(name);
		setDescription(description);
		setLastPost(null);
		setActive(true);

		return 0;
	}

	/**
	 * Post create method
	 * 
	 * @param name the forum name
	 * @param description the forum description
	 */
	public void ejbPostCreate(String name, String description) {
		// Nothing to do
	}

	/**
	 * Removes the Forum object 
	 * 
	 * @throws RemoveException
	 */
	public void ejbRemove() throws RemoveException {

		// Get root topics
		Iterator iter = null;
		try {
			TopicHome topicHome = EJBGetter.getTopicHome();
			iter = topicHome.findRoot(
				(Forum) getEntityContext().getEJBLocalObject()).iterator();
		} catch (FinderException e) {
		}

		// Part of the Forum Cascade Removal operation 
		if (iter != null) {
			while (iter.hasNext()) {
				// Will remove all replies as well
				((Topic) iter.next()).remove();
			}
		}
	}

	/**
	 * Select the count of messages in the Forum
	 * 
	 * @param forum the Forum object to get the messages count for
	 * @return the count of messages
	 * @throws FinderException
	 */
	public abstract int ejbSelectMessagesCount(Forum forum)
		throws FinderException;

	/**
	 * Select the count of topics in the Forum
	 * 
	 * @param forum the Forum object to get the topics count for
	 * @return the count of topics
	 * @throws FinderException
	 */
	public abstract int ejbSelectTopicsCount(Forum forum)
		throws FinderException;

	/**
	 * Checks whether two Forum have the same IDs
	 * 
	 * @param object
	 * @return true if the entity context Forum IDs are equal / otherwise - false
	 */
	public boolean equals(Object object) {
		if (object instanceof Forum && object != null) {
			return this.getId() == ((Forum) object).getId();
		}
		return false;
	}

	/**
	 * @return Returns the active status
	 */
	public abstract boolean getActive();

	/**
	 * @return the current user privilege for the forum
	 */
	public int getCurrentPrivilege() {
		User user = null;
		try {
			user = EJBGetter.getUserCtrlHome().create().getCurrent();
			Forum forum =
				((Forum) getEntityContext().getEJBLocalObject());
			UserForumPrivilegePK pk =
				new UserForumPrivilegePK(user, forum);
			UserForumPrivilegeHome privilegeHome =
				EJBGetter.getUserForumPrivilegeHome();
			UserForumPrivilege privilege =
				privilegeHome.findByPrimaryKey(pk);
			return Math.max(
				user.getGlobalPrivilege(),
				privilege.getPrivilege());
		} catch (ControlException e) {
		} catch (FinderException e) {
			return user.getGlobalPrivilege();
		} catch (CreateException e) {
		}
		return 0;
	}

	/**
	 * @return Returns the description.
	 */
	public abstract String getDescription();

	/**
	 * @return the Forum ID
	 */
	public abstract int getId();

	/**
	 * @return the last post date
	 */
	public abstract Date getLastPost();

	/**
	 * @return the messages count
	 */
	public int getMessagesCount() {
		try {
			return ejbSelectMessagesCount(
				(Forum) getEntityContext().getEJBLocalObject());
		} catch (FinderException e) {
			return 0;
		}
	}

	/**
	 * @return Returns the name.
	 */
	public abstract String getName();

	/**
	 * @return the collection of forum privileges
	 */
	public abstract Collection getPrivileges();

	/**
	 * @return the topics count
	 */
	public int getTopicsCount() {
		try {
			return ejbSelectTopicsCount(
				(Forum) getEntityContext().getEJBLocalObject());
		} catch (FinderException e) {
			return 0;
		}
	}

	/**
	 * Sets the active status
	 * 
	 * @param active the active status to set
	 */
	public abstract void setActive(boolean active);

	/**
	 * Sets the description
	 * 
	 * @param description the description to set
	 */
	public abstract void setDescription(String description);

	/**
	 * Sets the last post date
	 * @param date the last post date to set
	 */
	public abstract void setLastPost(Date date);

	/**
	 * Sets the name
	 * 
	 * @param name the name to set
	 */
	public abstract void setName(String name);

	/**
	 * @return the string a string representation for the Forum object
	 */
	public String toString() {
		return "[Id:" + getId() + " Name:" + getName() + "]";
	}
}
