/*
 * Local home for forums: it creates one from a name and description, and finds all forums, one by
 * name, or one by id.
 */
package ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ForumHome extends EJBLocalHome {
  Forum create(String name, String description) throws CreateException;
  Collection findAll() throws FinderException;
  Forum findByName(String name) throws FinderException;
  Forum findByPrimaryKey(int n) throws FinderException;
}
