/*
 * Keeps one attachment row, its topic key and name keyed by id, in step with the database:
 * _caucho_load selects it, ejbCreate inserts it and learns the new id, and ejbRemove deletes it.
 * _caucho_persist_init and _caucho_setPrimaryKey must run first, since every query uses the home
 * and the id, and _ejb_trans must be bound before a load or a remove. The state byte gates the
 * accessors: every one throws below state 4, and getName and getTopic reload the row at exactly 4.
 */
package _ejb.ejb;

/**
 * _ejb.ejb.AttachmentBean__QPersist: the attachment table (id, topic, name).
 */
public abstract class AttachmentBean__QPersist extends ejb.AttachmentBean
  implements com.caucho.persist.PersistentObject,
	     com.caucho.ejb.TransactionObject {
  private static com.caucho.vfs.WriteStream dbg =
    com.caucho.vfs.LogStream.open("/caucho.com/persist/bean");

  /**
   * Same states as the siblings: 0 removed, 1 failed create or load, 2 initially, 4 needs
   * loading, 5 loaded, 6 changed, 8 while removing.
   */
  public byte _ejb_state = 2;
  /**
   * Time of the last successful load or create; the context classes shown pass it to doLoad to
   * decide whether a state-5 bean is stale.
   */
  protected long _ejb_load_time = 0;
  protected byte _ejb_flags = 0;
  protected com.caucho.ejb.TransactionContext _ejb_trans;
  protected com.caucho.ejb.QEntityContext _ejb_context;

  private int _caucho_id;
  private int _caucho_topic;
  private java.lang.String _caucho_name;

  private com.caucho.persist.PersistentHome _caucho_home;
  /**
   * Home of Topic entities: turns the stored topic key back into a Topic and is told when a
   * topic's attachment list must be reread.
   */
  private com.caucho.persist.PersistentHome _pm_topic;

  public abstract void _caucho_afterCompletion(boolean isCommitted)
    throws javax.ejb.EJBException;
  public abstract void _caucho_beforeCompletion(boolean isCommitting)
    throws javax.ejb.EJBException;
  public abstract void _caucho_sync()
    throws javax.ejb.EJBException, java.rmi.RemoteException;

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

  private void _caucho_load()
    throws javax.ejb.FinderException
  {
    try {
      // The connection is read-only when the transaction is, and FOR UPDATE is added only when the
      // transaction asks for row locking.
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	String sql = "SELECT topic, name FROM attachment WHERE id=?";
	if (_ejb_trans.isRowLocking())
	  sql = sql + " FOR UPDATE";
	java.sql.PreparedStatement ps = conn.prepareStatement(sql);
	ps.setInt(1, _caucho_id);
	java.sql.ResultSet rs = ps.executeQuery();
	// A missing row marks the bean failed (state 1); the exception then goes through the catch
	// below, and the finally still closes the connection.
	if (! rs.next()) {
	  _ejb_state = 1;
	  throw new javax.ejb.ObjectNotFoundException("couldn't find: Attachment[" + _caucho_id + "]");
	}
	_caucho_topic = rs.getInt(1);
	_caucho_name = rs.getString(2);
	rs.close();
	ps.close();
      } finally {
	conn.close();
      }
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }

    // Reached only after the row was read, so a failed load never leaves the bean looking loaded.
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  public void _caucho_persist_init(com.caucho.persist.PersistentHome home)
  {
    _caucho_home = home;

    _pm_topic = home.getHome("Topic");
  }

  public void _caucho_remove_callback(Class cl, Object pk)
    throws javax.ejb.RemoveException
  {
    // No relation of an attachment is cleared from here: a topic removes its attachments itself.
  }

  public void _caucho_setPrimaryKey(Object pk)
  {
    // A null key becomes id 0; any Number is narrowed, so a Long 7 gives id 7.
    _caucho_id = pk == null ? 0 : ((Number) pk).intValue();
  }

  public void _caucho_update()
  {
    // States 0 to 5 fall to 4 so the next getter rereads the row; changed (6) and removing (8)
    // beans keep their state, so a reload cannot drop pending edits.
    if (_ejb_state < 6)
      _ejb_state = 4;
  }

  public void ejbActivate()
    throws javax.ejb.EJBException
  {
    try {
      super.ejbActivate();
    } catch (Exception e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }

    _ejb_state = 4;
  }

  public int ejbCreate(ejb.Topic topic, java.lang.String name)
    throws javax.ejb.CreateException
  {
    java.sql.Connection conn = null;
    // Set before super.ejbCreate because the setters throw below state 4; the values they store
    // are what the INSERT writes.
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
    super.ejbCreate(topic, name);

    try {
      conn = _caucho_home.getConnection(false);
      java.sql.PreparedStatement ps = conn.prepareStatement("INSERT INTO attachment (topic, name) VALUES(?, ?)");
      ps.setInt(1, _caucho_topic);
      if (_caucho_name == null) ps.setNull(2, java.sql.Types.VARCHAR);
      else ps.setString(2, _caucho_name);
      ps.executeUpdate();
      // A negative value means the driver returned no key, and the highest id in the table is
      // taken instead; a returned 42 becomes id 42 directly.
      long value = com.caucho.persist.PersistentUtils.getGeneratedKey(ps);
      ps.close();
      if (value >= 0)
	_caucho_id = (int) value;
      else {
	java.sql.PreparedStatement lastPs =
	  conn.prepareStatement("SELECT MAX(id) FROM attachment");
	java.sql.ResultSet rs = lastPs.executeQuery();

	if (rs.next()) {
	  _caucho_id = rs.getInt(1);
	}
	rs.close();
	lastPs.close();
      }
    } catch (RuntimeException e) {
      _ejb_state = 1;
      throw e;
    } catch (Exception e) {
      _ejb_state = 1;
      throw new com.caucho.ejb.CreateExceptionWrapper(e);
    } finally {
      try {
	if (conn != null) conn.close();
      } catch (java.sql.SQLException e) {
	dbg.log(e);
      }
    }

    // The topic's attachments list is read again at its next use.
    _pm_topic.update(new Integer(_caucho_topic));
    return getId();
  }

  public int ejbFindByPrimaryKey(int key)
  {
    return key;
  }

  public void ejbLoad()
    throws javax.ejb.EJBException
  {
    try {
      _caucho_find();
    } catch (javax.ejb.FinderException e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }
  }

  public void ejbRemove()
    throws javax.ejb.RemoveException
  {
    super.ejbRemove();

    // Takes the attachment out of its topic's attachments list.
    _caucho_home.remove(new Integer(getId()));

    // State 8 still passes the accessors' checks and is left alone by _caucho_update while the
    // transaction syncs.
    _ejb_state = 8;

    _ejb_trans.sync();
    java.sql.Connection conn = null;

    try {
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());

      java.sql.PreparedStatement ps =
      conn.prepareStatement("DELETE FROM attachment WHERE id=?");
      ps.setInt(1, _caucho_id);
      ps.executeUpdate();
      ps.close();
    } catch (Exception e) {
      dbg.log(e);
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    } finally {
      // Set in finally, so even a failed DELETE leaves the bean at 0 and every accessor throws
      // afterwards.
      _ejb_state = 0;
      try {
	if (conn != null)
	  conn.close();
      } catch (java.sql.SQLException e) {
	dbg.log(e);
      }
    }
  }

  public int getId()
  {
    if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_id;
  }

  public java.lang.String getName()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_name;
  }

  public ejb.Topic getTopic()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return (ejb.Topic) _pm_topic.findKnownObjectByPrimaryKey(new Integer(_caucho_topic));
  }

  // The setters only serve ejbCreate, before the INSERT: an attachment is never changed after.
  public void setName(java.lang.String value)
  {
    if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_name = value;
  }

  public void setTopic(ejb.Topic value)
  {
    if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_topic = value != null ? value.getId() : 0;
  }
}
