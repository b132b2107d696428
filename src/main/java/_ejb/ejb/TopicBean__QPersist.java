/*
 * Keeps a Topic entity in step with a row of the topic table. The private fields mirror the
 * columns, and every getter and setter first checks the byte _ejb_state: at 4 it reloads the row,
 * below 4 it throws, and a setter raises it to 6. ejbStore writes an UPDATE only in state 6,
 * ejbCreate inserts the row and obtains its id, ejbRemove deletes it, and the finders run SQL and
 * return entities looked up by key. Two nested list classes hold the children and attachments
 * collections. _caucho_remove_callback uses a static class-to-index map to detach this table's
 * references when a related Topic, User, Forum or Attachment is removed.
 */
package _ejb.ejb;


import ejb.TopicBean;
import ejb.UserBean;

/**
 * Abstract because _caucho_afterCompletion, _caucho_beforeCompletion and _caucho_sync have no body
 * here, so a concrete subclass has to supply them.
 */
public abstract class TopicBean__QPersist extends ejb.TopicBean implements com.caucho.persist.PersistentObject, com.caucho.ejb.TransactionObject {
  /**
   * One log stream shared by all instances. Load, store and create traces are built only when
   * canWrite() is true, and exceptions that are swallowed are logged here.
   */
  private static com.caucho.vfs.WriteStream dbg = com.caucho.vfs.LogStream.open("/caucho.com/persist/bean");
  /**
   * Lifecycle code checked by every accessor. It starts at 2, which getId and all getters and
   * setters reject because it is below 4. The code sets 1 after a failed create or a missing row,
   * 4 to force a reload on next access, 5 after a load, 6 after a change, 8 while a remove runs,
   * and 0 once the remove has ended.
   */
  public byte _ejb_state = 2;
  /**
   * Set to the current Alarm time whenever the fields are filled from the row or from a create.
   */
  protected long _ejb_load_time = 0;
  protected byte _ejb_flags = 0;

  /**
   * Current transaction context. It picks read-only or writable connections, decides whether
   * SELECTs get FOR UPDATE, and is copied into each list before the list is handed out.
   */
  protected com.caucho.ejb.TransactionContext _ejb_trans;

  /**
   * Used by setParent and setUser to get this entity's local object, which is then removed from
   * the old owner's list.
   */
  protected com.caucho.ejb.QEntityContext _ejb_context;

  /**
   * Primary key column id. 0 means no id yet, and in that case ejbCreate lets the database assign
   * one.
   */
  private int _caucho_id;

  /**
   * These fields hold the plain columns as last read or set. Null strings and dates are written as
   * SQL NULL.
   */
  private java.lang.String _caucho_subject;

  private boolean _caucho_active;

  private java.util.Date _caucho_posted;

  private java.lang.String _caucho_text;

  private int _caucho_viewed;

  /**
   * Id of the parent topic. 0 means none, which is the value ejbFindRoot selects as a root.
   */
  private int _caucho_parent;
  /**
   * Resolved parent entity, filled lazily by getParent. It is reset to null whenever the id is
   * reloaded or changed, so it never points at a stale key.
   */
  private ejb.Topic _caucho_parent__obj;
  /**
   * Id of the owning user, 0 for none. _caucho_user__obj caches the resolved entity in the same
   * way as the parent cache.
   */
  private int _caucho_user;
  private ejb.User _caucho_user__obj;

  /**
   * List of Topic entities whose parent column holds this topic's id. Its exists* methods delete
   * through each stored query key and then commit or roll back those deletes under the current
   * transaction.
   */
  private static class _caucho_children__class extends com.caucho.persist.PersistentList
  {
    /**
     * Assigned by getChildren on every call. The exists* methods read its transaction as the owner
     * of each key's connection, so the list must come from getChildren before they run.
     */
    com.caucho.ejb.TransactionContext _trans;

    public _caucho_children__class()
    {
    }

    /**
     * Uses the parent topic's id as parentKey, the parent's home as owner, and the Topic home as
     * the element home. parent._caucho_home must already be set by _caucho_persist_init.
     */
    public _caucho_children__class(TopicBean__QPersist parent)
    {
      super(parent.getId(),
            parent._caucho_home,
            parent._caucho_home.getHome("Topic"));
    }

    /**
     * Turns the stored parentKey back into the owning Topic through the element home.
     */
    public Object getParent()
    {
      return home.findKnownObjectByPrimaryKey(new Integer(parentKey));
    }

    /**
     * Walks the query keys from last to first. For each key it runs a DELETE built from the key's
     * from clause and its where clause on column parent, and sums the affected rows. Zero rows
     * returns false and exactly one returns true. Any other total throws: two keys each deleting
     * one row give 2, and the call fails. home.save() and home.restore() bracket the loop.
     */
    public boolean existsRemove(Object value)
    throws java.sql.SQLException
    {
      boolean result = false;
      int numRows = 0;

      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          java.sql.Connection conn = key.connectRemove(owner);

          java.sql.PreparedStatement stmt = conn.prepareStatement("DELETE FROM " + key.getFromClause() + "WHERE (" + key.getWhereClause("parent") + ")");
          key.setParams(stmt);
          // value is bound at parameter 1 after setParams has run.
          stmt.setObject(1, value);

          numRows += stmt.executeUpdate();
        }
        home.restore();
      }

      if (numRows != 0) {
        if (numRows != 1)
          throw new java.sql.SQLException("Unexpected remove " + String.valueOf(numRows) + " (expected 1)");
        result = true;
      }

      return result;
    }

    /**
     * Commits the pending removes on each query key, last to first, for this transaction's owner.
     * With no keys it does nothing.
     */
    public void existsCommit()
      throws java.sql.SQLException
    {
      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          key.commitRemove(owner);
        }
        home.restore();
      }
    }

    /**
     * Rolls back the pending removes on each query key, last to first, for this transaction's
     * owner. It is the undo counterpart of existsCommit.
     */
    public void existsRollback()
      throws java.sql.SQLException
    {
      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          key.rollbackRemove(owner);
        }
        home.restore();
      }
    }
  }

  private _caucho_children__class _caucho_children;

  private int _caucho_forum;
  private ejb.Forum _caucho_forum__obj;

  /**
   * Same shape as the children list, but the elements come from the Attachment home and the where
   * clause uses the attachment's topic column.
   */
  private static class _caucho_attachments__class extends com.caucho.persist.PersistentList
  {
    com.caucho.ejb.TransactionContext _trans;

    public _caucho_attachments__class()
    {
    }

    public _caucho_attachments__class(TopicBean__QPersist parent)
    {
      super(parent.getId(),
            parent._caucho_home,
            parent._caucho_home.getHome("Attachment"));
    }

    public Object getParent()
    {
      return home.findKnownObjectByPrimaryKey(new Integer(parentKey));
    }

    public boolean existsRemove(Object value)
    throws java.sql.SQLException
    {
      boolean result = false;
      int numRows = 0;

      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          java.sql.Connection conn = key.connectRemove(owner);

          // The where clause is built on column topic, the attachment's reference to its owning
          // Topic.
          java.sql.PreparedStatement stmt = conn.prepareStatement("DELETE FROM " + key.getFromClause() + "WHERE (" + key.getWhereClause("topic") + ")");
          key.setParams(stmt);
          stmt.setObject(1, value);

          numRows += stmt.executeUpdate();
        }
        home.restore();
      }

      if (numRows != 0) {
        if (numRows != 1)
          throw new java.sql.SQLException("Unexpected remove " + String.valueOf(numRows) + " (expected 1)");
        result = true;
      }

      return result;
    }

    public void existsCommit()
      throws java.sql.SQLException
    {
      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          key.commitRemove(owner);
        }
        home.restore();
      }
    }

    public void existsRollback()
      throws java.sql.SQLException
    {
      if (keys != null) {
        home.save();
        Object owner = _trans.getTransaction();
        for (int i = keys.size() - 1; i >= 0; i--) {
          com.caucho.persist.QueryKey key = (com.caucho.persist.QueryKey) keys.get(i);
          key.rollbackRemove(owner);
        }
        home.restore();
      }
    }
  }

  private _caucho_attachments__class _caucho_attachments;

  /**
   * Maps each related entity class to the case number in _caucho_remove_callback. The static block
   * fills it, and the two must stay in agreement.
   */
  private static com.caucho.util.IntMap _caucho_foreign_classes = new com.caucho.util.IntMap();
  /**
   * This entity's home, set by _caucho_persist_init. It supplies connections, finders and update
   * notices, and each list constructor reads it.
   */
  private com.caucho.persist.PersistentHome _caucho_home;

  /**
   * Filled by _caucho_init and scanned by _caucho_is_modified, so _caucho_init must run first.
   */
  private static com.caucho.vfs.Depend []_caucho_depend;
  /**
   * Homes of the related entities, looked up by name in _caucho_persist_init. _pm_user and
   * _pm_forum resolve getUser and getForum, and _pm_attachment is used on attachment removal.
   */
  private com.caucho.persist.PersistentHome _pm_user;
  private com.caucho.persist.PersistentHome _pm_forum;
  private com.caucho.persist.PersistentHome _pm_attachment;

  /**
   * Class handles cached by the static block through _class.
   */
  static Class topicClass;
  static Class userClass;
  static Class forumClass;
  static Class attachmentClass;

  // maps each foreign entity class to its _caucho_clearForeign_N handler
  static {
    // Each class is loaded on first use and stored. A missing class fails static initialization
    // with NoClassDefFoundError.
    _caucho_foreign_classes.put(topicClass != null ? topicClass : (topicClass = _class("ejb.Topic")), 0);
    _caucho_foreign_classes.put(userClass != null ? userClass : (userClass = _class("ejb.User")), 1);
    _caucho_foreign_classes.put(forumClass != null ? forumClass : (forumClass = _class("ejb.Forum")), 2);
    _caucho_foreign_classes.put(attachmentClass != null ? attachmentClass : (attachmentClass = _class("ejb.Attachment")), 3);
  }

  /**
   * Called with the outcome of the transaction, true when it committed.
   */
  public abstract void _caucho_afterCompletion(boolean committed)
    throws javax.ejb.EJBException;

  /**
   * Called before completion, with true when the transaction is about to commit.
   */
  public abstract void _caucho_beforeCompletion(boolean isCommitting)
    throws javax.ejb.EJBException;

  /**
   * Runs when a Topic is removed. First it finds every topic whose parent column equals the
   * removed id and calls setParent(null) on it, which sets its parent to 0 and marks it dirty. For
   * example, removing topic 7 with children 9 and 12 gives keys [9, 12], handled as 12 then 9. A
   * second query then detaches the removed topic from its own parent's children list.
   */
  private void _caucho_clearForeign_0(Object pkey)
    throws javax.ejb.RemoveException
  {
    if (pkey == null)
      return;
    int topicId = pkey == null ? 0 : ((Number) pkey).intValue();

    java.sql.Connection conn = null;
    try {
      String select;
      select = "SELECT id FROM topic WHERE parent=?";
      // With row locking on, the selected rows stay locked for the rest of the transaction.
      if (_ejb_trans.isRowLocking())
        select += " FOR UPDATE";
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      stmt.setInt(1, topicId);
      java.sql.ResultSet rs = stmt.executeQuery();
      java.util.ArrayList keys = new java.util.ArrayList();
      while (rs.next()) {
        keys.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
      rs.close();
      stmt.close();
      // The connection is closed and nulled before any bean call, so the finally block does not
      // close it twice and the beans can take their own connections.
      conn.close();
      conn = null;
      for (int i = keys.size() - 1; i >= 0; i--) {
        try {
        ejb.Topic item = (ejb.Topic) _caucho_home.findByPrimaryKey(keys.get(i));
        if (item != null) {
          ((TopicBean) ((com.caucho.ejb.EntityObject) item)._caucho_getBean()).setParent(null);
      }
        } catch (Exception e) {
          // The first failing child stops the loop and surfaces as a RemoveException. Children
          // handled before it keep their cleared parent.
          throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
        }
      }

      // This second query reads the removed topic's own parent column. The result is the topic, if
      // any, whose children list still holds the removed topic.
      select = "SELECT parent FROM topic WHERE id=?";
      if (_ejb_trans.isRowLocking())
        select += " FOR UPDATE";
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      stmt = conn.prepareStatement(select);
      stmt.setInt(1, topicId);
      rs = stmt.executeQuery();
      keys = new java.util.ArrayList();
      while (rs.next()) {
        keys.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
      rs.close();
      stmt.close();
      conn.close();
      conn = null;

      // The removed topic is looked up only when there is a parent row to detach it from. If the
      // lookup fails, it is logged and removed stays null, and null is what gets passed to remove
      // on the parent's children list.
      Object removed = null;
      try {
        if (keys.size() > 0)
          removed = _caucho_home.findByPrimaryKey(pkey);
      } catch (Exception e) {
        dbg.log(e);
      }
      for (int i = keys.size() - 1; i >= 0; i--) {
        try {
        ejb.Topic item = (ejb.Topic) _caucho_home.findByPrimaryKey(keys.get(i));
        if (item != null) {
          ((TopicBean) ((com.caucho.ejb.EntityObject) item)._caucho_getBean()).getChildren().remove(removed);
      }
        } catch (Exception e) {
          throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
        }
      }
    } catch (java.sql.SQLException e) {
      throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Runs when a User is removed. Every topic whose user column matches gets setUser(null), which
   * sets the column to 0, marks the topic dirty, and removes it from that user's topics list.
   */
  private void _caucho_clearForeign_1(Object pkey)
    throws javax.ejb.RemoveException
  {
    if (pkey == null)
      return;
    int user = pkey == null ? 0 : ((Number) pkey).intValue();

    java.sql.Connection conn = null;
    try {
      String select;
      select = "SELECT id FROM topic WHERE user=?";
      if (_ejb_trans.isRowLocking())
        select += " FOR UPDATE";
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      stmt.setInt(1, user);
      java.sql.ResultSet rs = stmt.executeQuery();
      java.util.ArrayList keys = new java.util.ArrayList();
      while (rs.next()) {
        keys.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
      rs.close();
      stmt.close();
      conn.close();
      conn = null;
      for (int i = keys.size() - 1; i >= 0; i--) {
        try {
        ejb.Topic item = (ejb.Topic) _caucho_home.findByPrimaryKey(keys.get(i));
        if (item != null) {
          ((TopicBean) ((com.caucho.ejb.EntityObject) item)._caucho_getBean()).setUser(null);
      }
        } catch (Exception e) {
          throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
        }
      }
    } catch (java.sql.SQLException e) {
      throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Runs when a Forum is removed. Every topic in that forum gets setForum(null), which sets the
   * forum to 0 and marks the topic dirty without touching any list.
   */
  private void _caucho_clearForeign_2(Object pkey)
    throws javax.ejb.RemoveException
  {
    if (pkey == null)
      return;
    int forum = pkey == null ? 0 : ((Number) pkey).intValue();

    java.sql.Connection conn = null;
    try {
      String select;
      select = "SELECT id FROM topic WHERE forum=?";
      if (_ejb_trans.isRowLocking())
        select += " FOR UPDATE";
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      stmt.setInt(1, forum);
      java.sql.ResultSet rs = stmt.executeQuery();
      java.util.ArrayList keys = new java.util.ArrayList();
      while (rs.next()) {
        keys.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
      rs.close();
      stmt.close();
      conn.close();
      conn = null;
      for (int i = keys.size() - 1; i >= 0; i--) {
        try {
        ejb.Topic item = (ejb.Topic) _caucho_home.findByPrimaryKey(keys.get(i));
        if (item != null) {
          ((TopicBean) ((com.caucho.ejb.EntityObject) item)._caucho_getBean()).setForum(null);
      }
        } catch (Exception e) {
          throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
        }
      }
    } catch (java.sql.SQLException e) {
      throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Runs when an Attachment is removed. The keys come from the attachment row's topic column
   * rather than from this table. The attachment entity is fetched only if such a row exists, and
   * it is then removed from each owning topic's attachments list; if the lookup fails, the failure
   * is logged and null is passed to remove.
   */
  private void _caucho_clearForeign_3(Object pkey)
    throws javax.ejb.RemoveException
  {
    if (pkey == null)
      return;
    int id = pkey == null ? 0 : ((Number) pkey).intValue();

    java.sql.Connection conn = null;
    try {
      String select;
      select = "SELECT topic FROM attachment WHERE id=?";
      if (_ejb_trans.isRowLocking())
        select += " FOR UPDATE";
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      stmt.setInt(1, id);
      java.sql.ResultSet rs = stmt.executeQuery();
      java.util.ArrayList keys = new java.util.ArrayList();
      while (rs.next()) {
        keys.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
      rs.close();
      stmt.close();
      conn.close();
      conn = null;

      Object removed = null;
      try {
        if (keys.size() > 0)
          removed = _pm_attachment.findByPrimaryKey(pkey);
      } catch (Exception e) {
        dbg.log(e);
      }
      for (int i = keys.size() - 1; i >= 0; i--) {
        try {
        ejb.Topic item = (ejb.Topic) _caucho_home.findByPrimaryKey(keys.get(i));
        if (item != null) {
          ((TopicBean) ((com.caucho.ejb.EntityObject) item)._caucho_getBean()).getAttachments().remove(removed);
      }
        } catch (Exception e) {
          throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
        }
      }
    } catch (java.sql.SQLException e) {
      throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Fills the fields from the row, then runs the bean's own ejbLoad. A FinderException from the
   * load passes straight through, while failures in the bean's ejbLoad are wrapped.
   */
  public void _caucho_find()
    throws javax.ejb.FinderException
  {
    _caucho_load();

    try {
    super.ejbLoad();
    } catch (Exception e) {
      throw com.caucho.ejb.EJBExceptionWrapper.create(e);
    }
  }

  /**
   * Records three files relative to path, each with a fixed timestamp and length, and marks each
   * as requiring its source. _caucho_is_modified later compares against these.
   */
  public static void _caucho_init(com.caucho.vfs.Path path)
  {
    _caucho_depend = new com.caucho.vfs.Depend[3];
    _caucho_depend[0] = new com.caucho.vfs.Depend(path.lookup("./ejb/TopicBean.class"), 1064602904000L, 3856);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1] = new com.caucho.vfs.Depend(path.lookup("./forum.ejb"), 1063331495000L, 7723);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] = new com.caucho.vfs.Depend(path.lookup("./ejb/Topic.class"), 1064602897000L, 922);
    _caucho_depend[2].setRequireSource(true);
  }

  /**
   * Returns true when the container version id differs from the recorded one or when any recorded
   * file reports a change. It stops at the first change it finds.
   */
  public static boolean _caucho_is_modified()
  {
    if (com.caucho.ejb.Version.getVersionId() != -1580669383)
      return true;
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }
    return false;
  }

  /**
   * Refreshes both lists first, then reads the row for _caucho_id. The eight result columns map in
   * SELECT order: subject is 1 and forum is 8. A missing row sets state 1 and throws
   * ObjectNotFoundException, which the outer catch wraps as a FinderException. State reaches 5
   * only after a successful read.
   */
  private void _caucho_load()
    throws javax.ejb.FinderException
  {
    if (dbg.canWrite())
      dbg.log("load Topic[" + new Integer(getId()) + "," + "xa:" + _ejb_trans.getTransaction() + "]");

    try {
      if (_caucho_children != null)
        _caucho_children.update();
      if (_caucho_attachments != null)
        _caucho_attachments.update();
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String select;
        select = "SELECT subject, active, posted, text, viewed, parent, user, forum FROM topic WHERE id=?";
        if (_ejb_trans.isRowLocking())
          select += " FOR UPDATE";
        java.sql.PreparedStatement stmt = conn.prepareStatement(select);
        stmt.setInt(1, _caucho_id);
        java.sql.ResultSet rs = stmt.executeQuery();
        if (! rs.next()) {
          String primaryKey = "Topic[" + new Integer(getId()) + "]";
          _ejb_state = 1;
          throw new javax.ejb.ObjectNotFoundException("couldn't find: " + primaryKey);
        }
        _caucho_subject = rs.getString(1);
        _caucho_active = rs.getBoolean(2);
        _caucho_posted = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(3), rs.wasNull());
        _caucho_text = rs.getString(4);
        _caucho_viewed = rs.getInt(5);
        _caucho_parent = rs.getInt(6);
        // Clearing each cached entity makes the next getter resolve it again from the freshly read
        // id.
        _caucho_parent__obj = null;
        _caucho_user = rs.getInt(7);
        _caucho_user__obj = null;
        _caucho_forum = rs.getInt(8);
        _caucho_forum__obj = null;
        rs.close();
        stmt.close();
      } finally {
        conn.close();
      }
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  /**
   * Fills the fields from a query row whose column 1 holds the id, so each column index is one
   * higher than in _caucho_load: subject is 2 and forum is 9. Unlike _caucho_load, it leaves the
   * two lists alone.
   */
  public void _caucho_load(java.sql.ResultSet rs)
    throws java.sql.SQLException
  {
    if (dbg.canWrite())
      dbg.log("load(query) Topic[" + new Integer(getId()) + "," + "xa:" + _ejb_trans.getTransaction() + "]");

    _caucho_subject = rs.getString(2);
    _caucho_active = rs.getBoolean(3);
    _caucho_posted = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(4), rs.wasNull());
    _caucho_text = rs.getString(5);
    _caucho_viewed = rs.getInt(6);
    _caucho_parent = rs.getInt(7);
    _caucho_parent__obj = null;
    _caucho_user = rs.getInt(8);
    _caucho_user__obj = null;
    _caucho_forum = rs.getInt(9);
    _caucho_forum__obj = null;
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  /**
   * Has to run before anything that touches a home, including the finders, create, remove and the
   * list constructors.
   */
  public void _caucho_persist_init(com.caucho.persist.PersistentHome home)
  {
    _caucho_home = home;
    _pm_user = home.getHome("User");
    _pm_forum = home.getHome("Forum");
    _pm_attachment = home.getHome("Attachment");
  }

  /**
   * Uses the map filled by the static block to pick which clear routine handles the removed
   * entity's class.
   */
  public void _caucho_remove_callback(Class cl, Object pkey)
    throws javax.ejb.RemoveException
  {
    switch (_caucho_foreign_classes.get(cl)) {
      case 0:
        _caucho_clearForeign_0(pkey);
        return;
      case 1:
        _caucho_clearForeign_1(pkey);
        return;
      case 2:
        _caucho_clearForeign_2(pkey);
        return;
      case 3:
        _caucho_clearForeign_3(pkey);
        return;
    }
  }

  /**
   * A null key gives 0, the value meaning no id. A key that is not a Number throws
   * ClassCastException.
   */
  public void _caucho_setPrimaryKey(Object key)
  {
    _caucho_id = key == null ? 0 : ((Number) key).intValue();
  }

  /**
   * Writes every column back by id, binding null strings and dates as typed SQL NULL and ints as
   * they are, with 0 for an absent relation. The affected row count is not checked. Any failure
   * becomes a runtime EJBException.
   */
  private void _caucho_store()
    throws javax.ejb.EJBException
  {
    if (dbg.canWrite())
      dbg.log("store Topic[" + new Integer(getId()) + "," + "xa:" + _ejb_trans.getTransaction() + "]");

    try {
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        java.sql.PreparedStatement stmt = conn.prepareStatement("UPDATE topic SET subject=?, active=?, posted=?, text=?, viewed=?, parent=?, user=?, forum=? WHERE id=?");
        if (_caucho_subject == null)
          stmt.setNull(1, java.sql.Types.VARCHAR);
        else
          stmt.setString(1, _caucho_subject);
        stmt.setBoolean(2, _caucho_active);
        if (_caucho_posted == null)
          stmt.setNull(3, java.sql.Types.TIMESTAMP);
        else
          stmt.setTimestamp(3, new java.sql.Timestamp(_caucho_posted.getTime()));
        if (_caucho_text == null)
          stmt.setNull(4, java.sql.Types.VARCHAR);
        else
          stmt.setString(4, _caucho_text);
        stmt.setInt(5, _caucho_viewed);
        stmt.setInt(6, _caucho_parent);
        stmt.setInt(7, _caucho_user);
        stmt.setInt(8, _caucho_forum);
        stmt.setInt(9, _caucho_id);
        stmt.executeUpdate();
        stmt.close();
      } finally {
        conn.close();
      }
    } catch (Exception e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }
  }

  public abstract void _caucho_sync()
    throws javax.ejb.EJBException, java.rmi.RemoteException;

  /**
   * Every state below 6 becomes 4, so the next accessor reloads the row. States 6 and 8 are left
   * alone, so unsaved changes and a remove in progress are kept. Both lists are refreshed too.
   */
  public void _caucho_update()
  {
    if (_ejb_state < 6)
      _ejb_state = 4;
    if (_caucho_children != null)
      _caucho_children.update();
    if (_caucho_attachments != null)
      _caucho_attachments.update();
  }

  /**
   * Runs only the bean's ejbLoad, without reading the row again.
   */
  public void _super_ejbLoad()
    throws javax.ejb.EJBException
  {
    try {
    super.ejbLoad();
    } catch (Exception e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }
  }

  /**
   * Turns a ClassNotFoundException into NoClassDefFoundError so that the static initializer can
   * throw it.
   */
  static Class _class(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * After activation the state is 4, so the first access reloads the row.
   */
  public void ejbActivate()
    throws javax.ejb.EJBException
  {
    try { super.ejbActivate(); } catch (Exception e) { throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e); }
    _ejb_state = 4;
  }

  /**
   * The state is set to 5 before the bean's ejbCreate runs, so accessors called during it pass the
   * state check and a setter moves it to 6. Any failure sets state 1: runtime exceptions are
   * rethrown as they are, and others are wrapped as CreateException.
   */
  public int ejbCreate(ejb.Forum argforum, ejb.User arguser, java.lang.String argsubject, java.lang.String argtext)
    throws javax.ejb.CreateException
  {
    java.sql.Connection conn = null;
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
    super.ejbCreate(argforum, arguser, argsubject, argtext);

try {
    if (dbg.canWrite())
      dbg.log("create Topic[" + new Integer(getId()) + "," + "xa:" + _ejb_trans.getTransaction() + "]");
    // With no id yet, the row is inserted without the id column and the id comes from the
    // generated key. A negative key result falls back to SELECT MAX(id); a generated key of 42,
    // for example, sets _caucho_id to 42. With an id already set, the insert writes it explicitly.
    if (_caucho_id == 0) {
    conn = _caucho_home.getConnection(false);
      java.sql.PreparedStatement stmt = conn.prepareStatement("INSERT INTO topic (subject, active, posted, text, viewed, parent, user, forum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
      if (_caucho_subject == null)
        stmt.setNull(1, java.sql.Types.VARCHAR);
      else
        stmt.setString(1, _caucho_subject);
      stmt.setBoolean(2, _caucho_active);
      if (_caucho_posted == null)
        stmt.setNull(3, java.sql.Types.TIMESTAMP);
      else
        stmt.setTimestamp(3, new java.sql.Timestamp(_caucho_posted.getTime()));
      if (_caucho_text == null)
        stmt.setNull(4, java.sql.Types.VARCHAR);
      else
        stmt.setString(4, _caucho_text);
      stmt.setInt(5, _caucho_viewed);
      stmt.setInt(6, _caucho_parent);
      stmt.setInt(7, _caucho_user);
      stmt.setInt(8, _caucho_forum);
      stmt.executeUpdate();

      long pk = com.caucho.persist.PersistentUtils.getGeneratedKey(stmt);
      stmt.close();

      if (pk >= 0)
        _caucho_id = (int) pk;
      else {
        java.sql.PreparedStatement keyStmt = conn.prepareStatement("SELECT MAX(id) FROM topic");
        java.sql.ResultSet rs = keyStmt.executeQuery();
        if (rs.next())
          _caucho_id = rs.getInt(1);
        rs.close();
        keyStmt.close();
      }
    }
    else {
    conn = _caucho_home.getConnection(false);
      java.sql.PreparedStatement stmt = conn.prepareStatement("INSERT INTO topic (id, subject, active, posted, text, viewed, parent, user, forum) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
      stmt.setInt(1, _caucho_id);
      if (_caucho_subject == null)
        stmt.setNull(2, java.sql.Types.VARCHAR);
      else
        stmt.setString(2, _caucho_subject);
      stmt.setBoolean(3, _caucho_active);
      if (_caucho_posted == null)
        stmt.setNull(4, java.sql.Types.TIMESTAMP);
      else
        stmt.setTimestamp(4, new java.sql.Timestamp(_caucho_posted.getTime()));
      if (_caucho_text == null)
        stmt.setNull(5, java.sql.Types.VARCHAR);
      else
        stmt.setString(5, _caucho_text);
      stmt.setInt(6, _caucho_viewed);
      stmt.setInt(7, _caucho_parent);
      stmt.setInt(8, _caucho_user);
      stmt.setInt(9, _caucho_forum);
      stmt.executeUpdate();
      stmt.close();
    }
} catch (RuntimeException e) { _ejb_state = 1; throw e; } catch (Exception e) { _ejb_state = 1; throw new com.caucho.ejb.CreateExceptionWrapper(e); }
    finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
    // Sends update notices with the stored ids, the parent key to this home and the user key to
    // the User home. The ids may be 0.
    _caucho_home.update(new Integer(_caucho_parent));
    _pm_user.update(new Integer(_caucho_user));

    return (getId());
  }

  /**
   * Same insert and update-notice sequence as the Forum variant. Only the arguments passed to the
   * bean's ejbCreate differ.
   */
  public int ejbCreate(ejb.Topic argparent, ejb.User arguser, java.lang.String argsubject, java.lang.String argtext)
    throws javax.ejb.CreateException
  {
    java.sql.Connection conn = null;
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
    super.ejbCreate(argparent, arguser, argsubject, argtext);

try {
    if (dbg.canWrite())
      dbg.log("create Topic[" + new Integer(getId()) + "," + "xa:" + _ejb_trans.getTransaction() + "]");
    if (_caucho_id == 0) {
    conn = _caucho_home.getConnection(false);
      java.sql.PreparedStatement stmt = conn.prepareStatement("INSERT INTO topic (subject, active, posted, text, viewed, parent, user, forum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
      if (_caucho_subject == null)
        stmt.setNull(1, java.sql.Types.VARCHAR);
      else
        stmt.setString(1, _caucho_subject);
      stmt.setBoolean(2, _caucho_active);
      if (_caucho_posted == null)
        stmt.setNull(3, java.sql.Types.TIMESTAMP);
      else
        stmt.setTimestamp(3, new java.sql.Timestamp(_caucho_posted.getTime()));
      if (_caucho_text == null)
        stmt.setNull(4, java.sql.Types.VARCHAR);
      else
        stmt.setString(4, _caucho_text);
      stmt.setInt(5, _caucho_viewed);
      stmt.setInt(6, _caucho_parent);
      stmt.setInt(7, _caucho_user);
      stmt.setInt(8, _caucho_forum);
      stmt.executeUpdate();

      long pk = com.caucho.persist.PersistentUtils.getGeneratedKey(stmt);
      stmt.close();

      if (pk >= 0)
        _caucho_id = (int) pk;
      else {
        java.sql.PreparedStatement keyStmt = conn.prepareStatement("SELECT MAX(id) FROM topic");
        java.sql.ResultSet rs = keyStmt.executeQuery();
        if (rs.next())
          _caucho_id = rs.getInt(1);
        rs.close();
        keyStmt.close();
      }
    }
    else {
    conn = _caucho_home.getConnection(false);
      java.sql.PreparedStatement stmt = conn.prepareStatement("INSERT INTO topic (id, subject, active, posted, text, viewed, parent, user, forum) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
      stmt.setInt(1, _caucho_id);
      if (_caucho_subject == null)
        stmt.setNull(2, java.sql.Types.VARCHAR);
      else
        stmt.setString(2, _caucho_subject);
      stmt.setBoolean(3, _caucho_active);
      if (_caucho_posted == null)
        stmt.setNull(4, java.sql.Types.TIMESTAMP);
      else
        stmt.setTimestamp(4, new java.sql.Timestamp(_caucho_posted.getTime()));
      if (_caucho_text == null)
        stmt.setNull(5, java.sql.Types.VARCHAR);
      else
        stmt.setString(5, _caucho_text);
      stmt.setInt(6, _caucho_viewed);
      stmt.setInt(7, _caucho_parent);
      stmt.setInt(8, _caucho_user);
      stmt.setInt(9, _caucho_forum);
      stmt.executeUpdate();
      stmt.close();
    }
} catch (RuntimeException e) { _ejb_state = 1; throw e; } catch (Exception e) { _ejb_state = 1; throw new com.caucho.ejb.CreateExceptionWrapper(e); }
    finally {
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
    _caucho_home.update(new Integer(_caucho_parent));
    _pm_user.update(new Integer(_caucho_user));

    return (getId());
  }

  /**
   * Returns the key without reading the table. A missing row shows up only at load time, as
   * ObjectNotFoundException wrapped in a FinderException.
   */
  public int ejbFindByPrimaryKey(int primaryKey)
  {
    return primaryKey;
  }

  /**
   * The same pattern is bound to both placeholders, so wildcards must be supplied by the caller.
   * Results come newest posted first. A null query binds SQL NULL, and under standard SQL LIKE
   * NULL matches no row.
   */
  public java.util.Collection ejbFindBySubjectLike(java.lang.String query)
    throws javax.ejb.FinderException
  {
_ejb_trans.sync();
    java.util.ArrayList results = new java.util.ArrayList();
try {
    java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
    try {
      String select;
      select = "SELECT id FROM topic t WHERE (subject LIKE ? OR text LIKE ?) ORDER BY posted DESC";
    if (_ejb_trans.isRowLocking())
          select += " FOR UPDATE";
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      if (query == null)
        stmt.setNull(1, java.sql.Types.VARCHAR);
      else
        stmt.setString(1, query);
      if (query == null)
        stmt.setNull(2, java.sql.Types.VARCHAR);
      else
        stmt.setString(2, query);
      java.sql.ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        Integer key = com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());
        if (key != null)
      results.add(_caucho_home.findKnownObjectByPrimaryKey(key));
      }
      rs.close();
      stmt.close();
    } finally {
      conn.close();
    }
} catch (RuntimeException e) { throw e; } catch (Exception e) { throw com.caucho.ejb.FinderExceptionWrapper.create(e); }
    return results;
  }

  /**
   * Roots are the forum's topics with parent 0. They are ordered newest posted first, with a
   * higher id breaking ties. A null forum binds NULL, which the equality never matches.
   */
  public java.util.Collection ejbFindRoot(ejb.Forum forum)
    throws javax.ejb.FinderException
  {
_ejb_trans.sync();
    java.util.ArrayList results = new java.util.ArrayList();
try {
    java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
    try {
      String select;
      select = "SELECT id FROM topic t WHERE ((t.forum = ?) AND t.parent = 0) ORDER BY posted DESC, t.id DESC";
    if (_ejb_trans.isRowLocking())
          select += " FOR UPDATE";
      java.sql.PreparedStatement stmt = conn.prepareStatement(select);
      if (forum == null)
        stmt.setNull(1, java.sql.Types.INTEGER);
      else
        stmt.setInt(1, forum.getId());
      java.sql.ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        Integer key = com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());
        if (key != null)
      results.add(_caucho_home.findKnownObjectByPrimaryKey(key));
      }
      rs.close();
      stmt.close();
    } finally {
      conn.close();
    }
} catch (RuntimeException e) { throw e; } catch (Exception e) { throw com.caucho.ejb.FinderExceptionWrapper.create(e); }
    return results;
  }

  /**
   * A failed load, such as a row deleted elsewhere, reaches callers as a runtime EJBException, for
   * example from a getter.
   */
  public void ejbLoad()
    throws javax.ejb.EJBException
  {
    try {
      _caucho_find();
    } catch (javax.ejb.FinderException e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }
  }

  /**
   * Runs the bean's ejbRemove, tells the home the key is gone, sets state 8, syncs, deletes the
   * row, and sends update notices for the parent and user ids. The finally block sets state 0
   * whether or not the delete succeeded, so any later accessor throws.
   */
  public void ejbRemove()
    throws javax.ejb.RemoveException
  {
    super.ejbRemove();

    _caucho_home.remove(new Integer(getId()));

    _ejb_state = 8;
    _ejb_trans.sync();

    java.sql.Connection conn = null;
    try {
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement stmt = conn.prepareStatement("DELETE FROM topic WHERE id=?");
      stmt.setInt(1, _caucho_id);
      stmt.executeUpdate();
      stmt.close();
      _caucho_home.update(new Integer(_caucho_parent));
      _pm_user.update(new Integer(_caucho_user));
    } catch (Exception e) {
      dbg.log(e);
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    } finally {
      _ejb_state = 0;
      try {
        if (conn != null)
          conn.close();
      } catch (java.sql.SQLException e) {
          dbg.log(e);
      }
    }
  }

  /**
   * Writes only when the state is 6. The state drops to 5 before the bean's ejbStore runs; a
   * setter called there sets 6 again, so the next ejbStore writes once more.
   */
  public void ejbStore()
    throws javax.ejb.EJBException
  {
    if (_ejb_state != 6)
      return;

    _ejb_state = 5;
    try { super.ejbStore(); } catch (Exception e) { throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e); }
    _caucho_home.updateView(new Integer(getId()));
    _caucho_store();
  }

  /**
   * Every plain getter follows this pattern: state 4 reloads the row, below 4 throws, and
   * otherwise the field is returned as it stands.
   */
  public boolean getActive()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_active;
  }

  /**
   * Creates the list lazily. In a read-only transaction, a list that has keys is rebuilt when the
   * owner home asks for a reload since its loadTime, and the list is then flagged read-only. In a
   * writable transaction, a list flagged read-only is replaced with a new one. The current
   * transaction is bound on every call.
   */
  public java.util.Collection getAttachments()
  {
    if (_caucho_attachments == null)
      _caucho_attachments = new _caucho_attachments__class(this);

    if (_ejb_trans.isReadOnly()) {
      if (_caucho_attachments.keys != null &&
          _caucho_attachments.ownerHome.doLoad(_caucho_attachments.loadTime))
        _caucho_attachments = new _caucho_attachments__class(this);
      _caucho_attachments._has_read_only = true;
    }
    else if (_caucho_attachments._has_read_only)
      _caucho_attachments = new _caucho_attachments__class(this);
    _caucho_attachments._trans = _ejb_trans;
    return _caucho_attachments;
  }

  /**
   * Same caching rules as getAttachments, applied to the children list.
   */
  public java.util.Collection getChildren()
  {
    if (_caucho_children == null)
      _caucho_children = new _caucho_children__class(this);

    if (_ejb_trans.isReadOnly()) {
      if (_caucho_children.keys != null &&
          _caucho_children.ownerHome.doLoad(_caucho_children.loadTime))
        _caucho_children = new _caucho_children__class(this);
      _caucho_children._has_read_only = true;
    }
    else if (_caucho_children._has_read_only)
      _caucho_children = new _caucho_children__class(this);
    _caucho_children._trans = _ejb_trans;
    return _caucho_children;
  }

  /**
   * Resolves the forum id through the Forum home on first use and caches it until the id changes
   * or the row is reloaded. Id 0 returns null.
   */
  public ejb.Forum getForum()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);

    if (_caucho_forum__obj == null && _caucho_forum != 0) {
      try {
        _caucho_forum__obj = (ejb.Forum) _pm_forum.findKnownObjectByPrimaryKey(new Integer(_caucho_forum));
      } catch (Exception e) {
        dbg.log(e);
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
    return _caucho_forum__obj;
  }

  /**
   * Only checks the state, without a reload, because the id is known before any row is read.
   */
  public int getId()
  {
    if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_id;
  }

  /**
   * Resolves the parent through this entity's own home and caches the result. Id 0 returns null.
   */
  public ejb.Topic getParent()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);

    if (_caucho_parent__obj == null && _caucho_parent != 0) {
      try {
        _caucho_parent__obj = (ejb.Topic) _caucho_home.findKnownObjectByPrimaryKey(new Integer(_caucho_parent));
      } catch (Exception e) {
        dbg.log(e);
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
    return _caucho_parent__obj;
  }

  public java.util.Date getPosted()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_posted;
  }

  public java.lang.String getSubject()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_subject;
  }

  public java.lang.String getText()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_text;
  }

  public ejb.User getUser()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);

    if (_caucho_user__obj == null && _caucho_user != 0) {
      try {
        _caucho_user__obj = (ejb.User) _pm_user.findKnownObjectByPrimaryKey(new Integer(_caucho_user));
      } catch (Exception e) {
        dbg.log(e);
        throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
      }
    }
    return _caucho_user__obj;
  }

  public int getViewed()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_viewed;
  }

  /**
   * Every plain setter reloads at state 4 so that unchanged columns are current, throws below 4,
   * stores the value, and raises the state to 6. A state above 6, such as 8, is kept.
   */
  public void setActive(boolean value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_active = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setForum(ejb.Forum value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);

    // A null forum is stored as 0.
    int newValue = value != null ? value.getId() : 0;

    _caucho_forum__obj = null;
    _caucho_forum = newValue;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setParent(ejb.Topic value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    // Setting the same id returns early, without marking the topic dirty or touching any list.
    int newValue = value != null ? value.getId() : 0;

  if (_caucho_parent == newValue)
     return;
  // The old parent is fetched before the id is cleared. This topic is then removed from that
  // parent's children list, and the new parent's children list gets an update call. Moving from
  // topic 3 to topic 5, for instance, removes this topic from 3's list and updates 5's list. value
  // must be an entity object whose bean is a TopicBean.
  com.caucho.ejb.EntityObject oldValue = (com.caucho.ejb.EntityObject) getParent();
  _caucho_parent = 0;
  _caucho_parent__obj = null;
  if (oldValue != null)
    ((TopicBean) oldValue._caucho_getBean()).getChildren().remove(_ejb_context.getEJBLocalObject());
  _caucho_parent = newValue;
  if (value != null)
    ((com.caucho.persist.PersistentList) ((TopicBean) ((com.caucho.ejb.EntityObject) value)._caucho_getBean()).getChildren()).update();

    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setPosted(java.util.Date value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_posted = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setSubject(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_subject = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setText(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_text = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setUser(ejb.User value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    // Same sequence as setParent, applied to the owning User's topics list. Passing null detaches
    // the topic and leaves its user at 0.
    int newValue = value != null ? value.getId() : 0;

  if (_caucho_user == newValue)
     return;
  com.caucho.ejb.EntityObject oldValue = (com.caucho.ejb.EntityObject) getUser();
  _caucho_user = 0;
  _caucho_user__obj = null;
  if (oldValue != null)
    ((UserBean) oldValue._caucho_getBean()).getTopics().remove(_ejb_context.getEJBLocalObject());
  _caucho_user = newValue;
  if (value != null)
    ((com.caucho.persist.PersistentList) ((UserBean) ((com.caucho.ejb.EntityObject) value)._caucho_getBean()).getTopics()).update();

    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setViewed(int value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_viewed = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }
}
