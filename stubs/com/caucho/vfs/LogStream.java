/*
 * Stand-in for Resin 2.1 (not served by any registry): a named debug log, written to
 * java.util.logging at level FINE ("/caucho.com/ejb/bean" is the logger caucho.com.ejb.bean).
 */
package com.caucho.vfs;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogStream extends WriteStream {
  private Logger logger;

  private LogStream(String name)
  {
    super(null);
    logger = Logger.getLogger(name.substring(1).replace('/', '.'));
  }

  public static WriteStream open(String name)
  {
    return new LogStream(name);
  }

  public boolean canWrite()
  {
    return logger.isLoggable(Level.FINE);
  }

  public void log(String message)
  {
    logger.fine(message);
  }

  public void log(Throwable e)
  {
    logger.log(Level.FINE, String.valueOf(e), e);
  }
}
