/*
 * Stand-in for Resin 2.1 (not served by any registry): a path to a local file.
 */
package com.caucho.vfs;

import java.io.File;

class FilePath extends Path {
  private File file;

  FilePath(File file)
  {
    this.file = file;
  }

  public Path lookup(String name)
  {
    File named = new File(name);
    return new FilePath(named.isAbsolute() ? named : new File(file, name));
  }

  public File getFile()
  {
    return file;
  }

  public String toString()
  {
    return file.getPath();
  }
}
