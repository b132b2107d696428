/*
 * Local home for topic entities. The two create methods match TopicBean's two ejbCreate variants,
 * one for root topics and one for replies. closeThread and openThread run its recursive ejbHome
 * methods.
 */
package ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TopicHome extends EJBLocalHome {
  void closeThread(Topic t) throws FinderException;
  Topic create(Forum forum, User user, String subject, String text) throws CreateException;
  Topic create(Topic parent, User user, String subject, String text) throws CreateException;
  Topic findByPrimaryKey(int n) throws FinderException;
  Collection findBySubjectLike(String s) throws FinderException;
  Collection findRoot(Forum f) throws FinderException;
  void openThread(Topic t) throws FinderException;
}
