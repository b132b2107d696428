package ejb;

import com.caucho.ejb.AbstractEntityBean;

import java.io.File;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

/**
 * A file attached to a topic. The row holds the topic and the file name; the file itself lives in
 * <app.path>files/<topicId>/<name>, where the pages put it.
 */
public abstract class AttachmentBean extends AbstractEntityBean {
  public int ejbCreate(Topic topic, String name) throws CreateException {
    setTopic(topic);
    setName(name);
    return 0;
  }
  public void ejbPostCreate(Topic topic, String name) {
  }

  public void ejbRemove() throws RemoveException {
    getFile().delete();
  }

  private File getFile() {
    return new File(System.getProperty("app.path") + "files/" + getTopic().getId() + "/" + getName());
  }

  public abstract int getId();
  public abstract String getName();
  public long getSize() {
    return getFile().length();
  }
  public abstract Topic getTopic();
  public abstract void setName(String name);
  public abstract void setTopic(Topic topic);
}
