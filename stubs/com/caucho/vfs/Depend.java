/*
 * Stand-in for Resin 2.1 (not served by any registry): a file a compiled class was made from,
 * with the time and size it had then.
 */
package com.caucho.vfs;

import java.io.File;

public class Depend {
  private Path path;
  private long lastModified;
  private long length;
  private boolean requireSource;

  public Depend(Path path, long lastModified, long length)
  {
    this.path = path;
    this.lastModified = lastModified;
    this.length = length;
  }

  public void setRequireSource(boolean requireSource)
  {
    this.requireSource = requireSource;
  }

  /** The file's time or size changed; a missing file counts when the source is required. */
  public boolean isModified()
  {
    File file = path.getFile();
    if (file == null || ! file.exists())
      return requireSource;
    return file.lastModified() != lastModified || file.length() != length;
  }
}
