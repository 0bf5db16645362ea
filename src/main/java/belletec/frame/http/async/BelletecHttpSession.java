/*
 * Supplies the CookieHandler that holds an HTTP session's cookies.
 */
package belletec.frame.http.async;

import java.net.CookieHandler;

public interface BelletecHttpSession
{
	CookieHandler getSession();
}
