/*
 * Carries an HTTP request's lifecycle events from the worker side onto this handler's thread as
 * Message objects and passes each one to a single callback. The PRE, PROGRESS, POST, CANCEL and
 * CALLBACK senders each post a message with its own what code. handleMessage switches on that code
 * and calls the matching callback hook, doing nothing when no callback is set. The no-argument
 * Handler constructor binds an instance to the looper of the thread that creates it.
 */
package belletec.frame.http.async;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import belletec.frame.task.TaskResult;

import java.io.File;

public class BelletecHttpAsyncHandler extends Handler
{
	public final static int				W_CALLBACK	= 0x151;
	public final static int				W_CANCEL	= 0x150;
	public final static int				W_POST		= 0x14f;
	public final static int				W_PRE		= 0x14d;
	public final static int				W_PROGRESS	= 0x14e;
	private BelletecHttpAsyncCallback	callback	= null;

	public void CALLBACK(final TaskResult result)
	{
		final Message msg = this.obtainMessage(BelletecHttpAsyncHandler.W_CALLBACK);
		msg.obj = result;
		this.sendMessage(msg);
	}

	public void CANCEL()
	{
		this.sendMessage(this.obtainMessage(BelletecHttpAsyncHandler.W_CANCEL));
	}

	public void POST()
	{
		this.sendMessage(this.obtainMessage(BelletecHttpAsyncHandler.W_POST));
	}

	public void PRE()
	{
		this.sendMessage(this.obtainMessage(BelletecHttpAsyncHandler.W_PRE));
	}

	public void PROGRESS(final long progress, final long length, final int mode)
	{
		final Message msg = this.obtainMessage(BelletecHttpAsyncHandler.W_PROGRESS);
		final Bundle b = new Bundle();
		// These bundle keys must match the ones read in handleMessage; the mode travels under
		// "state".
		b.putLong("progress", progress);
		b.putLong("length", length);
		b.putInt("state", mode);
		msg.setData(b);
		this.sendMessage(msg);
	}

	@Override
	public void handleMessage(final Message msg)
	{
		long progress, length;
		int mode;
		String message;
		File file;
		message = null;
		Bundle data;
		switch(msg.what)
		{
			case W_PRE:
				if(this.callback != null)
					this.callback.onPreHttp();
				break;
			case W_PROGRESS:
				data = msg.getData();
				progress = data.getLong("progress", 0);
				// A missing length reads as -1 and a missing progress as 0.
				length = data.getLong("length", -1);
				mode = data.getInt("state");
				if(this.callback != null)
					this.callback.onProgress(progress, length, mode);
				break;
			case W_POST:
				if(this.callback != null)
					this.callback.onPostHttp();
				break;
			case W_CANCEL:
				if(this.callback != null)
					this.callback.onCancelHttp();
				break;
			case W_CALLBACK:
				// CALLBACK is the only sender of this code, so msg.obj is always a TaskResult
				// here.
				final TaskResult result = (TaskResult)msg.obj;
				file = null;
				if(this.callback != null)
				{
					// A File result goes to the file argument and any other non-null object goes
					// in as its toString text; a null object leaves both null.
					if(result.getObject() != null)
					{
						if(result.getObject() instanceof File)
							file = (File)result.getObject();
						else
							message = result.getObject().toString();
					}
					this.callback.onCallback(result.getInteger(), result.getString(), message, file);
				}
				break;
		}
	}

	public void setCallback(final BelletecHttpAsyncCallback callback)
	{
		this.callback = callback;
	}
}
