/*
 * Stand-in for Resin 2.1's com.caucho.ejb.TransactionObject (Resin 2.1 is not served by any
 * registry): a bean told of its transaction's end.
 */
package com.caucho.ejb;

public interface TransactionObject {
  public void _caucho_beforeCompletion(boolean isCommitting)
    throws javax.ejb.EJBException;

  public void _caucho_afterCompletion(boolean isCommitted)
    throws javax.ejb.EJBException;

  public void _caucho_sync()
    throws javax.ejb.EJBException, java.rmi.RemoteException;
}
