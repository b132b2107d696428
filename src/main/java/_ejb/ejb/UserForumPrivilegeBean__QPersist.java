/*
 * Loads and deletes one row of user_forum_privilege for an entity bean, reading only the privilege
 * column and taking user and forum from the key. The home must be set through _caucho_persist_init
 * and the key through _caucho_setPrimaryKey before any load. _ejb_state drives lazy loading:
 * activation and _caucho_update set it to 4, and the getters then call ejbLoad. ejbLoad runs the
 * SELECT through _caucho_find and leaves 5 on success or 1 when no row matches. ejbRemove deletes
 * the row and leaves 0.
 */
package _ejb.ejb;

/**
 * _ejb.ejb.UserForumPrivilegeBean__QPersist: the user_forum_privilege table (user, forum,
 * privilege), keyed by ejb.UserForumPrivilegePK.
 */
public abstract class UserForumPrivilegeBean__QPersist extends ejb.UserForumPrivilegeBean
  implements com.caucho.persist.PersistentObject,
	     com.caucho.ejb.TransactionObject {
  /**
   * Log used by ejbRemove for a failed DELETE, before it is rethrown, and for failures when
   * closing its connection.
   */
  private static com.caucho.vfs.WriteStream dbg =
    com.caucho.vfs.LogStream.open("/caucho.com/persist/bean");

  /**
   * Same states as the siblings: 0 removed, 1 failed load, 2 initially, 4 needs loading,
   * 5 loaded, 8 while removing.
   */
  public byte _ejb_state = 2;
  /**
   * Set to the current time at the end of each successful _caucho_load.
   */
  protected long _ejb_load_time = 0;
  protected byte _ejb_flags = 0;
  protected com.caucho.ejb.TransactionContext _ejb_trans;
  protected com.caucho.ejb.QEntityContext _ejb_context;

  private ejb.User _caucho_user;
  private ejb.Forum _caucho_forum;
  private int _caucho_privilege;

  private com.caucho.persist.PersistentHome _caucho_home;

  public abstract void _caucho_afterCompletion(boolean isCommitted)
    throws javax.ejb.EJBException;
  public abstract void _caucho_beforeCompletion(boolean isCommitting)
    throws javax.ejb.EJBException;
  public abstract void _caucho_sync()
    throws javax.ejb.EJBException, java.rmi.RemoteException;

  /**
   * The row is read first, so the superclass's ejbLoad sees the loaded privilege; any exception
   * from that superclass call reaches the caller wrapped as an EJBException.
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

  private void _caucho_load()
    throws javax.ejb.FinderException
  {
    try {
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	String sql = "SELECT privilege FROM user_forum_privilege WHERE user=? AND forum=?";
	// With row locking the query becomes SELECT ... FOR UPDATE, so the database holds a lock on
	// the row for the rest of the transaction.
	if (_ejb_trans.isRowLocking())
	  sql = sql + " FOR UPDATE";
	java.sql.PreparedStatement ps = conn.prepareStatement(sql);
	_caucho_setKeyParams(ps);
	java.sql.ResultSet rs = ps.executeQuery();
	// No matching row sets state 1; the ObjectNotFoundException is thrown inside the try, so it
	// leaves through the catch below and is passed to FinderExceptionWrapper.create.
	if (! rs.next()) {
	  _ejb_state = 1;
	  throw new javax.ejb.ObjectNotFoundException("couldn't find: UserForumPrivilege");
	}
	_caucho_privilege = rs.getInt(1);
	rs.close();
	ps.close();
      } finally {
	conn.close();
      }
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }

    // Reached only after a row was read.
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  // Binds the key's user and forum ids to the first two placeholders.
  private void _caucho_setKeyParams(java.sql.PreparedStatement ps)
    throws java.sql.SQLException
  {
    // A null key part binds SQL NULL, and "user=NULL" matches no row in SQL, so a bean with a null
    // key fails to load and ends in state 1.
    if (_caucho_user == null) ps.setNull(1, java.sql.Types.INTEGER);
    else ps.setInt(1, _caucho_user.getId());
    if (_caucho_forum == null) ps.setNull(2, java.sql.Types.INTEGER);
    else ps.setInt(2, _caucho_forum.getId());
  }

  public void _caucho_persist_init(com.caucho.persist.PersistentHome home)
  {
    _caucho_home = home;
  }

  public void _caucho_remove_callback(Class cl, Object pk)
    throws javax.ejb.RemoveException
  {
    // No relation of a privilege is cleared from here.
  }

  public void _caucho_setPrimaryKey(Object pk)
  {
    ejb.UserForumPrivilegePK key = (ejb.UserForumPrivilegePK) pk;

    _caucho_user = key == null ? null : key.user;
    _caucho_forum = key == null ? null : key.forum;
  }

  public void _caucho_update()
  {
    // States 0, 1, 2, 4 and 5 all become 4, so the next getter reloads; 8, set during removal, is
    // left unchanged.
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

  public ejb.UserForumPrivilegePK ejbFindByPrimaryKey(ejb.UserForumPrivilegePK key)
  {
    // The key is returned without any query; whether the row exists is found out only at the first
    // load.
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

    // Takes the privilege out of its forum's privileges list.
    _caucho_home.remove(new ejb.UserForumPrivilegePK(_caucho_user, _caucho_forum));

    // State 8 is set before the transaction sync; _caucho_update does not change a bean in state
    // 8.
    _ejb_state = 8;

    _ejb_trans.sync();
    java.sql.Connection conn = null;

    try {
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());

      java.sql.PreparedStatement ps =
      conn.prepareStatement("DELETE FROM user_forum_privilege WHERE user=? AND forum=?");
      _caucho_setKeyParams(ps);
      ps.executeUpdate();
      ps.close();
    } catch (Exception e) {
      dbg.log(e);
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    } finally {
      // State 0 is set whether the DELETE succeeded or threw, so the getters reject this bean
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

  public int getPrivilege()
  {
    // State 4 loads first; states 0, 1 and 2 throw the state exception; 5 and 8 return the cached
    // value. Example: right after activation the state is 4, so the first getPrivilege runs the
    // SELECT and later calls only read the field.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_privilege;
  }

  public ejb.User getUser()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    // The user comes from the key, but the state check above still loads the row, so a missing row
    // makes this getter fail too.
    return _caucho_user;
  }
}
