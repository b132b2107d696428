/*
 * Stand-in for Resin 2.1 (not served by any registry): a name in the server's virtual file
 * system. Files and "mailto:" addresses are the kinds in use (see Vfs).
 */
package com.caucho.vfs;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Path {
  protected Map attributes = new LinkedHashMap();

  /** The path that name names, relative to this one. */
  public abstract Path lookup(String name);

  public WriteStream openWrite() throws IOException
  {
    throw new IOException("can't write to " + this);
  }

  public void setAttribute(String name, Object value)
  {
    attributes.put(name, value);
  }

  /** The local file behind this path, or null. */
  public File getFile()
  {
    return null;
  }
}
