/*
 * Stand-in for Resin 2.1 (not served by any registry): facts about the running server.
 */
package com.caucho.util;

import com.caucho.vfs.Path;
import com.caucho.vfs.Vfs;

public class CauchoSystem {
  /** The id of the server build the compiled pages were made for. */
  public static int getVersionId()
  {
    return 2057024151;
  }

  /** The server's own directory: the one it was started from. */
  public static Path getResinHome()
  {
    return Vfs.lookup(System.getProperty("user.dir"));
  }
}
