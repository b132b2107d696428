/*
 * Session bean that renders forum and topic entities as XML DOM documents for forum lists, search
 * results, single topics and whole threads, and that creates or updates forums and topics from
 * servlet request parameters. Entity homes come through EJBGetter, and the read paths filter by
 * the forum's getCurrentPrivilege: level 1 is needed to read, 2 to post or edit one's own topic,
 * and 3 to rename a forum or edit another user's topic. Status attributes come from comparing the
 * caller's previous login with posting dates. createTopic also mails opted-in forum users and
 * ignores any mail failure.
 */
package ejb;

import com.caucho.ejb.AbstractSessionBean;
import com.caucho.xml.CauchoDocument;
import com.caucho.xml.Xml;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import util.Format;
import util.TextProcessor;

/**
 * Forum Controller bean
 * 
 */
public class ForumCtrlBean extends AbstractSessionBean {

	/**
	 * Values for the status attribute: closed when the topic or its forum is inactive, new when
	 * posted after the caller's previous login, normal otherwise.
	 */
	private static final String STATUS_CLOSED = "closed";
	private static final String STATUS_NEW = "new";

	private static final String STATUS_NORMAL = "normal";

	/**
	 * Collects subtopics
	 * 
	 * @param node 
	 * @param topic
	 * @param current
	 * @throws Exception
	 */
	private void collectSubtopics(Node node, Topic topic, Topic current)
		throws Exception {

		// Leave the branch if the user privilege level is lower than 1
		if (topic.getForum().getCurrentPrivilege() < 1) {
			// Every node of the recursion repeats this check, so a tree whose forum is unreadable
			// adds nothing at any depth.
			return;
		}

		// Each visited topic becomes a thread-topic element under its parent's element, so the DOM
		// nesting follows the reply tree.
		Element node2 = node.getOwnerDocument().createElement("thread-topic");
		node.appendChild(node2);
		node2.setAttribute("id", String.valueOf(topic.getId()));
		node2.setAttribute("posted", Format.dateTime(topic.getPosted()));
		node2.setAttribute("author", topic.getUser().getFullNameExt());
		node2.setAttribute("subject", topic.getSubject());
		node2.setAttribute("viewed", String.valueOf(topic.getViewed()));
		node2.setAttribute("status", getTopicStatus(topic));

		// Mark the current topic
		if (current.equals(topic)) {
			// Marks the topic the thread view was requested for, since the tree is always rendered
			// from the root.
			node2.setAttribute("current", "true");
		}

		// Depth-first walk: children are appended in the order getChildren returns them, each one
		// nested under node2.
		Iterator iter = topic.getChildren().iterator();
		while (iter.hasNext()) {
			collectSubtopics(node2, (Topic) iter.next(), current);
		}

	}

	/**
	 * Creates a new Forum object
	 * 
	 * @param request the request object that is passed to the posting jsp
	 * @throws ControlException
	 */
	public Forum createForum(HttpServletRequest request)
		throws ControlException {
		// Only an exactly empty normalized name is rejected here; ForumBean.ejbCreate also rejects
		// a name that is empty after trimming.
		String name =
			TextProcessor.normStr(request.getParameter("name"));
		String description =
			TextProcessor.normStr(request.getParameter("description"));
		if ("".equals(name)) {
			throw new ControlException("forum name required");
		}
		try {
			Forum forum = null;
			// Check for name dublicate
			try {
				// A FinderException from findByName is taken as "no forum with this name", which
				// leaves forum null and lets creation go on.
				ForumHome home = EJBGetter.getForumHome();
				forum = home.findByName(name);
			} catch (FinderException e) {
			}
			if (forum != null) {
				throw new ControlException(
					"'" + name + "' is a duplicate forum name");
			}
			// ForumBean.ejbCreate repeats the duplicate and empty-name checks; its CreateException
			// is rewrapped here with the same message.
			return EJBGetter.getForumHome().create(name, description);
		} catch (CreateException e) {
			throw new ControlException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a new Topic object of a given user and form
	 * 
	 * @param request the request object that is passed to the posting jsp
	 * @throws ControlException
	 */
	public Topic createTopic(HttpServletRequest request)
		throws ControlException {

		Topic parent = null;
		Forum forum = null;
		// A topicId that parses and resolves makes the new topic a reply in the parent's forum; a
		// missing or non-numeric topicId, or an unknown topic, falls back to forumId and leaves
		// parent null.
		try {
			int topicId =
				Integer.parseInt(request.getParameter("topicId"));
			parent = EJBGetter.getTopicHome().findByPrimaryKey(topicId);
			forum = parent.getForum();
			if (parent.getActive() != true) {
				throw new ControlException(
					"could not post reply because topic is closed");
			}
		} catch (ControlException e) {
			// Rethrown so that a reply to a closed topic fails instead of falling through to the
			// forumId branch and starting a new thread.
			throw e;
		} catch (Exception e) {
			try {
				int forumId =
					Integer.parseInt(request.getParameter("forumId"));
				forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);
			} catch (Exception e1) {
				// Both topicId and forumId failed, so there is no forum to post into.
				throw new ControlException("could not create new topic");
			}
		}

		// Checked for replies as well as new threads, since forum was set on either path.
		if (!forum.getActive()) {
			throw new ControlException(
				"could not post new topic because forum is closed");
		}

		// Ensure that the current user has the priviledges to create a topic
		if (forum.getCurrentPrivilege() < 2) {
			// Posting needs level 2, one above the level 1 that the listing methods need for
			// reading.
			throw new ControlException("operation not alloved");
		}

		String subject = TextProcessor.normStr(request.getParameter("subject"));
		if ("".equals(subject)) {
			throw new ControlException("subject required");
		}
		String text =
			TextProcessor.preProcess(
				TextProcessor.normStr(request.getParameter("text")));

		// The principal is cast to User below, so the container must supply User principals.
		if (request.getUserPrincipal() == null) {
			throw new ControlException(
				"topic creation is not permited for Anonymous user");
		}

		User user = (User) request.getUserPrincipal();
		Topic topic = null;

		try {
			// A null parent means a new root topic in the forum; otherwise the reply is created
			// under the parent topic.
			if (parent == null) {
				topic =
					EJBGetter.getTopicHome().create(
						forum,
						user,
						subject,
						text);
			} else {
				topic =
					EJBGetter.getTopicHome().create(
						parent,
						user,
						subject,
						text);
			}

		} catch (CreateException e2) {
			throw new ControlException(e2.getMessage(), e2);
		}

		// Notify the forum users who asked for it
		Collection privileges = forum.getPrivileges();
		// A mail goes to each privilege entry of level 1 or more whose user is not the author and
		// has notify set; sender and link base come from the mail.support and site.url system
		// properties.
		Iterator iter = privileges.iterator();
		while (iter.hasNext()) {
			UserForumPrivilege privilege = (UserForumPrivilege) iter.next();
			if (privilege.getPrivilege() >= 1
				&& !privilege.getUser().equals(topic.getUser())
				&& privilege.getUser().getNotify()) {
				try {
					MailSenderHome msh = EJBGetter.getMailSenderHome();
					// One MailSender bean per recipient, removed in the finally block even when
					// send throws.
					MailSender ms = msh.create();
					try {
						ms.addTo(privilege.getUser().getEmail());
						ms.setFrom(System.getProperty("mail.support"));
						ms.setSubject("FORUM: " + topic.getSubject());
						StringBuffer sb = new StringBuffer();
						sb
							.append("Forum: " + topic.getForum().getName() + "\n")
							.append(
								"Author: " + topic.getUser().getFullNameExt()
									+ "\n")
							.append("Subject: " + topic.getSubject() + "\n")
							.append(
								"URL: "
									+ System.getProperty("site.url")
									+ "forum_intopic.jsp?topicId="
									+ topic.getId()
									+ "\n");
						ms.setBodyText(sb.toString());

						ms.send();
					} finally {
						ms.remove();
					}
				} catch (Throwable t) {
					// Never interfere...
					t.printStackTrace();
				}
			}
		}
		// The topic is returned even if some notifications failed; mail errors never undo the
		// posting.
		return topic;

	}

	/**
	 *  Creates a new bean
	 *
	 */
	public void ejbCreate() {
		// Nothing to do
	}

	/**
	 * Lists the forums
	 * 
	 * @return the XML Document
	 */
	public Document forumsList() {
		CauchoDocument doc = (CauchoDocument) Xml.createDocument();

		try {
			Node node = doc.createElement("forums");
			doc.appendChild(node);

			// Every forum is loaded and those below level 1 are skipped, so the document lists
			// only readable forums; any exception becomes an EJBException.
			Iterator iter = EJBGetter.getForumHome().findAll().iterator();

			while (iter.hasNext()) {
				Forum forum = (Forum) iter.next();

				// leave the branch if the user doesn't have the priviledges to read the forum
				if (forum.getCurrentPrivilege() < 1) {
					continue;
				}

				boolean active = forum.getActive();

				int topicsCount = forum.getTopicsCount();
				int messagesCount = forum.getMessagesCount();

				Element node2 = doc.createElement("forum");
				node.appendChild(node2);
				node2.setAttribute("id", String.valueOf(forum.getId()));
				node2.setAttribute("name", forum.getName());
				node2.setAttribute("description", forum.getDescription());
				// getLastPost is null for a forum that ForumBean.ejbCreate has just created and
				// nothing has set since.
				node2.setAttribute("last-post", Format.dateTime(forum.getLastPost()));
				// Active forums get the literal "active", which is not one of the status
				// constants.
				node2.setAttribute("status", active ? "active" : STATUS_CLOSED);
				node2.setAttribute("topics", String.valueOf(topicsCount));
				node2.setAttribute("messages", String.valueOf(messagesCount));
			}

		} catch (Exception e) {
			throw new EJBException(e);
		}

		return doc;

	}

	/**
	 * Status for the thread list: same rules as getTopicStatus, but compared against the latest
	 * reply. Example: previous login 10:00, root posted 09:00, last reply 11:00 gives new here and
	 * normal from getTopicStatus.
	 */
	private String getThreadStatus(Topic topic) {

		// Closed when either the topic or its forum is inactive, whatever the dates.
		boolean active = topic.getActive() && topic.getForum().getActive();

		if (active) {

			User user =
				(User) getSessionContext().getCallerPrincipal();

			// No caller principal gives normal; a user with no previous login sees every active
			// topic as new.
			if (user == null) {
				return STATUS_NORMAL;
			}

			if (user.getPrevLogin() == null) {
				return STATUS_NEW;
			}

			// Equal timestamps count as already seen, because the comparison is >=.
			if (user.getPrevLogin().getTime() >= topic.getLastReply()
				.getPosted()
				.getTime()) {
				return STATUS_NORMAL;
			}

			return STATUS_NEW;

		}

		return STATUS_CLOSED;
	}

	/**
	 * Status of a single topic, judged by its own posting date rather than its replies.
	 */
	private String getTopicStatus(Topic topic) {

		boolean active = topic.getActive() && topic.getForum().getActive();

		if (active) {

			User user =
				(User) getSessionContext().getCallerPrincipal();

			if (user == null) {
				return STATUS_NORMAL;
			}

			if (user.getPrevLogin() == null) {
				return STATUS_NEW;
			}

			if (user.getPrevLogin().getTime()
				>= topic.getPosted().getTime()) {
				return STATUS_NORMAL;
			}

			return STATUS_NEW;

		}

		return STATUS_CLOSED;
	}

	/**
	 * Handles the search results
	 * 
	 * @param keyword the keyword to be searched
	 * @return the resulting XML Document
	 */
	public Document searchResult(String keyword) {
		CauchoDocument doc = (CauchoDocument) Xml.createDocument();

		try {

			Node node = doc.createElement("topics");
			doc.appendChild(node);

			// The keyword goes to findBySubjectLike as given; matches are then filtered one by one
			// by their forum's privilege.
			Iterator iter =
				EJBGetter.getTopicHome().findBySubjectLike(  keyword).iterator();

			while (iter.hasNext()) {
				Topic topic = (Topic) iter.next();

				if (topic.getForum().getCurrentPrivilege() < 1) {
					continue;
				}

				// The messages attribute is the subtopic count of the matched topic.
				int replies = topic.getSubtopicsCount();

				Element node2 = doc.createElement("topic");
				node.appendChild(node2);
				node2.setAttribute("id", String.valueOf(topic.getId()));
				node2.setAttribute("posted", Format.dateTime(topic.getPosted()));
				node2.setAttribute("author", topic.getUser().getFullNameExt());
				node2.setAttribute("subject", topic.getSubject());
				node2.setAttribute("messages", String.valueOf(replies));
				node2.setAttribute("viewed", String.valueOf(topic.getViewed()));

				node2.setAttribute("status", getTopicStatus(topic));

			}

		} catch (Exception e) {
			throw new EJBException(e);
		}

		return doc;

	}

	/**
	 * Returns the Thread Data
	 * 
	 * @param topicId
	 * @return the XML Document
	 */
	public Document threadData(int topicId) throws Exception {

		TopicHome topicHome = EJBGetter.getTopicHome();
		// An unknown topicId throws FinderException out of this method, as the throws Exception
		// clause allows.
		Topic topic = topicHome.findByPrimaryKey(topicId);
		// The thread is always built from the root, so a request for any reply shows the whole
		// tree, with that reply marked current.
		Topic root = topic.getRoot();

		CauchoDocument doc = (CauchoDocument) Xml.createDocument();
		Element node2 = doc.createElement("thread");
		doc.appendChild(node2);

		// Without read privilege the document holds only an empty thread element.
		if (root.getForum().getCurrentPrivilege() >= 1) {
			collectSubtopics(node2, root, topic);
		}

		return doc;

	}

	/**
	 * Returns the Topic Data
	 * 
	 * @param topicId
	 * @return the XML Document
	 */
	public Document topicData(int topicId) throws Exception {

		TopicHome topicHome = EJBGetter.getTopicHome();
		CauchoDocument doc = (CauchoDocument) Xml.createDocument();

		Topic topic = topicHome.findByPrimaryKey(topicId);

		// Without read privilege the document has no root element at all.
		if (topic.getForum().getCurrentPrivilege() >= 1) {
			int replies = topic.getSubtopicsCount();

			Element node = doc.createElement("topic");
			doc.appendChild(node);
			node.setAttribute("id", String.valueOf(topic.getId()));
			node.setAttribute("posted", Format.dateTime(topic.getPosted()));

			node.setAttribute("author", topic.getUser().getFullNameExt());

			node.setAttribute("subject", topic.getSubject());
			node.setAttribute("messages", String.valueOf(replies));
			node.setAttribute("viewed", String.valueOf(topic.getViewed()));
			node.setAttribute("status", getTopicStatus(topic));

			/* generate file list */
			Collection files = topic.getAttachments();
			Iterator iter = files.iterator();
			// The attachments element is added only when there is at least one file.
			if (iter.hasNext()) {
				Node node2 = doc.createElement("attachments");
				node.appendChild(node2);
				while (iter.hasNext()) {
					Attachment a = (Attachment) iter.next();
					Element node3 = doc.createElement("file");
					node2.appendChild(node3);
					node3.setAttribute("name", a.getName());
					// The URL joins topic id and file name, e.g. topic 42 with a.txt gives
					// /files/42/a.txt.
					node3.setAttribute(
						"url",
						"/files/" + topic.getId() + "/" + a.getName());
					node3.setAttribute("size", Format.fileSize(a.getSize()));
				}

			}
			// The processed body is appended as a CDATA child of topic, after any attachments
			// element.
			node.appendChild(
				doc.createCDATASection(
					TextProcessor.viewProcess(topic.getText())));

		}
		return doc;
	}

	/**
	 * Lists the topics for a given forum
	 * 
	 * @param forumId
	 * @return the XML Document
	 */
	public Document topicsList(int forumId) {
		CauchoDocument doc = (CauchoDocument) Xml.createDocument();
		
		try {

			Node node = doc.createElement("topics");
			doc.appendChild(node);

			// A missing forum raises FinderException, which the outer catch turns into an
			// EJBException; an unreadable forum yields an empty topics element.
			Forum forum = EJBGetter.getForumHome().findByPrimaryKey(forumId);

			if (forum.getCurrentPrivilege() >= 1) {

				// Only root topics are listed; replies show up through the messages count and
				// last-reply attributes.
				Iterator iter = EJBGetter.getTopicHome().findRoot(forum).iterator();

				while (iter.hasNext()) {
					Topic topic = (Topic) iter.next();

					int replies = topic.getSubtopicsCount();

					Element node2 = doc.createElement("topic");
					node.appendChild(node2);
					node2.setAttribute("id", String.valueOf(topic.getId()));
					node2.setAttribute(
						"posted",
						Format.dateTime(topic.getPosted()));

					Topic lastReply = topic.getLastReply();
					// When getLastReply returns the topic itself, no last-reply attributes are
					// written.
					if (!lastReply.equals(topic)) {
						node2.setAttribute(
							"last-reply-date",
							Format.dateTime(lastReply.getPosted()));
						node2.setAttribute(
							"last-reply-author",
							lastReply.getUser().getFullNameExt());
					}
					node2.setAttribute(
						"author",
						topic.getUser().getFullNameExt());
					node2.setAttribute("subject", topic.getSubject());
					node2.setAttribute("messages", String.valueOf(replies));
					node2.setAttribute(
						"viewed",
						String.valueOf(topic.getViewed()));
					// Uses getThreadStatus so a thread reads as new when any reply is newer than
					// the caller's previous login.
					node2.setAttribute("status", getThreadStatus(topic));

				}
			}

		} catch (Exception e) {
			throw new EJBException(e);
		}

		return doc;

	}

	/**
	 * Updates an existing Forum object
	 * 
	 * @param request the request object that is passed to the posting jsp
	 * @throws ControlException
	 */
	public Forum updateForum(HttpServletRequest request)
		throws ControlException {
		int id = 0;
		try {
			// A missing or non-numeric forumId fails before any lookup.
			id =
				Integer.parseInt(request.getParameter("forumId"));
		} catch (Exception e) {
			throw new ControlException("invalid or missing forum id");
		}
		String name =
			TextProcessor.normStr(request.getParameter("name"));
		String description =
			TextProcessor.normStr(request.getParameter("description"));
		if ("".equals(name)) {
			throw new ControlException("forum name required");
		}
		try {
			Forum forum = null;
			// Check for name dublicate
			try {
				ForumHome home = EJBGetter.getForumHome();
				forum = home.findByName(name);
			} catch (FinderException e) {
			}
			// A forum may keep its own name: renaming forum 3 to its current name passes, while
			// taking a name held by forum 5 fails.
			if (forum != null && forum.getId() != id) {
				throw new ControlException(
					"'" + name + "' is a duplicate forum name");
			}
			forum =
				EJBGetter.getForumHome().findByPrimaryKey(id);

			// Renaming needs level 3, checked only after the duplicate-name test.
			if (forum.getCurrentPrivilege() < 3) {
				throw new ControlException("operation not alloved");
			}
			forum.setName(name);
			forum.setDescription(description);
			return forum;
		} catch (FinderException e) {
			// Thrown when forumId names no forum; the duplicate lookup's FinderException was
			// already swallowed above.
			throw new ControlException("forum not found", e);
		}
	}

	/**
	 * Updates an existing Topic object of a given user and form
	 * 
	 * @param request the request object that is passed to the posting jsp
	 * @throws ControlException
	 */
	public Topic updateTopic(HttpServletRequest request)
		throws ControlException {
		int id = 0;
		try {
			id =
				Integer.parseInt(request.getParameter("topicId"));
		} catch (Exception e) {
			throw new ControlException("invalid or missing topic id");
		}

		String subject = TextProcessor.normStr(request.getParameter("subject"));

		if ("".equals(subject)) {
			throw new ControlException("subject required");
		}

		String text =
			TextProcessor.preProcess(
				TextProcessor.normStr(request.getParameter("text")));

		Topic topic = null;

		try {
			// The topic is looked up only after subject and text have been validated and
			// processed.
			topic = EJBGetter.getTopicHome().findByPrimaryKey(id);
		} catch (FinderException e2) {
			throw new ControlException("topic not found", e2);
		}

		// Ensure that the current user has the priviledges to edit the topic
		if (topic.getForum().getCurrentPrivilege() < 2) {
			throw new ControlException("operation not alloved");
		}

		// Only the author or a moderator may edit the topic
		if (topic.getForum().getCurrentPrivilege() < 3
			&& !topic.getUser().equals(request.getUserPrincipal())) {
			// Level 3 may edit any topic; below that the topic's user must equal the request
			// principal, so level 2 can edit only its own topics.
			throw new ControlException("operation not alloved");
		}

		// Subject and text are replaced without checking whether the topic or its forum is active.
		topic.setSubject(subject);
		topic.setText(text);

		return topic;

	}
}
