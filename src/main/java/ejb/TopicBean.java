/*
 * Container-managed topic entity whose topics form trees. A root topic belongs to a forum
 * directly, while each reply points to a parent and takes that parent's forum. Persistent fields
 * are abstract accessors, and the concrete methods walk the tree through getParent and
 * getChildren. Creating a topic also stamps the forum's last-post time, and removing a topic
 * removes its whole subtree along with every attachment in it. The ejbHome methods back
 * TopicHome's closeThread and openThread.
 */
package ejb;

import com.caucho.ejb.AbstractEntityBean;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public abstract class TopicBean extends AbstractEntityBean {
  /**
   * Creates a root topic with no parent. The forum's last-post time and the topic's posted time
   * are taken from the same Date.
   */
  public int ejbCreate(Forum forum, User user, String subject, String text) throws CreateException {
    if (isEmptyStr(subject) || isEmptyStr(text)) {
      throw new CreateException("Subject and topic text required");
    }
    Date d = new Date();
    forum.setLastPost(d);
    setParent(null);
    setForum(forum);
    setUser(user);
    setSubject(subject);
    setText(text);
    setPosted(d);
    setViewed(0);
    setActive(true);
    return 0;
  }
  
  /**
   * Creates a reply. Its forum is always taken from the parent rather than passed in.
   */
  public int ejbCreate(Topic parent, User user, String subject, String text) throws CreateException {
    if (isEmptyStr(subject) || isEmptyStr(text)) {
      throw new CreateException("Subject and topic text required");
    }
    Date d = new Date();
    parent.getForum().setLastPost(d);
    setParent(parent);
    setForum(parent.getForum());
    setUser(user);
    setSubject(subject);
    setText(text);
    setPosted(d);
    setViewed(0);
    setActive(true);
    return 0;
  }

  /**
   * Deactivates t and then, recursively, every descendant. The recursion goes as deep as the
   * thread.
   */
  public void ejbHomeCloseThread(Topic t) throws FinderException {
    t.setActive(false);
    Collection children = t.getChildren();
    for (Iterator i=children.iterator(); i.hasNext();) {
      ejbHomeCloseThread((Topic)i.next());
    }
  }

  /**
   * Mirrors closeThread, reactivating t and every descendant.
   */
  public void ejbHomeOpenThread(Topic t) throws FinderException {
    t.setActive(true);
    Collection children = t.getChildren();
    for (Iterator i=children.iterator(); i.hasNext();) {
      ejbHomeOpenThread((Topic)i.next());
    }
  }

  public void ejbPostCreate(Forum forum, User user, String subject, String text) {
  }
  
  public void ejbPostCreate(Topic parent, User user, String subject, String text) {
  }

  /**
   * Each child.remove runs that child's own ejbRemove, so whole subtrees are removed first,
   * followed by this topic's attachments.
   */
  public void ejbRemove() throws RemoveException {
    Collection children = getChildren();
    for (Iterator i=children.iterator(); i.hasNext();) {
      Topic child = (Topic)i.next();
      child.remove();
    }
    
    Collection attachments=getAttachments();
    for (Iterator i=attachments.iterator(); i.hasNext();) {
      Attachment a = (Attachment)i.next();
      a.remove();
    }
    
  }
  
  public boolean equals(Object o) {
    if (o instanceof Topic && o != null) {
      return getId()==((Topic)o).getId();
    }
    else return false;
  }
  
  public abstract boolean getActive();
  public abstract Collection getAttachments();
  public abstract Collection getChildren();
  public abstract Forum getForum() ;
  public abstract int getId();
  
  /**
   * Returns the topic with the latest posted time in this subtree, this topic included. The strict
   * comparison keeps the earlier-visited topic on ties. Example: a root posted at 10:00 has
   * replies at 10:05 and 10:03, and the 10:03 reply has its own reply at 10:09; the result is the
   * 10:09 topic.
   */
  public Topic getLastReply() {
    Topic result = (Topic)getEntityContext().getEJBLocalObject();
    for (Iterator i=getChildren().iterator(); i.hasNext();) {
      Topic ct = (Topic)i.next();
      Topic br = ct.getLastReply();
      if (result.getPosted().getTime() < br.getPosted().getTime()) result = br;
    }
    return result;
  }
  
  public abstract Topic getParent();
  public abstract Date getPosted();

  /**
   * Follows parent links up to the first topic with no parent.
   */
  public Topic getRoot() {
    Topic current = (Topic)getEntityContext().getEJBLocalObject();
    while (current.getParent()!=null) {
      current = current.getParent();
    }
    return current;
  }

  public abstract String getSubject();
  
  /**
   * Counts all descendants, not just direct children. A topic with two children, one of which has
   * three replies, gives 2 + 3 = 5.
   */
  public int getSubtopicsCount() {
    int result = 0;
    Collection subtopics = getChildren();
    result +=  subtopics.size();
    
    for (Iterator i = subtopics.iterator(); i.hasNext();) {
      Topic child = (Topic)i.next();
      result+=child.getSubtopicsCount();
    }
    return result;
  }
  
  public abstract String getText();
  public abstract User getUser();
  public abstract int getViewed();

  public void incViewed() {
    setViewed(getViewed() + 1);
  }

  /**
   * True for null or whitespace-only strings; both ejbCreate variants use it to reject an empty
   * subject or text.
   */
  public boolean isEmptyStr(String s) {
    return s == null || s.trim().length() == 0;
  }
  public abstract void setActive(boolean toactivate);
  public abstract void setForum(Forum value);
  public abstract void setParent(Topic value);
  public abstract void setPosted(Date d);
  public abstract void setSubject(String s);
  public abstract void setText(String s);
  public abstract void setUser(User value);
  public abstract void setViewed(int v);
  
  public String toString() {
    return "[Id:" + getId() + " Subject:" + getSubject() + "]";
  }
}
