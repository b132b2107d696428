/*
 * Stand-in for Resin 2.1's com.caucho.persist.PersistentUtils (Resin 2.1 is not served by any
 * registry).
 */
package com.caucho.persist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class PersistentUtils {
  public static Integer toInteger(int value, boolean wasNull)
  {
    return wasNull ? null : new Integer(value);
  }

  public static java.util.Date toDate(Timestamp value, boolean wasNull)
  {
    return wasNull ? null : new java.util.Date(value.getTime());
  }

  /**
   * The id the INSERT just run by the statement generated, from the statement's own connection;
   * -1 if there is none.
   */
  public static long getGeneratedKey(PreparedStatement ps)
    throws SQLException
  {
    Statement stmt = ps.getConnection().createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
      return rs.next() && rs.getLong(1) > 0 ? rs.getLong(1) : -1;
    } finally {
      stmt.close();
    }
  }
}
