/*
 * Stand-in for Resin 2.1's com.caucho.ejb.QSessionContext (Resin 2.1 is not served by any
 * registry): the base of the generated session contexts.
 */
package com.caucho.ejb;

import javax.ejb.SessionContext;
import javax.xml.rpc.handler.MessageContext;

public abstract class QSessionContext extends AbstractContext implements SessionContext {
  public abstract SessionServer getSessionServer();

  protected abstract void init(SessionServer server);

  public MessageContext getMessageContext()
  {
    throw new IllegalStateException("no web service call");
  }

  public Object getBusinessObject(Class cl)
  {
    throw new IllegalStateException("no business interface");
  }

  public Class getInvokedBusinessInterface()
  {
    throw new IllegalStateException("no business interface");
  }
}
