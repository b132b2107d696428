package security;

import com.caucho.http.security.AbstractAuthenticator;

import ejb.EJBGetter;
import ejb.User;

import java.security.Principal;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authenticates users against the stored <code>ejb.User</code> records.
 */
public class Authenticator extends AbstractAuthenticator
{
	public static final String ROLE_ADMIN = "admin";
	public static final String ROLE_USER = "user";
	
  /**
   * If <code>request</code> is already logged in, check the role.
   * Users with a global privilege of at least 100 have every role.
   *
   * @param request the servlet request
   * @param response the servlet response
   * @param application the servlet context
   * @param principal if non-null, the already logged in user
   * @param role a named role to check for authorization
   */
  	public boolean isUserInRole(HttpServletRequest request,
                              HttpServletResponse response,
                              ServletContext application,
                              Principal principal,
                              String role)
		throws ServletException
	{
		if (principal != null) 
		{
			User user = (User) principal;
			if( user.getGlobalPrivilege() >= 100 )
			{
				return true;
			}
			else if( role.equalsIgnoreCase( ROLE_USER )  )
			{
				return true;
			}
			else
			{	
				return false;
			}
		}
		else
		{
			return false;
		}
  	}

  /**
   * Tries to login.
   *
   * @param request the servlet request
   * @param response the servlet response
   * @param application the servlet context
   * @param userName authenticating user's name
   * @param authorization the password to check
   *
   * @return a logged in Principal if successful, null otherwise
   */
	protected Principal loginImpl(HttpServletRequest request,
                                HttpServletResponse response,
                                ServletContext application,
                                String userName,
                                String authorization)
	throws ServletException
  	{
		//
		// Get the ejb:User handle
		//
		try
		{
			User user = EJBGetter.getUserHome().findByName( userName );
			if( authorization.equals( user.getPassword() ) )
			{
				user.setPrevLogin( user.getCurrLogin() );
				user.setCurrLogin( new java.util.Date() );
				user.setPrevAddress( user.getCurrAddress() );
				user.setCurrAddress( request.getRemoteAddr() );
				
				Cookie  cookie = new Cookie ("name", userName);
				cookie.setMaxAge( 3600 * 24 * 30 );
				response.addCookie(cookie);
				return user;
			}
		}
		catch (Exception e) {}
		return null;
	}
}
