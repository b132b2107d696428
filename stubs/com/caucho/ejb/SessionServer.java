/*
 * Stand-in for Resin 2.1's com.caucho.ejb.SessionServer (Resin 2.1 is not served by any
 * registry): builds a session bean's context and home from its generated glue class.
 */
package com.caucho.ejb;

public class SessionServer extends AbstractServer {
  SessionServer(ServerContainer container, String contextClassName)
    throws Exception
  {
    this.container = container;
    QSessionContext context = (QSessionContext) Class.forName(contextClassName).newInstance();
    context.init(this);
    localHome = context.createLocalHome();
  }
}
