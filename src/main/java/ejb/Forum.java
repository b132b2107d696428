package ejb;

public interface Forum extends javax.ejb.EJBLocalObject {
	/**
	 * Checks whether two Forums have the same IDs
	 * 
	 * @param object the object to compare with
	 * @return true if the Forum IDs are equal / otherwise - false
	 */
	public abstract boolean equals(Object object);
	/**
	 * If the active status is false, new topics and responses to existing topics
	 * are not allowed
	 * 
	 * @return the Forum active status
	 */
	public abstract boolean getActive();
	/**
	 * @return the current user privilege for the forum
	 */
	public abstract int getCurrentPrivilege();
	/**
	 * Returns the description of this Forum instance.
	 * @return the forum description.
	 */
	public abstract java.lang.String getDescription();
	/**
	 * Returns the id of this Forum instance.
	 * @return the forum id.
	 */
	public abstract int getId();
	/**
	 * Returns the last post of this Forum instance.
	 * @return the last post date.
	 */
	public abstract java.util.Date getLastPost();
	public abstract int getMessagesCount();
	/**
	 * Returns the name of this Forum instance.
	 * @return the forum name.
	 */
	public abstract java.lang.String getName();
	/**
	 * Returns the privileges of this Forum instance.
	 * @return the user privileges for the forum.
	 */
	public abstract java.util.Collection getPrivileges();
	/**
	 * Returns the topic count of this Forum instance.
	 * @return the topics count.
	 */
	public abstract int getTopicsCount();
	/**
	 * Sets the active status of the Forum.
	 * @param active the active status to set
	 */
	public abstract void setActive(boolean active);
	/**
	 * Sets the description of the Forum.
	 * @param description the description to set
	 */
	public abstract void setDescription(java.lang.String description);
	/**
	 * Sets the last post of the Forum.
	 * @param date the last post to set
	 */
	public abstract void setLastPost(java.util.Date date);
	/**
	 * Sets the name of the Forum.
	 * @param name the name to set
	 */
	public abstract void setName(java.lang.String name);
	/**
	 * Returns the forum id and name.
	 * 
	 * @return the forum id and name
	 */
	public abstract String toString();
}
