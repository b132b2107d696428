/*
 * Stand-in for Resin 2.1 (not served by any registry): an output stream that writes text
 * as UTF-8 and serves as a debug log.
 */
package com.caucho.vfs;

import java.io.IOException;
import java.io.OutputStream;

public class WriteStream extends OutputStream {
  private OutputStream os;

  public WriteStream(OutputStream os)
  {
    this.os = os;
  }

  public void write(int b) throws IOException
  {
    os.write(b);
  }

  public void write(byte []buf, int offset, int length) throws IOException
  {
    os.write(buf, offset, length);
  }

  public void println(String text) throws IOException
  {
    byte []buf = (text + "\n").getBytes("UTF-8");
    write(buf, 0, buf.length);
  }

  public boolean canWrite()
  {
    return true;
  }

  public void log(String message)
  {
    try {
      println(message);
    } catch (IOException e) {
    }
  }

  public void log(Throwable e)
  {
    log(String.valueOf(e));
  }

  public void close() throws IOException
  {
    os.close();
  }
}
