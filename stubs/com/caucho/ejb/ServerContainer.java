/*
 * Stand-in for Resin 2.1's com.caucho.ejb.ServerContainer (Resin 2.1 is not served by any
 * registry): builds the bean servers named in WEB-INF/forum.ejb, binds their homes under
 * java:comp/env/cmp and keeps each thread's transaction.
 */
package com.caucho.ejb;

import com.caucho.naming.java.javaURLContextFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerContainer {
  private ThreadLocal current = new ThreadLocal();
  private Hashtable entityServers = new Hashtable();

  /**
   * Reads the ejb-name and ejb-class of each bean of the descriptor, builds its server from the
   * generated class _ejb.<ejb-class>__EJB and binds its home as java:comp/env/cmp/<ejb-name>.
   */
  public static void bind(File ejbDescriptor)
    throws Exception
  {
    ServerContainer container = new ServerContainer();
    Hashtable homes = new Hashtable();
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ejbDescriptor);
    NodeList names = doc.getElementsByTagName("ejb-name");
    for (int i = 0; i < names.getLength(); i++) {
      Element bean = (Element) names.item(i).getParentNode();
      String name = names.item(i).getTextContent().trim();
      String glue = "_ejb." + bean.getElementsByTagName("ejb-class").item(0).getTextContent().trim() + "__EJB";
      AbstractServer server;
      if (bean.getTagName().equals("entity")) {
        server = new EntityServer(container, glue);
        container.entityServers.put(name, server);
      }
      else
        server = new SessionServer(container, glue);
      homes.put(name, server.getEJBLocalHome());
    }
    javaURLContextFactory.bind("java:comp/env/cmp", homes);
    String pkgs = System.getProperty(Context.URL_PKG_PREFIXES);
    if (pkgs == null || pkgs.indexOf("com.caucho.naming") < 0)
      System.setProperty(Context.URL_PKG_PREFIXES, pkgs == null ? "com.caucho.naming" : pkgs + ":com.caucho.naming");
  }

  public EntityServer getEntityServer(String ejbName)
  {
    return (EntityServer) entityServers.get(ejbName);
  }

  public EntityServer getEntityServer(Class localClass)
  {
    Iterator iter = entityServers.values().iterator();
    while (iter.hasNext()) {
      EntityServer server = (EntityServer) iter.next();
      if (server.getLocalClass() == localClass)
        return server;
    }
    return null;
  }

  public Collection getEntityServers()
  {
    return entityServers.values();
  }

  /**
   * A new connection to the database of the settings jdbc.url, jdbc.user and jdbc.password.
   */
  public Connection openConnection()
    throws SQLException
  {
    return DriverManager.getConnection(System.getProperty("jdbc.url"),
                                       System.getProperty("jdbc.user"),
                                       System.getProperty("jdbc.password"));
  }

  /**
   * The thread's current transaction context, or null.
   */
  public TransactionContext getTransactionContext()
  {
    return (TransactionContext) current.get();
  }

  /**
   * Joins the thread's transaction, or starts one.
   */
  public TransactionContext beginRequired()
  {
    TransactionContext trans = getTransactionContext();
    if (trans != null && ! trans.isReadOnly())
      return trans.begin();
    return start(new TransactionContext(this, false, trans));
  }

  /**
   * Joins the thread's context, or starts one with no transaction.
   */
  public TransactionContext beginSupports()
  {
    TransactionContext trans = getTransactionContext();
    if (trans != null)
      return trans.begin();
    return start(new TransactionContext(this, true, null));
  }

  /**
   * Joins the thread's transaction; null when there is none.
   */
  public TransactionContext beginSingleRead()
  {
    TransactionContext trans = getTransactionContext();
    if (trans != null && ! trans.isReadOnly())
      return trans.begin();
    return null;
  }

  /**
   * A context with no transaction; the thread's transaction, if any, resumes at its end.
   */
  public TransactionContext suspend()
  {
    TransactionContext trans = getTransactionContext();
    if (trans != null && trans.isReadOnly())
      return trans.begin();
    return start(new TransactionContext(this, true, trans));
  }

  private TransactionContext start(TransactionContext trans)
  {
    current.set(trans);
    return trans.begin();
  }

  void end(TransactionContext previous)
  {
    current.set(previous);
  }
}
