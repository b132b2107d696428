/*
 * Local home for attachments: create takes the owning topic and file name, and the finder looks
 * one up by its integer id.
 */
package ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AttachmentHome extends EJBLocalHome {
  public Attachment create(Topic topic, String name) throws CreateException;
  public Attachment findByPrimaryKey(int n) throws FinderException;
}
