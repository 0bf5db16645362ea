/*
 * Performs the same configure, send and report cycle on top of GenericThread. A caller sets up the
 * single http object through the chaining methods and attaches a callback. The background step
 * sends the request in the chosen mode and packs the code, message and body into a TaskResult.
 * Lifecycle and progress events reach the callback only through handler messages posted from the
 * GenericThread overrides.
 */
package belletec.frame.http.async;

import belletec.frame.http.BelletecHttp;
import belletec.frame.http.BelletecProgress;
import belletec.frame.http.BelletecResponse;
import belletec.frame.task.GenericThread;
import belletec.frame.task.TaskProgress;
import belletec.frame.task.TaskResult;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

/**
 * Same request pipeline as BelletecHttpTask, but driven by GenericThread instead of GenericTask. Keep
 * the two classes in step when changing either.
 */
public class BelletecHttpThread extends GenericThread<Object> implements BelletecHttpSession
{
	/**
	 * Holds DEFAULT until the first doHttp call replaces it with BelletecHttp.DEFAULT_HTTP_MODE,
	 * so a second run reuses that resolved mode.
	 */
	protected BelletecHttpAsyncMode	MODE	= BelletecHttpAsyncMode.DEFAULT;
	protected BelletecHttp				http	= null;
	/**
	 * Created in the constructor and therefore tied to the looper of the constructing thread;
	 * every callback hook runs there.
	 */
	protected BelletecHttpAsyncHandler	handler	= null;

	public BelletecHttpThread()
	{
		this(BelletecHttpAsyncMode.DEFAULT);
	}

	public BelletecHttpThread(final BelletecHttpAsyncMode mode)
	{
		MODE = mode;
		http = BelletecHttp.create();
		handler = new BelletecHttpAsyncHandler();
	}

	public static BelletecHttpThread create()
	{
		return new BelletecHttpThread();
	}

	public static BelletecHttpThread create(final BelletecHttpAsyncMode mode)
	{
		return new BelletecHttpThread(mode);
	}

	@Override
	protected TaskResult _doInBackground(final Object... objects)
	{
		final TaskResult result = new TaskResult();
		final BelletecResponse res = this.doHttp();
		// success is set whenever a response comes back; the HTTP status travels separately in the
		// integer slot for the callback to judge.
		result.success = true;
		result.setInteger(res.code());
		result.setString(res.message());
		// A non-null content string takes precedence over a downloaded file; the handler later
		// tells the two apart with an instanceof File check.
		if(res.content() != null)
			result.setObject(res.content());
		else if(res.file() != null)
			result.setObject(res.file());
		else
			result.setObject(null);
		return result;
	}

	public BelletecHttpThread add(final String key, final Object value)
	{
		http.add(key, value);
		return this;
	}

	public BelletecHttpThread addAll(final Map<String, Object> map)
	{
		http.addAll(map);
		return this;
	}

	@Override
	public void cancel()
	{
		// Calls GenericThread's own cancel first, then closes the http object; any exception is
		// printed and swallowed, and the nulled http field rules out further configuration on this
		// object.
		try
		{
			super.cancel();
			if(http != null)
				http.close();
			this.http = null;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	public BelletecHttpThread clear()
	{
		http.clear();
		return this;
	}

	public BelletecHttpThread connectTimeout(final int connectTimeout)
	{
		http.connectTimeout(connectTimeout);
		return this;
	}

	public BelletecHttpThread content(final String content)
	{
		http.content(content);
		return this;
	}

	public BelletecHttpThread cookieManager(final CookieManager cm)
	{
		http.cookieManager(cm);
		return this;
	}

	protected BelletecResponse doHttp()
	{
		BelletecResponse result;
		// Resolving DEFAULT here fixes the mode at send time rather than at construction;
		// unmatched modes give a null response.
		if(MODE == BelletecHttpAsyncMode.DEFAULT)
			MODE = BelletecHttp.DEFAULT_HTTP_MODE;
		switch(MODE)
		{
			default:
				result = null;
				break;
			case GET:
				result = http.get().response();
				break;
			case POST:
				result = http.post().response();
				break;
			case JSON:
				result = http.postJson().response();
				break;
			case OCTET:
				result = http.postOctet().response();
				break;
			case MULTIPART:
				result = http.multipart().response();
				break;
			case UP_OCTET:
				result = http.uploadOctet().response();
				break;
		}
		return result;
	}

	public BelletecHttpThread download(final String file)
	{
		http.download(file);
		return this;
	}

	public BelletecHttpThread file(final File file)
	{
		http.file(file);
		return this;
	}

	public BelletecHttp getBelletecHttp()
	{
		return http;
	}

	public CookieHandler getSession()
	{
		return http.getSession();
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		handler.CANCEL();
	}

	@Override
	protected void onPostExecute(final TaskResult result)
	{
		// POST and CALLBACK go through one handler in that order, so onPostHttp is delivered
		// before onCallback.
		super.onPostExecute(result);
		this.handler.POST();
		this.handler.CALLBACK(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		handler.PRE();
	}

	@Override
	protected void onProgressUpdate(final TaskProgress... values)
	{
		// Each non-null update is forwarded as its own message; the mode reaches onProgress as the
		// TaskProgress integer.
		for(int i = 0; i < values.length; i++)
		{
			if(handler != null && values[i] != null)
				handler.PROGRESS(values[i].progress, values[i].length, values[i].getInteger());
		}
	}

	public BelletecHttpThread postEncoded(final boolean encoded)
	{
		http.postEncoded(encoded);
		return this;
	}

	public BelletecHttpThread readTimeout(final int readTimeout)
	{
		http.readTimeout(readTimeout);
		return this;
	}

	public BelletecHttpThread requestCharsetName(final String requestCharsetName)
	{
		http.requestCharsetName(requestCharsetName);
		return this;
	}

	public BelletecHttpThread requestProgress(final BelletecProgress progress)
	{
		// Wraps the caller's listener, which may be null: it is called immediately, and the values
		// are also published so the attached callback sees them through the handler.
		http.requestProgress(new BelletecProgress()
			{
				public void progress(final long done, final long length, final int mode)
				{
					if(progress != null)
						progress.progress(done, length, mode);
					final TaskProgress p = new TaskProgress();
					p.progress = done;
					p.length = length;
					p.setInteger(mode);
					publishProgress(p);
				}
			});
		return this;
	}

	public BelletecHttpThread responseCharsetName(final String responseCharsetName)
	{
		http.responseCharsetName(responseCharsetName);
		return this;
	}

	public BelletecHttpThread responseProgress(final BelletecProgress progress)
	{
		// Mirrors requestProgress for the response direction.
		http.responseProgress(new BelletecProgress()
			{
				public void progress(final long done, final long length, final int mode)
				{
					if(progress != null)
						progress.progress(done, length, mode);
					final TaskProgress p = new TaskProgress();
					p.progress = done;
					p.length = length;
					p.setInteger(mode);
					publishProgress(p);
				}
			});
		return this;
	}

	public BelletecHttpThread retryOnFail(final boolean retryOnFail)
	{
		http.retryOnFail(retryOnFail);
		return this;
	}

	public BelletecHttpThread set(final Map<String, Object> map)
	{
		http.set(map);
		return this;
	}

	public BelletecHttpThread setCallback(final BelletecHttpAsyncCallback callback)
	{
		// A null callback throws here; otherwise it gains this thread as its session, so
		// getSession on the callback reaches the request's cookie handler.
		callback.setHttpSession(this);
		handler.setCallback(callback);
		return this;
	}

	public void setSession(final CookieHandler session)
	{
		http.setSession(session);
	}

	public BelletecHttpThread url(final String url)
	{
		http.url(url);
		return this;
	}

	public BelletecHttpThread writeTimeout(final int writeTimeout)
	{
		http.writeTimeout(writeTimeout);
		return this;
	}
}
