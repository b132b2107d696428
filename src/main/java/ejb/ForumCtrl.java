/*
 * Local business interface for forum work: it creates and updates forums and topics from the
 * fields of an HTTP request, reporting failures as ControlException. It also builds DOM documents
 * for the forum list, the topics of one forum, a single topic, a topic's thread and keyword search
 * results.
 */
package ejb;

import javax.ejb.EJBLocalObject;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public interface ForumCtrl extends EJBLocalObject {
  public Forum createForum(HttpServletRequest request) throws ControlException;
  public Topic createTopic(HttpServletRequest request) throws ControlException;
  public Document forumsList();
  public Document searchResult(String keyword);
  public Document threadData(int topicId) throws Exception;
  public Document topicData(int topicId) throws Exception;
  public Document topicsList(int forumId);
  public Forum updateForum(HttpServletRequest request) throws ControlException;
  public Topic updateTopic(HttpServletRequest request) throws ControlException;
}
