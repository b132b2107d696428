/*
 * Stand-in for Resin 2.1 (not served by any registry): the principal of the request this
 * thread serves, set by the web layer and read by the EJB contexts as the caller principal.
 */
package com.caucho.security;

import java.security.Principal;

public class SecurityContext {
  private static final ThreadLocal principal = new ThreadLocal();

  public static Principal getUserPrincipal()
  {
    return (Principal) principal.get();
  }

  public static void setUserPrincipal(Principal user)
  {
    principal.set(user);
  }
}
