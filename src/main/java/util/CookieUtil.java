package util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Reads cookies of a request
 */
public class CookieUtil {

	/**
	 * Returns the value of the named cookie, null if there is none
	 */
	public static String getString(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) return null;
		for (int i = 0; i < cookies.length; i++) {
			if (name.equals(cookies[i].getName())) return cookies[i].getValue();
		}
		return null;
	}
}
