/*
 * The Thread counterpart of GenericTask, with the same listener callbacks and the same TaskManager
 * cancellation. start calls onPreExecute on the caller's thread before the new thread begins. run
 * then calls _doInBackground and after it either onCancelled or onPostExecute on the worker
 * thread, as publishProgress also does, so listeners that touch views must post to the main thread
 * themselves.
 */
package belletec.frame.task;

import java.util.Observable;
import java.util.Observer;

public abstract class GenericThread<T> extends Thread implements Observer {

	protected abstract TaskResult _doInBackground(T... params);

	protected TaskListener mListener = null;
	protected boolean cancelRequested = false;
	/**
	 * Captured by the constructor and passed unchanged to _doInBackground.
	 */
	protected T[] params = null;

	public GenericThread(T... params) {
		this.params = params;
	}

	/**
	 * The interrupt is only a signal: _doInBackground stops early only if it checks for the
	 * interrupt, blocks in an interruptible call, or reads cancelRequested.
	 */
	public void cancel() {
		cancelRequested = true;
		if (!isInterrupted()) {
			interrupt();
		}
	}

	public TaskListener getListener() {
		return mListener;
	}

	protected void onCancelled() {
		if (mListener != null) {
			try {
				mListener.onCancelled();
			} catch (Exception e) {
			}
		}
	}

	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			try {
				mListener.onPostExecute(result);
			} catch (Exception e) {
			}
		}
	}

	protected void onPreExecute() {
		if (mListener != null) {
			try {
				mListener.onPreExecute();
			} catch (Exception e) {
			}
		}
	}

	protected void onProgressUpdate(TaskProgress... values) {
		if (mListener != null && values != null && values.length > 0) {
			try {
				mListener.onProgressUpdate(values);
			} catch (Exception e) {
			}
		}
	}

	public void publishProgress(TaskProgress... values) {
		onProgressUpdate(values);
	}

	@Override
	public void run() {
		TaskResult result = _doInBackground(params);
		// Cancelled whenever cancel() was called, even if a blocking call in _doInBackground has
		// cleared the interrupt status since.
		if (cancelRequested) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void start() {
		onPreExecute();
		super.start();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (TaskManager.CANCEL_ALL == (Integer) data) {
			if (!cancelRequested) {
				cancel();
			}
		}
	}

}
