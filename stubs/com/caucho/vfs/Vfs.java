/*
 * Stand-in for Resin 2.1 (not served by any registry): the entry to the virtual file system.
 * "mailto:<address>" gives a path whose written text is sent as a mail (see MailtoPath);
 * anything else names a local file.
 */
package com.caucho.vfs;

import java.io.File;

public class Vfs {
  public static Path lookup(String url)
  {
    if (url.startsWith("mailto:"))
      return new MailtoPath(url.substring("mailto:".length()));
    return new FilePath(new File(url));
  }
}
