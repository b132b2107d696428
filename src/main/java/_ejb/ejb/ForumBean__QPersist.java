/*
 * Maps a Forum entity bean onto a `forum` table over JDBC, and gates every field access by the
 * byte `_ejb_state`. Getters and setters reload the row when the state is 4, going through
 * `ejbLoad`, `_caucho_find` and `_caucho_load`. Setters raise the state to 6, and `ejbStore`
 * writes the row back only in that state. `ejbCreate` inserts the row and obtains its id,
 * `ejbRemove` deletes it, and the finder and select methods each run one query after
 * `_ejb_trans.sync()`. A forum's privileges are exposed as a lazily built list, and removing a
 * `UserForumPrivilege` reaches this bean through `_caucho_remove_callback`. `_caucho_persist_init`
 * must run before any database method, and `_caucho_init` must run before `_caucho_is_modified`.
 */
package _ejb.ejb;

import com.caucho.ejb.CreateExceptionWrapper;
import com.caucho.ejb.EJBExceptionWrapper;
import com.caucho.ejb.EntityObject;
import com.caucho.ejb.EntityServer;
import com.caucho.ejb.FinderExceptionWrapper;
import com.caucho.ejb.QEntityContext;
import com.caucho.ejb.RemoveExceptionWrapper;
import com.caucho.ejb.TransactionContext;
import com.caucho.ejb.TransactionObject;
import com.caucho.persist.PersistentHome;
import com.caucho.persist.PersistentList;
import com.caucho.persist.PersistentObject;
import com.caucho.persist.PersistentUtils;
import com.caucho.util.Alarm;
import com.caucho.util.IntMap;
import com.caucho.vfs.Depend;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.Path;
import com.caucho.vfs.WriteStream;

import ejb.Forum;
import ejb.ForumBean;
import ejb.User;
import ejb.UserForumPrivilegePK;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

abstract public class ForumBean__QPersist
  extends ForumBean
  implements PersistentObject, TransactionObject
{
  /**
   * Debug log stream. Load, store and create messages are written only when `canWrite()` is true,
   * and SQL exceptions that are caught and not rethrown are logged here.
   */
  private static WriteStream dbg = LogStream.open("/caucho.com/persist/bean");

  /**
   * Lifecycle state checked by every accessor. Below 4, getters and setters throw; 4 forces a
   * reload first; 5 follows a load or create; 6 means a setter changed a field, so `ejbStore` must
   * write. It starts at 2, so no field can be touched until activation, creation or a load raises
   * it.
   */
  public byte _ejb_state = 2;

  /**
   * Set from `Alarm.getCurrentTime()` after each successful load and at the start of create.
   */
  protected long _ejb_load_time;
  protected byte _ejb_flags;
  protected TransactionContext _ejb_trans;
  protected QEntityContext _ejb_context;
  /**
   * Cached column values of this forum's row. They reflect the database only while the state is 5
   * or 6.
   */
  private String _caucho_name;
  /**
   * Primary key. A value of 0 makes `ejbCreate` insert without an id and take the one the database
   * produces.
   */
  private int _caucho_id;
  private boolean _caucho_active;
  private String _caucho_description;
  private java.util.Date _caucho_lastPost;
  /**
   * Privileges of a forum: user_forum_privilege rows whose forum column holds this forum's id,
   * read through the UserForumPrivilege home.
   */
  private static class _caucho_privileges__class extends PersistentList
  {
    /**
     * Transaction the list was last handed out under; `getPrivileges` overwrites it on every call.
     */
    TransactionContext _trans;

    public _caucho_privileges__class()
    {
    }

    /**
     * Keys the list by the parent's id, so the parent must already be at state 4 or above, or
     * `getId()` throws.
     */
    public _caucho_privileges__class(ForumBean__QPersist parent)
    {
      super(parent.getId(),
            parent._caucho_home,
            parent._caucho_home.getHome("UserForumPrivilege"));
    }

    public Object getParent()
    {
      // Finds the owning Forum again from the stored integer key instead of holding a reference to
      // the bean.
      return home.findKnownObjectByPrimaryKey(new Integer(parentKey));
    }
  }

  /**
   * Built on first use by `getPrivileges`; `_caucho_load` and `_caucho_update` refresh it only
   * when it already exists.
   */
  private _caucho_privileges__class _caucho_privileges;
  static Class userForumPrivilegeClass;
  /**
   * Read by `_caucho_remove_callback` to pick a clear handler; only index 0 is ever registered.
   */
  private static IntMap _caucho_foreign_classes;
  // maps each foreign class to the index of its clearForeign handler
  static {
    _caucho_foreign_classes = new IntMap();
  
    // The conditional caches the resolved class in `userForumPrivilegeClass`. A missing class
    // surfaces as `NoClassDefFoundError` while this class initialises.
    _caucho_foreign_classes.put(userForumPrivilegeClass!=null ? userForumPrivilegeClass :
       (userForumPrivilegeClass = loadClass("ejb.UserForumPrivilege")),
       0);
  }
  /**
   * Set by `_caucho_persist_init`; every query and lookup below goes through it.
   */
  private PersistentHome _caucho_home;
  /**
   * Filled by `_caucho_init`; `_caucho_is_modified` reads it without a null check.
   */
  private static Depend _caucho_depend[];
  /**
   * Sibling homes resolved once in `_caucho_persist_init`.
   */
  private PersistentHome _pm_user_forum_privilege;
  private PersistentHome _pm_user;

  public abstract void
  _caucho_afterCompletion(boolean commit)
    throws EJBException;

  public abstract void
  _caucho_beforeCompletion(boolean commit)
    throws EJBException;

  /**
   * Runs when a `UserForumPrivilege` with key `v` is removed. It selects the forum ids of matching
   * privilege rows and frees the connection, then looks the privilege object up once and removes
   * it from each such forum's privileges collection. A null key returns without any query.
   */
  private void
  _caucho_clearForeign_0(Object v)
    throws RemoveException
  {
    if (v == null)
      return;
    UserForumPrivilegePK primary = (UserForumPrivilegePK) v;
  
    Connection cs = null;
  
    try {
      String s =
        "SELECT forum FROM user_forum_privilege WHERE user=?";
  
      // `FOR UPDATE` is appended only when the transaction asks for row locks; every query in this
      // class follows the same pattern.
      if (_ejb_trans.isRowLocking())
        s += " FOR UPDATE";
  
      cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      PreparedStatement ps = cs.prepareStatement(s);
  
      // A null user or forum part of the key is bound as SQL NULL rather than dereferenced.
      if (primary.user == null)
        ps.setNull(1, java.sql.Types.INTEGER);
      else
        ps.setInt(1, primary.user.getId());
  
      if (primary.forum == null)
        ps.setNull(2, java.sql.Types.INTEGER);
      else
        ps.setInt(2, primary.forum.getId());
  
      ResultSet rs = ps.executeQuery();
  
      ArrayList foreign = new ArrayList();
  
      while (rs.next()) {
        // `rs.wasNull()` is passed along so that a NULL column becomes a null entry instead of 0.
        foreign.add(PersistentUtils.toInteger(rs.getInt(1), rs.wasNull()));
      }
  
      rs.close();
      ps.close();
  
      // The connection is released before the entity lookups below, and the null assignment stops
      // `finally` from closing it a second time.
      cs.close();
      cs = null;
  
      Object removed = null;
  
      try {
        // The privilege object is fetched only when some forum refers to it. A lookup failure is
        // logged and leaves `removed` null.
        if (foreign.size() > 0)
          removed = _pm_user_forum_privilege.findByPrimaryKey(v);
      } catch (Exception e) {
        dbg.log(e);
      }
  
      // Walks the forum ids from last to first. Any failure while finding or updating a forum
      // becomes a `RemoveException`.
      for (int i = foreign.size() - 1; i >= 0; i--) {
        try {
          Forum item = (Forum) _caucho_home.findByPrimaryKey(foreign.get(i));
  
          if (item != null) {
            ((ForumBean) ((EntityObject) item)._caucho_getBean()).getPrivileges().remove(removed);
          }
        } catch (Exception e) {
          throw RemoveExceptionWrapper.create(e);
        }
      }
    } 
    catch (java.sql.SQLException e) {
      throw RemoveExceptionWrapper.create(e);
    } finally {
      try {
        if (cs != null)
          cs.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Builds a composite key and returns null only when both parts are null. For example, `(null,
   * forum)` still yields a key whose `user` is null.
   */
  UserForumPrivilegePK _caucho_create0(User user, Forum forum)
  {
    UserForumPrivilegePK key = new UserForumPrivilegePK();
  
    boolean isNull = true;
  
    key.user = user;
    if (user != null) isNull = false;
  
    key.forum = forum;
    if (forum != null) isNull = false;
  
    return isNull ? null : key;
  }

  /**
   * Reloads the columns first, then runs the superclass load callback, whose failure is wrapped by
   * `EJBExceptionWrapper.create`.
   */
  public void
  _caucho_find()
    throws FinderException
  {
    _caucho_load();
  
    try {
      super.ejbLoad();
    } catch (Exception e) {
      throw EJBExceptionWrapper.create(e);
    }
  }

  /**
   * Records three files this class depends on, each with fixed recorded values, and each is marked
   * as requiring its source.
   */
  public static void
  _caucho_init(Path path)
  {
    _caucho_depend = new Depend[3];
    _caucho_depend[0]=new Depend(path.lookup("./ejb/ForumBean.class"), 1064602903000L, 3649L);
    _caucho_depend[0].setRequireSource(true);
    _caucho_depend[1]=new Depend(path.lookup("./forum.ejb"), 1063331495000L, 7723L);
    _caucho_depend[1].setRequireSource(true);
    _caucho_depend[2]=new Depend(path.lookup("./ejb/Forum.class"), 1064602897000L, 640L);
    _caucho_depend[2].setRequireSource(true);
  }

  public static boolean
  _caucho_is_modified()
  {
    // A library version id different from the fixed value here counts as modified before any file
    // is checked.
    if (com.caucho.ejb.Version.getVersionId() != -1580669383)
      return true;
  
    // Returns at the first dependency reporting a change.
    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }
  
    return false;
  }

  /**
   * Reads `name`, `active`, `description` and `last_post` for `_caucho_id`, refreshing the
   * privileges list first if it exists. A missing row sets state 1 and throws
   * `ObjectNotFoundException`, which the outer catch rewraps through `FinderExceptionWrapper`.
   * State 5 and the load time are set only when the row was found.
   */
  private void
  _caucho_load()
    throws FinderException
  {
    if (dbg.canWrite()) {
      dbg.log("load Forum[" + new Integer(getId()) + 
        ",xa:" + _ejb_trans.getTransaction() + "]");
    }
  
    try {
      if (_caucho_privileges != null)
        _caucho_privileges.update();
  
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String s =
          "SELECT name, active, description, last_post FROM forum WHERE id=?";
  
        if (_ejb_trans.isRowLocking())
          s += " FOR UPDATE";
  
        PreparedStatement ps = cs.prepareStatement(s);
  
        ps.setInt(1, _caucho_id);
  
        ResultSet rs = ps.executeQuery();
  
        if (rs.next()) {
          _caucho_name = rs.getString(1);
  
          _caucho_active = rs.getBoolean(2);
  
          _caucho_description = rs.getString(3);
  
          _caucho_lastPost = PersistentUtils.toDate(rs.getTimestamp(4), rs.wasNull());
  
        } else {
          String id = "Forum[" + new Integer(getId()) + "]";
          _ejb_state = 1;
  
          throw new ObjectNotFoundException("couldn't find: " + id);
        }
        rs.close();
  
        ps.close();
      } finally {
        cs.close();
      }
    } catch (Exception e) {
      throw FinderExceptionWrapper.create(e);
    }
  
    _ejb_state = 5;
    _ejb_load_time = Alarm.getCurrentTime();
  }

  /**
   * Fills the fields from the current row of a query run elsewhere. Column 1 is not read, so name
   * through `last_post` must sit in columns 2 to 5 in that order. It sets state 5 unconditionally.
   */
  public void
  _caucho_load(ResultSet rs) throws SQLException
  {
    if (dbg.canWrite()) {
      dbg.log("load(query) Forum[" + new Integer(getId()) + 
        ",xa:" + _ejb_trans.getTransaction() + "]");
    }
  
    _caucho_name = rs.getString(2);
  
    _caucho_active = rs.getBoolean(3);
  
    _caucho_description = rs.getString(4);
  
    _caucho_lastPost = PersistentUtils.toDate(rs.getTimestamp(5), rs.wasNull());
  
    _ejb_state = 5;
    _ejb_load_time = Alarm.getCurrentTime();
  }

  /**
   * Must run before any method that opens a connection or resolves another entity.
   */
  public void
  _caucho_persist_init(PersistentHome home)
  {
    _caucho_home = home;
  
    _pm_user_forum_privilege = home.getHome("UserForumPrivilege");
    _pm_user = home.getHome("User");
  }

  /**
   * Dispatches on the class of the entity being removed; index 0 is the `UserForumPrivilege`
   * handler.
   */
  public void
  _caucho_remove_callback(Class cl, Object v)
    throws RemoveException
  {
    switch (_caucho_foreign_classes.get(cl)) {
      case 0:
        _caucho_clearForeign_0(v);
        break;
    }
  }

  public void
  _caucho_setPrimaryKey(Object key)
  {
    // A null key maps to 0, which `ejbCreate` treats as unassigned. A Long 5 becomes 5, and a key
    // that is not a `Number` throws `ClassCastException`.
    _caucho_id = key == null ? 0 : ((Number) key).intValue();
  }

  /**
   * Writes all four columns back by id, binding nulls as SQL NULL. Any failure is rethrown
   * unchecked through `createRuntime`.
   */
  private void
  _caucho_store()
    throws EJBException
  {
    if (dbg.canWrite()) {
      dbg.log("store Forum[" + new Integer(getId()) + 
        ",xa:" + _ejb_trans.getTransaction() + "]");
    }
  
    try {
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        PreparedStatement ps = cs.prepareStatement("UPDATE forum SET name=?, active=?, description=?, last_post=? WHERE id=?");
  
        if (_caucho_name == null)
          ps.setNull(1, java.sql.Types.VARCHAR);
        else
          ps.setString(1, _caucho_name);
  
        ps.setBoolean(2, _caucho_active);
  
        if (_caucho_description == null)
          ps.setNull(3, java.sql.Types.VARCHAR);
        else
          ps.setString(3, _caucho_description);
  
        if (_caucho_lastPost == null)
          ps.setNull(4, java.sql.Types.TIMESTAMP);
        else
          ps.setTimestamp(4,
                  new java.sql.Timestamp(_caucho_lastPost.getTime()));
  
        ps.setInt(5, _caucho_id);
        ps.executeUpdate();
        ps.close();
      } finally {
        cs.close();
      }
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  public abstract void
  _caucho_sync()
    throws EJBException, RemoteException;

  public void
  _caucho_update()
  {
    // Demotes only states below 6 to 4, so the next access reloads, while a bean with pending
    // changes keeps them for `ejbStore`.
    if (_ejb_state < 6)
      _ejb_state = 4;
  
    if (_caucho_privileges != null)
      _caucho_privileges.update();
  }

  /**
   * Runs only the superclass load callback, without reading the row.
   */
  public void
  _super_ejbLoad()
    throws EJBException
  {
    try {
      super.ejbLoad();
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  /**
   * Used by the static initializer; a missing class is turned into `NoClassDefFoundError`.
   */
  static Class
  loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void
  ejbActivate()
    throws EJBException
  {
    try {
      super.ejbActivate();
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  
    // State 4 makes the first getter or setter after activation load the row.
    _ejb_state = 4;
  }

  public int
  ejbCreate(String name, String description)
    throws CreateException
  {
    Connection cs = null;
    // State 5 is set before the superclass callback, so any getter or setter it calls neither
    // throws nor tries to load a row that does not yet exist.
    _ejb_state = 5;
    _ejb_load_time = Alarm.getCurrentTime();
  
    super.ejbCreate(name, description);
  
    try {
      if (dbg.canWrite()) {
        dbg.log("create Forum[" + new Integer(getId()) + 
          ",xa:" + _ejb_trans.getTransaction() + "]");
      }
  
      // Without a preset id the row is inserted without one. The key from `getGeneratedKey` is
      // used when it is 0 or more; otherwise the id is read back with `SELECT MAX(id)`. For
      // example, 42 gives id 42, and -1 falls back to the maximum.
      if (_caucho_id == 0) {
        cs = _caucho_home.getConnection(false);
  
        PreparedStatement ps = cs.prepareStatement("INSERT INTO forum (name, active, description, last_post) VALUES(?, ?, ?, ?)");
  
        if (_caucho_name == null)
          ps.setNull(1, java.sql.Types.VARCHAR);
        else
          ps.setString(1, _caucho_name);
  
        ps.setBoolean(2, _caucho_active);
  
        if (_caucho_description == null)
          ps.setNull(3, java.sql.Types.VARCHAR);
        else
          ps.setString(3, _caucho_description);
  
        if (_caucho_lastPost == null)
          ps.setNull(4, java.sql.Types.TIMESTAMP);
        else
          ps.setTimestamp(4,
                  new java.sql.Timestamp(_caucho_lastPost.getTime()));
  
        ps.executeUpdate();
        long id = PersistentUtils.getGeneratedKey(ps);
  
        ps.close();
  
        if (id >= 0)
          _caucho_id = (int) id;
        else {
          PreparedStatement ps1 = cs.prepareStatement("SELECT MAX(id) FROM forum");
  
          ResultSet rs = ps1.executeQuery();
  
          if (rs.next())
            _caucho_id = rs.getInt(1);
  
          rs.close();
          ps1.close();
        }
      } else {
        // With a preset id, the id is written explicitly as the second column.
        cs = _caucho_home.getConnection(false);
        PreparedStatement ps = cs.prepareStatement("INSERT INTO forum (name, id, active, description, last_post) VALUES(?, ?, ?, ?, ?)");
  
        if (_caucho_name == null)
          ps.setNull(1, java.sql.Types.VARCHAR);
        else
          ps.setString(1, _caucho_name);
  
        ps.setInt(2, _caucho_id);
        ps.setBoolean(3, _caucho_active);
  
        if (_caucho_description == null)
          ps.setNull(4, java.sql.Types.VARCHAR);
        else
          ps.setString(4, _caucho_description);
  
        if (_caucho_lastPost == null)
          ps.setNull(5, java.sql.Types.TIMESTAMP);
        else
          ps.setTimestamp(5,
                  new java.sql.Timestamp(_caucho_lastPost.getTime()));
  
        ps.executeUpdate();
        ps.close();
      }
    } catch (RuntimeException e) {
      // Any failure sets state 1, so later accessors throw. Runtime exceptions pass through
      // unchanged, while checked ones are wrapped as `CreateExceptionWrapper`.
      _ejb_state = 1;
  
      throw e;
    } catch (Exception e) {
      _ejb_state = 1;
  
      throw new CreateExceptionWrapper(e);
    } finally {
      try {
        if (cs != null)
          cs.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  
    // Safe to call `getId()` here because the state is at least 5.
    return getId();
  }

  public Collection
  ejbFindAll()
    throws FinderException
  {
    // Every finder and select here calls `_ejb_trans.sync()` before it queries.
    _ejb_trans.sync();
  
    ArrayList ret = new ArrayList();
  
    try {
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String s =
          "SELECT id FROM forum forum ORDER BY name";
  
        if (_ejb_trans.isRowLocking())
          s += " FOR UPDATE";
  
        PreparedStatement ps = cs.prepareStatement(s);
  
        ResultSet rs = ps.executeQuery();
  
        // Returns forum objects ordered by name. Rows whose id is NULL are skipped, and an empty
        // table yields an empty list.
        while (rs.next()) {
  
          Integer id = PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());
  
          if (id != null)
            ret.add(_caucho_home.findKnownObjectByPrimaryKey(id));
        }
        rs.close();
        ps.close();
  
      } finally {
        cs.close();
      }
    } 
    catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw FinderExceptionWrapper.create(e);
    }
  
    return ret;
  }

  /**
   * Requires exactly one matching row. None throws `ObjectNotFoundException` and two or more throw
   * `FinderException`; both are rethrown through `FinderExceptionWrapper.create`.
   */
  public Forum
  ejbFindByName(String name)
    throws FinderException
  {
    _ejb_trans.sync();
  
    Object result = null;
  
    try {
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String s =
          "SELECT id FROM forum forum WHERE (name = ?)";
  
        if (_ejb_trans.isRowLocking())
          s += " FOR UPDATE";
  
        PreparedStatement ps = cs.prepareStatement(s);
  
        if (name == null)
          ps.setNull(1, java.sql.Types.VARCHAR);
        else
          ps.setString(1, name);
  
        ResultSet rs = ps.executeQuery();
  
        if (rs.next()) {
  
          Integer id = PersistentUtils.toInteger(rs.getInt(1), rs.wasNull());
  
          result = _caucho_home.findKnownObjectByPrimaryKey(id);
        } else {
  
          rs.close();
          ps.close();
          throw new ObjectNotFoundException("no matching object selected.");
        }
        if (rs.next()) {
  
          rs.close();
          ps.close();
          throw new FinderException("multiple selected value when only one was expected");
        }
        rs.close();
  
        ps.close();
      } finally {
        cs.close();
      }
    } 
    catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw FinderExceptionWrapper.create(e);
    }
  
    return (Forum) result;
  }

  /**
   * Returns the key unchecked. A missing row is only detected when `_caucho_load` later finds
   * nothing.
   */
  public int
  ejbFindByPrimaryKey(int id)
  {
    return id;
  }

  public void
  ejbLoad()
    throws EJBException
  {
    // A `FinderException`, including a missing row, becomes an unchecked exception, since
    // `ejbLoad` declares none.
    try {
      _caucho_find();
    } catch (FinderException e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  }

  public void
  ejbRemove()
    throws RemoveException
  {
    // Order matters: the superclass callback runs, then the entry leaves the home's cache, state 8
    // is set and the transaction is synced before the DELETE runs.
    super.ejbRemove();
  
    _caucho_home.remove(new Integer(getId()));
    _ejb_state = 8;
  
    _ejb_trans.sync();
  
    Connection cs = null;
  
    try {
      cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
  
      {
        PreparedStatement ps = cs.prepareStatement("DELETE FROM forum WHERE id=?");
        ps.setInt(1, _caucho_id);
        ps.executeUpdate();
        ps.close();
      }
  
    } 
    catch (Exception e) {
      dbg.log(e);
      throw EJBExceptionWrapper.createRuntime(e);
    } finally {
      // Set to 0 even when the delete fails, so every later accessor on this instance throws.
      _ejb_state = 0;
  
      try {
        if (cs != null)
          cs.close();
      } catch (java.sql.SQLException e) {
        dbg.log(e);
      }
    }
  }

  /**
   * Counts topic rows whose `forum` column equals the given forum's id, not this bean's. A null
   * forum binds NULL, which matches no row under SQL equality, so the count is 0.
   */
  public int
  ejbSelectMessagesCount(Forum forum)
    throws FinderException
  {
    _ejb_trans.sync();
  
    int result = 0;
  
    try {
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String s =
          "SELECT COUNT(id) FROM topic t WHERE (t.forum = ?)";
  
        if (_ejb_trans.isRowLocking())
          s += " FOR UPDATE";
  
        PreparedStatement ps = cs.prepareStatement(s);
  
        if (forum == null)
          ps.setNull(1, java.sql.Types.INTEGER);
        else
          ps.setInt(1, forum.getId());
  
        ResultSet rs = ps.executeQuery();
  
        // A COUNT query returns one row, so the result stays 0 only if no row comes back; a second
        // row throws.
        if (rs.next()) {
          result = rs.getInt(1);
  
          if (rs.next()) {
            rs.close();
            ps.close();
            throw new FinderException("multiple selected value when only one was expected");
          }
        }
  
        rs.close();
        ps.close();
  
      } finally {
        cs.close();
      }
    } 
    catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw FinderExceptionWrapper.create(e);
    }
  
    return result;
  }

  /**
   * Same as the message count, but counts only rows whose `parent` is 0.
   */
  public int
  ejbSelectTopicsCount(Forum forum)
    throws FinderException
  {
    _ejb_trans.sync();
  
    int result = 0;
  
    try {
      Connection cs = _caucho_home.getConnection(_ejb_trans.isReadOnly());
      try {
        String s =
          "SELECT COUNT(id) FROM topic t WHERE ((t.forum = ?) AND t.parent = 0)";
  
        if (_ejb_trans.isRowLocking())
          s += " FOR UPDATE";
  
        PreparedStatement ps = cs.prepareStatement(s);
  
        if (forum == null)
          ps.setNull(1, java.sql.Types.INTEGER);
        else
          ps.setInt(1, forum.getId());
  
        ResultSet rs = ps.executeQuery();
  
        if (rs.next()) {
          result = rs.getInt(1);
  
          if (rs.next()) {
            rs.close();
            ps.close();
            throw new FinderException("multiple selected value when only one was expected");
          }
        }
  
        rs.close();
        ps.close();
  
      } finally {
        cs.close();
      }
    } 
    catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw FinderExceptionWrapper.create(e);
    }
  
    return result;
  }

  /**
   * Does nothing unless a setter marked the bean with state 6. The state drops back to 5 before
   * the superclass callback, and `updateView` runs before the UPDATE is issued.
   */
  public void
  ejbStore()
    throws EJBException
  {
    if (_ejb_state != 6)
      return;
  
    _ejb_state = 5;
  
    try {
      super.ejbStore();
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
  
    _caucho_home.updateView(new Integer(getId()));
    _caucho_store();
  }

  public boolean
  getActive()
  {
    // State 4 reloads the whole row before the field is returned, and states below 4 throw through
    // `createGetStateException`.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createGetStateException(_ejb_state);
  
    return _caucho_active;
  }

  public String
  getDescription()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createGetStateException(_ejb_state);
  
    return _caucho_description;
  }

  public int
  getId()
  {
    // Never reloads, because the key is always held in memory once the state reaches 4.
    if (_ejb_state < 4)
      throw EntityServer.createGetStateException(_ejb_state);
  
    return _caucho_id;
  }

  public java.util.Date
  getLastPost()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createGetStateException(_ejb_state);
  
    return _caucho_lastPost;
  }

  public String
  getName()
  {
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createGetStateException(_ejb_state);
  
    return _caucho_name;
  }

  /**
   * Hands out one cached list per mode. In a read-only transaction the list is rebuilt when it
   * already holds keys and the owning home's `doLoad(loadTime)` returns true. A list marked
   * read-only is replaced on its first use in a writable transaction, and each call binds the
   * current transaction.
   */
  public Collection
  getPrivileges()
  {
    if (_caucho_privileges == null)
      _caucho_privileges = new _caucho_privileges__class(this);
  
    if (_ejb_trans.isReadOnly()) {
      if (_caucho_privileges.keys != null &&
          (_caucho_privileges.ownerHome.doLoad(_caucho_privileges.loadTime))) {
        _caucho_privileges = new _caucho_privileges__class(this);
      }
      _caucho_privileges._has_read_only = true;
    } else if (_caucho_privileges._has_read_only)
      _caucho_privileges = new _caucho_privileges__class(this);
  
    _caucho_privileges._trans = _ejb_trans;
    return _caucho_privileges;
  }

  public void
  setActive(boolean active)
  {
    // Reloading at state 4 first means the untouched columns hold current values when
    // `_caucho_store` writes all four. The state then rises to 6 so that `ejbStore` writes the
    // change.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createSetStateException(_ejb_state);
  
    _caucho_active = active;
  
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void
  setDescription(String description)
  {
    // Same guard and dirty marking as `setActive`; a null description is stored as SQL NULL.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createSetStateException(_ejb_state);
  
    _caucho_description = description;
  
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void
  setLastPost(java.util.Date lastPost)
  {
    // Same pattern; the Date is kept as given and converted to a `Timestamp` only on store or
    // create.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createSetStateException(_ejb_state);
  
    _caucho_lastPost = lastPost;
  
    if (_ejb_state < 6)
      _ejb_state = 6;
  }

  public void
  setName(String name)
  {
    // Same pattern. `ejbFindByName` matches the stored name only after this change has been
    // written.
    if (_ejb_state == 4)
      ejbLoad();
    else if (_ejb_state < 4)
      throw EntityServer.createSetStateException(_ejb_state);
  
    _caucho_name = name;
  
    if (_ejb_state < 6)
      _ejb_state = 6;
  }
}
