/*
 * Stand-in for Resin 2.1's com.caucho.persist.PersistentList (Resin 2.1 is not served by any
 * registry): a one-to-many relation of an entity, loaded by the items' foreign key when first
 * used.
 */
package com.caucho.persist;

import com.caucho.ejb.EJBExceptionWrapper;
import com.caucho.ejb.TransactionContext;
import com.caucho.util.Alarm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public abstract class PersistentList extends AbstractCollection {
  private static Hashtable queries = new Hashtable();

  static {
    queries.put("_ejb.ejb.TopicBean__QPersist$_caucho_children__class",
                "SELECT id FROM topic WHERE parent=?");
    queries.put("_ejb.ejb.TopicBean__QPersist$_caucho_attachments__class",
                "SELECT id FROM attachment WHERE topic=?");
    queries.put("_ejb.ejb.UserBean__QPersist$_caucho_topics__class",
                "SELECT id FROM topic WHERE user=?");
    queries.put("_ejb.ejb.ForumBean__QPersist$_caucho_privileges__class",
                "SELECT user, forum FROM user_forum_privilege WHERE forum=?");
  }

  public int parentKey;
  public PersistentHome home;
  public PersistentHome ownerHome;
  public List keys;
  public long loadTime;
  public boolean _has_read_only;

  public PersistentList()
  {
  }

  /**
   * home is the owner's, ownerHome the items'.
   */
  public PersistentList(int parentKey, PersistentHome home, PersistentHome ownerHome)
  {
    this.parentKey = parentKey;
    this.home = home;
    this.ownerHome = ownerHome;
  }

  public abstract Object getParent();

  /**
   * The items changed: read them again at the next use.
   */
  public void update()
  {
    keys = null;
  }

  /**
   * Iterates over a copy, so the loop may remove items from the list.
   */
  public Iterator iterator()
  {
    return new ArrayList(load()).iterator();
  }

  public int size()
  {
    return load().size();
  }

  /**
   * Drops the item from the loaded list; the item's own row says where it belongs.
   */
  public boolean remove(Object value)
  {
    List list = keys;
    return list != null && list.remove(value);
  }

  private List load()
  {
    List list = keys;
    if (list != null)
      return list;

    list = new ArrayList();
    TransactionContext trans = ownerHome.getTransactionContext();
    if (trans != null)
      trans.sync();
    try {
      Connection conn = ownerHome.getConnection(true);
      try {
        PreparedStatement ps = conn.prepareStatement((String) queries.get(getClass().getName()));
        ps.setInt(1, parentKey);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          list.add(ownerHome.findByPrimaryKey(ownerHome.getKey(rs)));
        rs.close();
        ps.close();
      } finally {
        conn.close();
      }
    } catch (Exception e) {
      throw EJBExceptionWrapper.createRuntime(e);
    }
    loadTime = Alarm.getCurrentTime();
    keys = list;
    return list;
  }
}
