/*
 * Supplies empty lifecycle and progress hooks that a subclass overrides selectively, plus a
 * caller-chosen tag and the session set by whichever task or thread runs the request.
 */
package belletec.frame.http.async;

import java.io.File;
import java.net.CookieHandler;

public class BelletecHttpAsyncCallback implements BelletecHttpAsyncInterface
{
	protected BelletecHttpSession	httpSession	= null;
	protected Object			tag			= null;

	public BelletecHttpSession getHttpSession()
	{
		return this.httpSession;
	}

	public CookieHandler getSession()
	{
		// Returns null until setHttpSession has been called; BelletecHttpTask and
		// BelletecHttpThread call it from their setCallback.
		return this.httpSession == null ? null : this.httpSession.getSession();
	}

	public Object getTag()
	{
		return this.tag;
	}

	public void onCallback(final int code, final String msg, final String message, final File file)
	{
	}

	public void onCancelHttp()
	{
	}

	public void onPostHttp()
	{
	}

	public void onPreHttp()
	{
	}

	public void onProgress(final long progress, final long length, final int mode)
	{
	}

	public void setHttpSession(final BelletecHttpSession httpSession)
	{
		this.httpSession = httpSession;
	}

	public void setTag(final Object tag)
	{
		this.tag = tag;
	}
}
