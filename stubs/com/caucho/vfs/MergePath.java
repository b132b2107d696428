/*
 * Stand-in for Resin 2.1 (not served by any registry): a search path over several paths;
 * lookup gives the first that exists. Classes are left to the class loader itself.
 */
package com.caucho.vfs;

import java.util.ArrayList;

public class MergePath extends Path {
  private ArrayList paths = new ArrayList();

  public void addMergePath(Path path)
  {
    paths.add(path);
  }

  public void addClassPath(ClassLoader loader)
  {
  }

  public Path lookup(String name)
  {
    for (int i = 0; i < paths.size(); i++) {
      Path path = ((Path) paths.get(i)).lookup(name);
      if (path.getFile() != null && path.getFile().exists())
        return path;
    }
    return paths.size() > 0 ? ((Path) paths.get(0)).lookup(name) : Vfs.lookup(name);
  }
}
