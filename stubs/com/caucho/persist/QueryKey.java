/*
 * Stand-in for Resin 2.1's com.caucho.persist.QueryKey (Resin 2.1 is not served by any registry):
 * named only by the generated lists' existsRemove/existsCommit/existsRollback, which nothing calls.
 */
package com.caucho.persist;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class QueryKey {
  public abstract Connection connectRemove(Object owner)
    throws SQLException;

  public abstract String getFromClause();

  public abstract String getWhereClause(String column);

  public abstract void setParams(PreparedStatement stmt)
    throws SQLException;

  public abstract void commitRemove(Object owner)
    throws SQLException;

  public abstract void rollbackRemove(Object owner)
    throws SQLException;
}
