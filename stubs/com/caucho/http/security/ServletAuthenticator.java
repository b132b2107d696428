/*
 * Stand-in for Resin 2.1 (not served by any registry): what the server asks of the
 * application's authenticator. The web host (com.caucho.server.http.RequestFilter) logs in
 * through it at /j_security_check and takes each request's principal from it; pages find it
 * in the application attribute "caucho.authenticator".
 */
package com.caucho.http.security;

import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletAuthenticator {
  /** Logs the request's session in; the principal, or null when refused. */
  public Principal login(HttpServletRequest request, HttpServletResponse response,
                         ServletContext application, String user, String password)
    throws ServletException;

  /** The principal the request's session is logged in as, or null. */
  public Principal getUserPrincipal(HttpServletRequest request);

  public boolean isUserInRole(HttpServletRequest request, HttpServletResponse response,
                              ServletContext application, Principal user, String role)
    throws ServletException;

  /** Ends the login of the request's session. */
  public void logout(HttpServletRequest request, HttpServletResponse response,
                     ServletContext application, Principal user)
    throws ServletException;
}
