/*
 * A base AsyncTask that forwards each lifecycle step to an optional TaskListener and can be
 * cancelled in bulk by a TaskManager, which it joins as an Observer. Subclasses implement
 * _doInBackground. Exceptions from the listener are swallowed, so a listener that throws cannot
 * stop the task's own callbacks.
 */
package belletec.frame.task;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public abstract class GenericTask<T> extends AsyncTask<T, TaskProgress, TaskResult> implements Observer {
	@SuppressWarnings("unchecked")
	@Override
	protected TaskResult doInBackground(T... params) {
		return _doInBackground(params);
	}

	protected abstract TaskResult _doInBackground(T... params);

	protected TaskListener mListener = null;
	/**
	 * Set once cancellation is requested, by update or by onCancelled, so repeated CANCEL_ALL
	 * notices cancel at most once.
	 */
	protected boolean cancelRequested = false;

	public TaskListener getListener() {
		return mListener;
	}

	@Override
	protected void onCancelled() {
		// Marked here too, so a later cancelAll does not cancel again.
		cancelRequested = true;
		super.onCancelled();
		if (mListener != null) {
			try {
				mListener.onCancelled();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			try {
				mListener.onPostExecute(result);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			try {
				mListener.onPreExecute();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onProgressUpdate(TaskProgress... values) {
		super.onProgressUpdate(values);
		// Calls with no values are not passed on, so the listener always receives at least one
		// TaskProgress.
		if (mListener != null && values != null && values.length > 0) {
			try {
				mListener.onProgressUpdate(values);
			} catch (Exception e) {
			}
		}
	}

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (TaskManager.CANCEL_ALL == (Integer) data) {
			if (!cancelRequested) {
				cancelRequested = true;
				// Only a running task is cancelled; a task that is still pending or already
				// finished gets the flag but no cancel call.
				if (getStatus() == Status.RUNNING) {
					cancel(true);
				}
			}
		}
	}

}
