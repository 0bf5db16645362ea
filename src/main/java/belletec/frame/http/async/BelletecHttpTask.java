/*
 * Wraps one BelletecHttp request as a background task and converts its response into a TaskResult
 * for a BelletecHttpAsyncCallback. The chaining methods forward settings to the single http
 * object, which doHttp reads when the background step runs. The GenericTask overrides turn start,
 * progress, cancel and completion into handler messages, so the callback's hooks run on the
 * handler's thread. The final result holds the status code, the message and either the response
 * text or the downloaded file.
 */
package belletec.frame.http.async;

import belletec.frame.http.BelletecHttp;
import belletec.frame.http.BelletecProgress;
import belletec.frame.http.BelletecResponse;
import belletec.frame.task.GenericTask;
import belletec.frame.task.TaskProgress;
import belletec.frame.task.TaskResult;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

/**
 * Builder-style wrapper that runs one BelletecHttp request as a GenericTask. It relays lifecycle and
 * progress through a handler bound to the creating thread.
 */
public class BelletecHttpTask extends GenericTask<Object> implements BelletecHttpSession
{
	/**
	 * A DEFAULT value is overwritten with BelletecHttp.DEFAULT_HTTP_MODE the first time doHttp
	 * runs.
	 */
	protected BelletecHttpAsyncMode	MODE	= BelletecHttpAsyncMode.DEFAULT;
	protected BelletecHttp				http	= null;
	/**
	 * Built in the constructor, so the handler belongs to the looper of the thread that creates
	 * this task.
	 */
	protected BelletecHttpAsyncHandler	handler	= null;

	public BelletecHttpTask()
	{
		this(BelletecHttpAsyncMode.DEFAULT);
	}

	public BelletecHttpTask(final BelletecHttpAsyncMode mode)
	{
		MODE = mode;
		http = BelletecHttp.create();
		handler = new BelletecHttpAsyncHandler();
	}

	public static BelletecHttpTask create()
	{
		return new BelletecHttpTask();
	}

	public static BelletecHttpTask create(final BelletecHttpAsyncMode mode)
	{
		return new BelletecHttpTask(mode);
	}

	@Override
	protected TaskResult _doInBackground(final Object... objects)
	{
		// The response is unpacked into the generic slots: the code into the integer, the message
		// into the string and the body into the object.
		final TaskResult result = new TaskResult();
		final BelletecResponse res = this.doHttp();
		result.success = true;
		result.setInteger(res.code());
		result.setString(res.message());
		// Content text wins over a file when both are present; with neither, the object stays null
		// and the callback gets a null message and a null file.
		if(res.content() != null)
			result.setObject(res.content());
		else if(res.file() != null)
			result.setObject(res.file());
		else
			result.setObject(null);
		return result;
	}

	public BelletecHttpTask add(final String key, final Object value)
	{
		http.add(key, value);
		return this;
	}

	public BelletecHttpTask addAll(final Map<String, Object> map)
	{
		http.addAll(map);
		return this;
	}

	/**
	 * Errors from cancelling or closing are printed and swallowed; afterwards http is null, so the
	 * builder methods and getSession can no longer be used on this task.
	 */
	public void cancel()
	{
		try
		{
			cancel(true);
			if(http != null)
				http.close();
			this.http = null;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	public BelletecHttpTask clear()
	{
		http.clear();
		return this;
	}

	public BelletecHttpTask connectTimeout(final int connectTimeout)
	{
		http.connectTimeout(connectTimeout);
		return this;
	}

	public BelletecHttpTask content(final String content)
	{
		http.content(content);
		return this;
	}

	public BelletecHttpTask cookieManager(final CookieManager cm)
	{
		http.cookieManager(cm);
		return this;
	}

	protected BelletecResponse doHttp()
	{
		BelletecResponse result;
		// The switch picks the BelletecHttp send method by mode; a mode without a case leaves the
		// response null.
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

	public BelletecHttpTask download(final String file)
	{
		http.download(file);
		return this;
	}

	public BelletecHttpTask file(final File file)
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
		// POST is queued before CALLBACK on the same handler, so onPostHttp runs before
		// onCallback.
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
		// Null updates are skipped; each other one becomes a separate PROGRESS message.
		for(int i = 0; i < values.length; i++)
		{
			if(handler != null && values[i] != null)
				handler.PROGRESS(values[i].progress, values[i].length, values[i].getInteger());
		}
	}

	public BelletecHttpTask postEncoded(final boolean encoded)
	{
		http.postEncoded(encoded);
		return this;
	}

	public BelletecHttpTask readTimeout(final int readTimeout)
	{
		http.readTimeout(readTimeout);
		return this;
	}

	public BelletecHttpTask requestCharsetName(final String requestCharsetName)
	{
		http.requestCharsetName(requestCharsetName);
		return this;
	}

	public BelletecHttpTask requestProgress(final BelletecProgress progress)
	{
		// The caller's listener, if any, is invoked first on the thread BelletecHttp reports from,
		// then the same values are published so the callback's onProgress also receives them.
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

	public BelletecHttpTask responseCharsetName(final String responseCharsetName)
	{
		http.responseCharsetName(responseCharsetName);
		return this;
	}

	public BelletecHttpTask responseProgress(final BelletecProgress progress)
	{
		// Same relay as requestProgress, applied to the response side.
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

	public BelletecHttpTask retryOnFail(final boolean retryOnFail)
	{
		http.retryOnFail(retryOnFail);
		return this;
	}

	public BelletecHttpTask set(final Map<String, Object> map)
	{
		http.set(map);
		return this;
	}

	public BelletecHttpTask setCallback(final BelletecHttpAsyncCallback callback)
	{
		// The callback must not be null; linking it here lets its getSession return this request's
		// cookie handler.
		callback.setHttpSession(this);
		handler.setCallback(callback);
		return this;
	}

	public void setSession(final CookieHandler session)
	{
		http.setSession(session);
	}

	public BelletecHttpTask url(final String url)
	{
		http.url(url);
		return this;
	}

	public BelletecHttpTask writeTimeout(final int writeTimeout)
	{
		http.writeTimeout(writeTimeout);
		return this;
	}
}
