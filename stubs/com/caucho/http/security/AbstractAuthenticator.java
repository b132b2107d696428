/*
 * Stand-in for Resin 2.1 (not served by any registry): the base of an application's
 * authenticator. loginImpl decides; the principal it returns is kept in the HTTP session.
 */
package com.caucho.http.security;

import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AbstractAuthenticator implements ServletAuthenticator {
  private static final String LOGIN = "caucho.login";

  public Principal login(HttpServletRequest request, HttpServletResponse response,
                         ServletContext application, String user, String password)
    throws ServletException
  {
    Principal principal = loginImpl(request, response, application, user, password);
    if (principal != null)
      request.getSession(true).setAttribute(LOGIN, principal);
    return principal;
  }

  public Principal getUserPrincipal(HttpServletRequest request)
  {
    HttpSession session = request.getSession(false);
    return session == null ? null : (Principal) session.getAttribute(LOGIN);
  }

  public void logout(HttpServletRequest request, HttpServletResponse response,
                     ServletContext application, Principal user)
    throws ServletException
  {
    HttpSession session = request.getSession(false);
    if (session != null)
      session.removeAttribute(LOGIN);
  }

  protected abstract Principal loginImpl(HttpServletRequest request,
                                         HttpServletResponse response,
                                         ServletContext application,
                                         String user, String password)
    throws ServletException;
}
