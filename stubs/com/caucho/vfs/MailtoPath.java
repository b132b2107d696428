/*
 * Stand-in for Resin 2.1 (not served by any registry): a "mailto:" path. Its attributes are
 * the mail's headers (empty ones left out, Bcc never written) and the text written to it is the
 * body. On close the message goes as one file into the mail spool, the directory named by the
 * system property mail.spool: first one "RCPT TO:<address>" line for each recipient (the mailto
 * address and the To, Cc and Bcc lists), a blank line, then the headers, a blank line and the body.
 */
package com.caucho.vfs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

class MailtoPath extends Path {
  private static int sequence;

  private String address;

  MailtoPath(String address)
  {
    this.address = address;
  }

  public Path lookup(String name)
  {
    return Vfs.lookup(name);
  }

  public WriteStream openWrite() throws IOException
  {
    final ByteArrayOutputStream body = new ByteArrayOutputStream();
    return new WriteStream(body) {
      public void close() throws IOException
      {
        send(body.toByteArray());
      }
    };
  }

  private void send(byte []body) throws IOException
  {
    String spool = System.getProperty("mail.spool");
    if (spool == null)
      throw new IOException("mail.spool is not set");

    StringBuffer mail = new StringBuffer();
    mail.append("RCPT TO:<" + address + ">\n");
    String []lists = { "To", "Cc", "Bcc" };
    for (int i = 0; i < lists.length; i++) {
      Object list = attributes.get(lists[i]);
      String []addresses = list == null ? new String[0] : list.toString().split(",");
      for (int j = 0; j < addresses.length; j++) {
        if (addresses[j].trim().length() > 0)
          mail.append("RCPT TO:<" + addresses[j].trim() + ">\n");
      }
    }
    mail.append("\n");
    for (Iterator i = attributes.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry header = (Map.Entry) i.next();
      String value = String.valueOf(header.getValue());
      if (! header.getKey().equals("Bcc") && value.length() > 0)
        mail.append(header.getKey() + ": " + value + "\n");
    }
    mail.append("\n");

    String name;
    synchronized (MailtoPath.class) {
      name = System.currentTimeMillis() + "-" + (100000 + ++sequence) + ".msg";
    }
    File dir = new File(spool);
    dir.mkdirs();
    FileOutputStream os = new FileOutputStream(new File(dir, name));
    try {
      os.write(mail.toString().getBytes("UTF-8"));
      os.write(body);
    } finally {
      os.close();
    }
  }
}
