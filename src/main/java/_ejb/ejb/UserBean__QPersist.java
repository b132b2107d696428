/*
 * Maps one user row to bean fields and keeps them in step with the database. The shared _ejb_state
 * decides what the accessors do. At 4 they reload the row through ejbLoad, below 4 they throw, and
 * setters raise it to 6 so that ejbStore writes every column back with one UPDATE. ejbCreate
 * inserts the row and works out its id, the finders return beans through the home, and ejbRemove
 * deletes the row. Removing a Topic reaches _caucho_remove_callback, which detaches that topic
 * from the topics collection of each user its row names.
 */
package _ejb.ejb;

import ejb.UserBean;

/**
 * _ejb.ejb.UserBean__QPersist
 */
public abstract class UserBean__QPersist extends ejb.UserBean
  implements com.caucho.persist.PersistentObject,
	     com.caucho.ejb.TransactionObject {
  /**
   * Shared by every instance; each message that builds a string is written only when canWrite()
   * says the stream is open for output.
   */
  private static com.caucho.vfs.WriteStream dbg =
    com.caucho.vfs.LogStream.open("/caucho.com/persist/bean");

  /**
   * Starts at 2, below the threshold of 4 that every accessor checks, so the bean refuses reads
   * and writes until ejbActivate, ejbCreate or a load raises it.
   */
  public byte _ejb_state = 2;
  /**
   * Set from Alarm's clock after each successful load or create.
   */
  protected long _ejb_load_time = 0;
  protected byte _ejb_flags = 0;
  /**
   * Supplied from outside this class; it decides read-only connections and FOR UPDATE locking, and
   * its sync() runs before each finder and before ejbRemove.
   */
  protected com.caucho.ejb.TransactionContext _ejb_trans;
  protected com.caucho.ejb.QEntityContext _ejb_context;

  /**
   * Each _caucho_ field mirrors one column of the user table, in the order used by the SELECT,
   * INSERT and UPDATE statements below.
   */
  private java.lang.String _caucho_name;
  private java.lang.String _caucho_password;
  /**
   * Primary key; 0 also means that no id was supplied, which sends ejbCreate to the insert that
   * lets the database assign one.
   */
  private int _caucho_id;
  private java.lang.String _caucho_currAddress;
  private java.util.Date _caucho_currLogin;
  private java.lang.String _caucho_email;
  private java.lang.String _caucho_fullName;
  private java.lang.String _caucho_prevAddress;
  private java.util.Date _caucho_prevLogin;
  private java.util.Date _caucho_registered;
  private int _caucho_globalPrivilege;
  private boolean _caucho_notify;
  /**
   * Topics of a user: topics whose user column holds this user's id, read through the Topic home.
   */
  private static class _caucho_topics__class extends com.caucho.persist.PersistentList
  {
    /**
     * Re-bound by getTopics on every call, so it always holds the transaction of the most recent
     * access.
     */
    com.caucho.ejb.TransactionContext _trans;

    public _caucho_topics__class()
    {
    }

    /**
     * Calls parent.getId(), so the parent must already be in state 4 or higher or this constructor
     * throws.
     */
    public _caucho_topics__class(UserBean__QPersist parent)
    {
      super(parent.getId(),
            parent._caucho_home,
            parent._caucho_home.getHome("Topic"));
    }

    /**
     * Looks up the owning user by boxing the inherited parentKey into an Integer and asking the
     * inherited home for the known object.
     */
    public Object getParent()
    {
      return home.findKnownObjectByPrimaryKey(new Integer(parentKey));
    }
  }

  /**
   * Built on first use by getTopics and then refreshed by _caucho_load and _caucho_update.
   */
  private _caucho_topics__class _caucho_topics;

  /**
   * Class-to-index table read by _caucho_remove_callback; the index picks which
   * _caucho_clearForeign_N method runs.
   */
  private static com.caucho.util.IntMap _caucho_foreign_classes =
    new com.caucho.util.IntMap();

  /**
   * Set by _caucho_persist_init; every connection, finder and remove call goes through it, so that
   * method must run before any of them.
   */
  private com.caucho.persist.PersistentHome _caucho_home;

  /**
   * Filled by _caucho_init; _caucho_is_modified reads it and would fail on a null array if called
   * first.
   */
  private static com.caucho.vfs.Depend []_caucho_depend;
  private com.caucho.persist.PersistentHome _pm_topic;

  // maps each foreign entity class to its _caucho_clearForeign_N index
  static {
    // loadClass turns a missing class into NoClassDefFoundError, so this class fails to initialize
    // if ejb.Topic cannot be loaded.
    _caucho_foreign_classes.put(loadClass("ejb.Topic"), 0);
  }

  public abstract void _caucho_afterCompletion(boolean isCommitted)
    throws javax.ejb.EJBException;
  public abstract void _caucho_beforeCompletion(boolean isCommitting)
    throws javax.ejb.EJBException;

  /**
   * Runs when a Topic with primary key key is removed. It reads the user column of that topic row
   * and finds the topic object, then removes the topic from the topics collection of each user
   * found. A null key returns at once.
   */
  private void _caucho_clearForeign_0(Object key)
    throws javax.ejb.RemoveException
  {
    if (key == null)
      return;

    // The key must be a Number; for example a Long 7 becomes the int 7.
    int pk = key == null ? 0 : ((Number) key).intValue();
    java.sql.Connection conn = null;

    try {
      String sql = "SELECT user FROM topic WHERE id=?";
      // With row locking the appended FOR UPDATE keeps the rows locked for the rest of the
      // transaction.
      if (_ejb_trans.isRowLocking())
	sql = sql + " FOR UPDATE";

      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      java.sql.PreparedStatement ps = conn.prepareStatement(sql);
      ps.setInt(1, pk);
      java.sql.ResultSet rs = ps.executeQuery();
      java.util.ArrayList array = new java.util.ArrayList();
      while (rs.next()) {
	// Passing wasNull() lets a SQL NULL be told apart from a stored 0.
	array.add(com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1),
							       rs.wasNull()));
      }
      rs.close();
      ps.close();
      conn.close();
      // Clearing conn here keeps the finally block from closing it again. The nested finders below
      // then work with this connection already released.
      conn = null;


      Object removed = null;
      try {
        // The topic is looked up only when some row refers to it. If the lookup fails, the error
        // is logged and removed stays null.
        if (array.size() > 0) removed = _pm_topic.findByPrimaryKey(key);
      } catch (Exception e) {
	dbg.log(e);
      }

      // Walks the keys from last to first. An exception from any user is wrapped as a
      // RemoveException and stops the walk for the users not yet reached.
      for (int i = array.size() - 1; i >= 0; i--) {
        try {
          ejb.User user = (ejb.User)
	    _caucho_home.findByPrimaryKey(array.get(i));
	  // A key that finds no user is skipped.
	  if (user != null)
	    ((UserBean) ((com.caucho.ejb.EntityObject) user)
	                   ._caucho_getBean()).getTopics().remove(removed);
	} catch (Exception e) {
	  throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
	}
      }
    } catch (java.sql.SQLException e) {
      throw com.caucho.ejb.RemoveExceptionWrapper.create(e);
    } finally {
      // Only reached with conn still open when an exception left before the early close; close
      // failures are just logged.
      try {
	if (conn != null)
	  conn.close();
      } catch (java.sql.SQLException e) {
	dbg.log(e);
      }
    }
  }

  /**
   * Reads the row first and only then calls the superclass ejbLoad hook, so that hook sees the
   * fresh field values.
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
   * Registers three files under path (the bean class, forum.ejb and the interface class), each
   * with fixed recorded values, and sets each to require its source. _caucho_is_modified checks
   * them later.
   */
  public static void _caucho_init(com.caucho.vfs.Path path)
  {
    _caucho_depend = new com.caucho.vfs.Depend[3];
    _caucho_depend[0] =
      new com.caucho.vfs.Depend(path.lookup("./ejb/UserBean.class"),
        1064602901000l,
        2665);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1] =
      new com.caucho.vfs.Depend(path.lookup("./forum.ejb"),
        1063331495000l,
        7723);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2] =
      new com.caucho.vfs.Depend(path.lookup("./ejb/User.class"),
        1064602895000l,
        1254);
    _caucho_depend[2].setRequireSource(true);
  }

  /**
   * Reports a change when the library's version id differs from the fixed value or when any
   * registered dependency reports itself modified; it needs _caucho_init to have run first.
   */
  public static boolean _caucho_is_modified()
  {
    if (com.caucho.ejb.Version.getVersionId() != -1580669383)
      return true;
    for (int i = _caucho_depend.length - 1; i >= 0; i--)
      if (_caucho_depend[i].isModified())
        return true;
    return false;
  }

  /**
   * Refreshes an existing topics list, then reads the eleven columns for _caucho_id. On success
   * the state becomes 5 and the load time is stamped; on failure nothing after the catch runs.
   */
  private void _caucho_load()
    throws javax.ejb.FinderException
  {
    if (dbg.canWrite())
      dbg.log("load User[" + new Integer(getId()) + ",xa:" + _ejb_trans.getTransaction() + "]");

    try {
      if (_caucho_topics != null)
	_caucho_topics.update();
    
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	// Column order here must match the getXxx(1..11) indexes below; adding a column means changing
	// both.
	String sql = "SELECT name, password, curr_address, curr_login, email, full_name, prev_address, prev_login, registered, global_privilege, notify FROM user WHERE id=?";
	if (_ejb_trans.isRowLocking())
	  sql = sql + " FOR UPDATE";
	java.sql.PreparedStatement ps = conn.prepareStatement(sql);
	ps.setInt(1, _caucho_id);
	java.sql.ResultSet rs = ps.executeQuery();
	// With no row the state drops to 1, so later accessors throw. The ObjectNotFoundException
	// thrown here is caught by the outer catch and rewrapped through FinderExceptionWrapper.
	if (! rs.next()) {
	  Object pk = "User[" + new Integer(getId()) + "]";
	  _ejb_state = 1;
	  throw new javax.ejb.ObjectNotFoundException("couldn't find: " + pk);
	}
	_caucho_name = rs.getString(1);
	_caucho_password = rs.getString(2);
	_caucho_currAddress = rs.getString(3);
	_caucho_currLogin = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(4), rs.wasNull());
	_caucho_email = rs.getString(5);
	_caucho_fullName = rs.getString(6);
	_caucho_prevAddress = rs.getString(7);
	_caucho_prevLogin = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(8), rs.wasNull());
	_caucho_registered = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(9), rs.wasNull());
	_caucho_globalPrivilege = rs.getInt(10);
	_caucho_notify = rs.getBoolean(11);
	rs.close();
	ps.close();
      } finally {
	// Closes the connection even when the row is missing or a read fails.
	conn.close();
      }
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }

    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  /**
   * Fills the fields from a row of a caller's query without touching the database. The eleven
   * columns are read from positions 2 to 12, so the caller's query must put one other column
   * first; _caucho_id is left as it is.
   */
  public void _caucho_load(java.sql.ResultSet rs)
    throws java.sql.SQLException
  {
    if (dbg.canWrite())
      dbg.log("load(query) User[" + new Integer(getId()) + ",xa:" + _ejb_trans.getTransaction() + "]");

    _caucho_name = rs.getString(2);
    _caucho_password = rs.getString(3);
    _caucho_currAddress = rs.getString(4);
    _caucho_currLogin = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(5), rs.wasNull());
    _caucho_email = rs.getString(6);
    _caucho_fullName = rs.getString(7);
    _caucho_prevAddress = rs.getString(8);
    _caucho_prevLogin = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(9), rs.wasNull());
    _caucho_registered = com.caucho.persist.PersistentUtils.toDate(rs.getTimestamp(10), rs.wasNull());
    _caucho_globalPrivilege = rs.getInt(11);
    _caucho_notify = rs.getBoolean(12);
  
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
  }

  /**
   * Must run before any method that opens a connection; it also caches the Topic home that
   * _caucho_clearForeign_0 uses to find the removed topic.
   */
  public void _caucho_persist_init(com.caucho.persist.PersistentHome home)
  {
    _caucho_home = home;

    _pm_topic = home.getHome("Topic");
  }

  /**
   * Only index 0 (ejb.Topic) has a case; any other value from the map makes this a no-op.
   */
  public void _caucho_remove_callback(Class cl, Object pk)
    throws javax.ejb.RemoveException
  {
    switch (_caucho_foreign_classes.get(cl)) {
    case 0:
      _caucho_clearForeign_0(pk);
      break;
    }
  }

  /**
   * A null key becomes 0, which ejbCreate reads as a request for a generated id.
   */
  public void _caucho_setPrimaryKey(Object pk)
  {
    _caucho_id = pk == null ? 0 : ((Number) pk).intValue();
  }

  /**
   * Writes all eleven columns back, keyed by id in parameter 12. Null Strings and Dates are bound
   * as typed SQL NULLs, and Dates become Timestamps through getTime() milliseconds. Any failure is
   * rethrown as a runtime EJB exception.
   */
  private void _caucho_store()
    throws javax.ejb.EJBException
  {
    if (dbg.canWrite())
      dbg.log("store User[" + new Integer(getId()) + ",xa:" + _ejb_trans.getTransaction() + "]");

    try {
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	java.sql.PreparedStatement ps = conn.prepareStatement("UPDATE user SET name=?, password=?, curr_address=?, curr_login=?, email=?, full_name=?, prev_address=?, prev_login=?, registered=?, global_privilege=?, notify=? WHERE id=?");
	if (_caucho_name == null) ps.setNull(1, java.sql.Types.VARCHAR);
	else ps.setString(1, _caucho_name);
	if (_caucho_password == null) ps.setNull(2, java.sql.Types.VARCHAR);
	else ps.setString(2, _caucho_password);
	if (_caucho_currAddress == null) ps.setNull(3, java.sql.Types.VARCHAR);
	else ps.setString(3, _caucho_currAddress);
	java.util.Date valueOfcurrLogin = _caucho_currLogin;
	if (valueOfcurrLogin == null) ps.setNull(4, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(4, new java.sql.Timestamp(valueOfcurrLogin.getTime()));
	if (_caucho_email == null) ps.setNull(5, java.sql.Types.VARCHAR);
	else ps.setString(5, _caucho_email);
	if (_caucho_fullName == null) ps.setNull(6, java.sql.Types.VARCHAR);
	else ps.setString(6, _caucho_fullName);
	if (_caucho_prevAddress == null) ps.setNull(7, java.sql.Types.VARCHAR);
	else ps.setString(7, _caucho_prevAddress);
	java.util.Date valueOfprevLogin = _caucho_prevLogin;
	if (valueOfprevLogin == null) ps.setNull(8, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(8, new java.sql.Timestamp(valueOfprevLogin.getTime()));
	java.util.Date valueOfregistered = _caucho_registered;
	if (valueOfregistered == null) ps.setNull(9, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(9, new java.sql.Timestamp(valueOfregistered.getTime()));
	ps.setInt(10, _caucho_globalPrivilege);
	ps.setBoolean(11, _caucho_notify);
	ps.setInt(12, _caucho_id);
	ps.executeUpdate();
	ps.close();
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
   * Marks a clean bean stale without losing unsaved changes. For example, state 5 becomes 4 and
   * the next getName reloads, while state 6 stays 6 so ejbStore still writes the pending values.
   */
  public void _caucho_update()
  {
    if (_ejb_state < 6)
      _ejb_state = 4;

    if (_caucho_topics != null)
      _caucho_topics.update();
}

  /**
   * Runs only the superclass hook; no row is read here.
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

  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * State 4 after activation means the first getter or setter reads the row through ejbLoad.
   */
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

  /**
   * Inserts a new user row and returns its id. The state is set to 5 before super.ejbCreate so
   * that setters it calls neither reload nor throw. Any failure sets the state to 1: runtime
   * exceptions pass through unchanged and others become a CreateExceptionWrapper.
   */
  public int ejbCreate(java.lang.String name, java.lang.String password, java.lang.String fullName, java.lang.String email)
    throws javax.ejb.CreateException
  {
    java.sql.Connection conn = null;
    _ejb_state = 5;
    _ejb_load_time = com.caucho.util.Alarm.getCurrentTime();
    super.ejbCreate(name, password, fullName, email);

    try {
      if (dbg.canWrite())
	dbg.log("create User[" + new Integer(getId()) + ",xa:" + _ejb_trans.getTransaction() + "]");
      // No id supplied, so the INSERT omits the id column and the id is read back afterwards.
      if (_caucho_id == 0) {
	conn = _caucho_home.getConnection(false);
	java.sql.PreparedStatement ps = conn.prepareStatement("INSERT INTO user (name, password, curr_address, curr_login, email, full_name, prev_address, prev_login, registered, global_privilege, notify) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	if (_caucho_name == null) ps.setNull(1, java.sql.Types.VARCHAR);
	else ps.setString(1, _caucho_name);
	if (_caucho_password == null) ps.setNull(2, java.sql.Types.VARCHAR);
	else ps.setString(2, _caucho_password);
	if (_caucho_currAddress == null) ps.setNull(3, java.sql.Types.VARCHAR);
	else ps.setString(3, _caucho_currAddress);
	java.util.Date valueOfcurrLogin = _caucho_currLogin;
	if (valueOfcurrLogin == null) ps.setNull(4, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(4, new java.sql.Timestamp(valueOfcurrLogin.getTime()));
	if (_caucho_email == null) ps.setNull(5, java.sql.Types.VARCHAR);
	else ps.setString(5, _caucho_email);
	if (_caucho_fullName == null) ps.setNull(6, java.sql.Types.VARCHAR);
	else ps.setString(6, _caucho_fullName);
	if (_caucho_prevAddress == null) ps.setNull(7, java.sql.Types.VARCHAR);
	else ps.setString(7, _caucho_prevAddress);
	java.util.Date valueOfprevLogin = _caucho_prevLogin;
	if (valueOfprevLogin == null) ps.setNull(8, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(8, new java.sql.Timestamp(valueOfprevLogin.getTime()));
	java.util.Date valueOfregistered = _caucho_registered;
	if (valueOfregistered == null) ps.setNull(9, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(9, new java.sql.Timestamp(valueOfregistered.getTime()));
	ps.setInt(10, _caucho_globalPrivilege);
	ps.setBoolean(11, _caucho_notify);
	ps.executeUpdate();
	// A negative result is treated as no generated key and triggers the MAX(id) query. For
	// example, a returned key of 42 sets _caucho_id to 42.
	long value = com.caucho.persist.PersistentUtils.getGeneratedKey(ps);
	ps.close();
	if (value >= 0)
	  _caucho_id = (int) value;
	else {
	  java.sql.PreparedStatement lastPs =
	    conn.prepareStatement("SELECT MAX(id) FROM user");
	  java.sql.ResultSet rs = lastPs.executeQuery();

	  // On an empty result _caucho_id keeps its value of 0.
	  if (rs.next()) {
	    _caucho_id = rs.getInt(1);
	  }
	  rs.close();
	  lastPs.close();
	}
      }
      else {
	// An id was supplied, so it is inserted explicitly as parameter 3 and every later parameter
	// shifts up by one from the other INSERT.
	conn = _caucho_home.getConnection(false);
	java.sql.PreparedStatement ps = conn.prepareStatement("INSERT INTO user (name, password, id, curr_address, curr_login, email, full_name, prev_address, prev_login, registered, global_privilege, notify) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	if (_caucho_name == null) ps.setNull(1, java.sql.Types.VARCHAR);
	else ps.setString(1, _caucho_name);
	if (_caucho_password == null) ps.setNull(2, java.sql.Types.VARCHAR);
	else ps.setString(2, _caucho_password);
	ps.setInt(3, _caucho_id);
	if (_caucho_currAddress == null) ps.setNull(4, java.sql.Types.VARCHAR);
	else ps.setString(4, _caucho_currAddress);
	java.util.Date valueOfcurrLogin = _caucho_currLogin;
	if (valueOfcurrLogin == null) ps.setNull(5, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(5, new java.sql.Timestamp(valueOfcurrLogin.getTime()));
	if (_caucho_email == null) ps.setNull(6, java.sql.Types.VARCHAR);
	else ps.setString(6, _caucho_email);
	if (_caucho_fullName == null) ps.setNull(7, java.sql.Types.VARCHAR);
	else ps.setString(7, _caucho_fullName);
	if (_caucho_prevAddress == null) ps.setNull(8, java.sql.Types.VARCHAR);
	else ps.setString(8, _caucho_prevAddress);
	java.util.Date valueOfprevLogin = _caucho_prevLogin;
	if (valueOfprevLogin == null) ps.setNull(9, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(9, new java.sql.Timestamp(valueOfprevLogin.getTime()));
	java.util.Date valueOfregistered = _caucho_registered;
	if (valueOfregistered == null) ps.setNull(10, java.sql.Types.TIMESTAMP);
	else ps.setTimestamp(10, new java.sql.Timestamp(valueOfregistered.getTime()));
	ps.setInt(11, _caucho_globalPrivilege);
	ps.setBoolean(12, _caucho_notify);
	ps.executeUpdate();
	ps.close();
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

    // getId needs state 4 or higher; the failure paths above have set it to 1 but always throw
    // before reaching this line.
    return getId();
  }

  /**
   * Returns every user, ordered by name, as objects from the home's known-object lookup. Rows
   * whose id is NULL are skipped. Runtime exceptions pass through and others become finder
   * exceptions.
   */
  public java.util.Collection ejbFindAll()
    throws javax.ejb.FinderException
  {
    _ejb_trans.sync();

    java.util.ArrayList results = new java.util.ArrayList();

    try {
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	String sql = "SELECT id FROM user o ORDER BY name";
	if (_ejb_trans.isRowLocking())
	  sql = sql + " FOR UPDATE";
	java.sql.PreparedStatement ps = conn.prepareStatement(sql);
	java.sql.ResultSet rs = ps.executeQuery();
	while (rs.next()) {
	  Integer key = com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());

	  if (key != null)
	    results.add(_caucho_home.findKnownObjectByPrimaryKey(key));
	}
	rs.close();
	ps.close();
	return results;
      } finally {
	conn.close();
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }
  }

  /**
   * Expects exactly one row. Zero rows throw ObjectNotFoundException and more than one throw
   * FinderException, and both pass through FinderExceptionWrapper in the catch below.
   */
  public ejb.User ejbFindByName(java.lang.String name)
    throws javax.ejb.FinderException
  {
    _ejb_trans.sync();
    ejb.User result = null;

    try {
      java.sql.Connection conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
	String sql = "SELECT id FROM user user WHERE (name = ?)";
	if (_ejb_trans.isRowLocking())
	  sql = sql + " FOR UPDATE";
	java.sql.PreparedStatement ps = conn.prepareStatement(sql);
	// A null name is bound as SQL NULL; under standard SQL name = NULL matches no row, so that
	// case ends in ObjectNotFoundException.
	if (name == null) ps.setNull(1, java.sql.Types.VARCHAR);
	else ps.setString(1, name);
	java.sql.ResultSet rs = ps.executeQuery();
	if (! rs.next()) {
	  rs.close();
	  ps.close();
	  throw new javax.ejb.ObjectNotFoundException("no matching object selected.");
	}
	java.lang.Integer key = com.caucho.persist.PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());
	result = (ejb.User) _caucho_home.findKnownObjectByPrimaryKey(key);
	if (rs.next()) {
	  rs.close();
	  ps.close();
	  throw new javax.ejb.FinderException("multiple selected value when only one was expected");
	}
	rs.close();
	ps.close();
      } finally {
	conn.close();
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw com.caucho.ejb.FinderExceptionWrapper.create(e);
    }

    return result;
  }

  /**
   * Returns the key without touching the database; a missing row only shows up when a later load
   * finds nothing.
   */
  public int ejbFindByPrimaryKey(int key)
  {
    return key;
  }

  /**
   * The entry point getters and setters use in state 4; a finder failure becomes a runtime EJB
   * exception, so it can escape from plain accessors.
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
   * Runs the superclass hook and removes the key from the home before the DELETE. getId here needs
   * state 4 or higher. Whatever the outcome, the finally block leaves the state at 0, so later
   * accessors throw.
   */
  public void ejbRemove()
    throws javax.ejb.RemoveException
  {
    super.ejbRemove();

    _caucho_home.remove(new Integer(getId()));

    // State 8 holds while the transaction is synced and the row is deleted.
    _ejb_state = 8;

    _ejb_trans.sync();
    java.sql.Connection conn = null;

    try {
      conn = _caucho_home.getConnection(_ejb_trans.isReadOnly());

      java.sql.PreparedStatement ps =
      conn.prepareStatement("DELETE FROM user WHERE id=?");
      ps.setInt(1, _caucho_id);
      ps.executeUpdate();
      ps.close();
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
   * Writes only when the state is 6. The state goes to 5 before the superclass hook, so setters it
   * calls set 6 again and their values still go out in the UPDATE below.
   */
  public void ejbStore()
    throws javax.ejb.EJBException
  {
    if (_ejb_state != 6)
      return;

    _ejb_state = 5;
    try {
      super.ejbStore();
    } catch (Exception e) {
      throw com.caucho.ejb.EJBExceptionWrapper.createRuntime(e);
    }
    // updateView is called with the id before _caucho_store writes the row.
    _caucho_home.updateView(new Integer(getId()));
    _caucho_store();
  }

  /**
   * Pattern shared by every getter: state 4 reloads the row, below 4 throws, and 5 or higher
   * returns the cached field.
   */
  public java.lang.String getCurrAddress()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_currAddress;
  }

  public java.util.Date getCurrLogin()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_currLogin;
  }

  public java.lang.String getEmail()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_email;
  }

  public java.lang.String getFullName()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_fullName;
  }

  public int getGlobalPrivilege()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_globalPrivilege;
  }

  /**
   * Needs no reload because the id is held without reading the row, but it still throws below
   * state 4.
   */
  public int getId()
  {
    if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_id;
  }

  /**
   * Same reload-or-throw check as the other getters.
   */
  public java.lang.String getName()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_name;
  }

  public boolean getNotify()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_notify;
  }

  /**
   * Returns the cached field as stored in the row, after the usual state check.
   */
  public java.lang.String getPassword()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_password;
  }

  public java.lang.String getPrevAddress()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_prevAddress;
  }

  public java.util.Date getPrevLogin()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_prevLogin;
  }

  public java.util.Date getRegistered()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createGetStateException(_ejb_state);
    return _caucho_registered;
  }

  /**
   * Builds the topics list on first use and binds it to the current transaction. In a read-only
   * transaction a list that has already loaded keys is rebuilt when ownerHome.doLoad(loadTime)
   * reports it out of date, and the list is then flagged read-only. A writable transaction never
   * reuses a flagged list; it builds a fresh one instead.
   */
  public java.util.Collection getTopics()
  {
    if (_caucho_topics == null)
      _caucho_topics = new _caucho_topics__class(this);

    if (_ejb_trans.isReadOnly()) {
      if (_caucho_topics.keys != null &&
	  _caucho_topics.ownerHome.doLoad(_caucho_topics.loadTime)) {
	_caucho_topics = new _caucho_topics__class(this);
      }
      _caucho_topics._has_read_only = true;
    }
    else if (_caucho_topics._has_read_only)
      _caucho_topics = new _caucho_topics__class(this);

    // Bound after every path above, so the returned list carries the caller's transaction.
    _caucho_topics._trans = _ejb_trans;
    return _caucho_topics;
  }

  /**
   * Pattern shared by every setter: a stale bean (state 4) reloads first, because _caucho_store
   * writes all eleven columns and untouched fields must hold current values. The new value is then
   * stored and the state is raised to 6, or left as it is if already 6 or higher, so ejbStore
   * writes it.
   */
  public void setCurrAddress(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_currAddress = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setCurrLogin(java.util.Date value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_currLogin = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setEmail(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_email = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  /**
   * Same reload-then-mark-dirty sequence as setCurrAddress.
   */
  public void setFullName(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_fullName = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setGlobalPrivilege(int value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_globalPrivilege = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  /**
   * Reloads in state 4, throws below 4, then marks the bean dirty for the next ejbStore.
   */
  public void setName(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_name = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setNotify(boolean value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_notify = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  /**
   * Stored as given; ejbStore binds it as VARCHAR, or as NULL when null.
   */
  public void setPassword(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_password = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setPrevAddress(java.lang.String value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_prevAddress = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void setPrevLogin(java.util.Date value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_prevLogin = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  /**
   * A null Date is later bound as a TIMESTAMP NULL by _caucho_store.
   */
  public void setRegistered(java.util.Date value)
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw com.caucho.ejb.EntityServer.createSetStateException(_ejb_state);
    _caucho_registered = value;
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

}
