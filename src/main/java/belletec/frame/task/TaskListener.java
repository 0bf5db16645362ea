/*
 * Callbacks for a task's start, progress, result and cancel, and a running flag.
 */
package belletec.frame.task;

public interface TaskListener {

	boolean isRun();

	void onCancelled();

	void onPostExecute(TaskResult result);

	void onPreExecute();

	void onProgressUpdate(TaskProgress... values);
}
