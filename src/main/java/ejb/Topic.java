/*
 * Local view of a forum topic entity: a post with a forum, an author, an optional parent topic and
 * child replies. It also exposes derived values, namely the root topic, the latest reply and the
 * descendant count, which TopicBean computes.
 */
package ejb;

import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface Topic extends EJBLocalObject {
  public boolean equals(java.lang.Object o);
  public boolean getActive();
  public Collection getAttachments();
  public Collection getChildren();
  public Forum getForum();
  public int getId();
  public Topic getLastReply();
  public Topic getParent();
  public Date getPosted();
  public Topic getRoot();
  public String getSubject();
  public int getSubtopicsCount();
  public String getText();
  public User getUser();
  public int getViewed();
  /**
   * Adds one to the view count.
   */
  public void incViewed();
  public void setActive(boolean toactivate);
  public void setForum(Forum value) ;
  public void setParent(Topic value) ;
  public void setPosted(Date d);
  public void setSubject(String s);
  public void setText(String s);
  public void setUser(User value) ;
  public void setViewed(int v);
  public String toString();
}
