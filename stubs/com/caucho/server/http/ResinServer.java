/*
 * Stand-in for Resin 2.1 (not served by any registry): the server's start class. It runs
 * Jetty at context path "/" on the web content, with the servlets, mappings, welcome files,
 * context parameters and session timeout of its WEB-INF/web.xml, and RequestFilter on every
 * request; it installs QJspFactory as the JSP factory and binds the beans of WEB-INF/forum.ejb.
 */
package com.caucho.server.http;

import com.caucho.ejb.ServerContainer;
import com.caucho.jsp.QJspFactory;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;

import javax.servlet.DispatcherType;
import javax.servlet.jsp.JspFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.MultiPartCleanerListener;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResinServer {
  public static Server start(File appDir, int port) throws Exception
  {
    JspFactory.setDefaultFactory(QJspFactory.create());
    ServerContainer.bind(new File(appDir, "WEB-INF/forum.ejb"));

    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");
    context.setResourceBase(appDir.getAbsolutePath());
    context.setProtectedTargets(new String[] { "/WEB-INF", "/META-INF" });
    readWebXml(context, new File(appDir, "WEB-INF/web.xml"));
    context.addFilter(RequestFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
    context.addEventListener(MultiPartCleanerListener.INSTANCE);

    Server server = new Server(port);
    server.setHandler(context);
    server.start();
    return server;
  }

  public static void main(String []args) throws Exception
  {
    start(new File(System.getProperty("app.path")), Integer.getInteger("http.port", 8080)).join();
  }

  /**
   * Only context parameters, servlets with their init parameters, servlet mappings, welcome files
   * and the session timeout are read here; other web.xml entries such as filters, listeners, error
   * pages, security constraints and load-on-startup are ignored in this stub, whereas a servlet
   * container applies them.
   */
  private static void readWebXml(ServletContextHandler context, File webXml) throws Exception
  {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(webXml).getDocumentElement();

    NodeList list = root.getElementsByTagName("context-param");
    for (int i = 0; i < list.getLength(); i++) {
      Element param = (Element) list.item(i);
      context.setInitParameter(text(param, "param-name"), text(param, "param-value"));
    }

    HashMap servlets = new HashMap();
    list = root.getElementsByTagName("servlet");
    for (int i = 0; i < list.getLength(); i++) {
      Element servlet = (Element) list.item(i);
      ServletHolder holder = new ServletHolder();
      holder.setName(text(servlet, "servlet-name"));
      holder.setClassName(text(servlet, "servlet-class"));
      NodeList params = servlet.getElementsByTagName("init-param");
      for (int j = 0; j < params.getLength(); j++) {
        Element param = (Element) params.item(j);
        holder.setInitParameter(text(param, "param-name"), text(param, "param-value"));
      }
      servlets.put(holder.getName(), holder);
    }

    list = root.getElementsByTagName("servlet-mapping");
    for (int i = 0; i < list.getLength(); i++) {
      Element mapping = (Element) list.item(i);
      ServletHolder holder = (ServletHolder) servlets.get(text(mapping, "servlet-name"));
      NodeList patterns = mapping.getElementsByTagName("url-pattern");
      for (int j = 0; j < patterns.getLength(); j++)
        context.addServlet(holder, patterns.item(j).getTextContent().trim());
    }

    list = root.getElementsByTagName("welcome-file");
    String []welcomeFiles = new String[list.getLength()];
    for (int i = 0; i < welcomeFiles.length; i++)
      welcomeFiles[i] = list.item(i).getTextContent().trim();
    context.setWelcomeFiles(welcomeFiles);

    list = root.getElementsByTagName("session-timeout");
    if (list.getLength() > 0) {
      int minutes = Integer.parseInt(list.item(0).getTextContent().trim());
      context.getSessionHandler().setMaxInactiveInterval(60 * minutes);
    }
  }

  private static String text(Element parent, String name)
  {
    return parent.getElementsByTagName(name).item(0).getTextContent().trim();
  }
}
