/*
 * A listener base whose isRun is true between onPreExecute and either onPostExecute or
 * onCancelled; subclasses that override these must call super to keep it correct.
 */
package belletec.frame.task;

public abstract class TaskAdapter implements TaskListener {

	private boolean isRun = false;

	@Override
	public boolean isRun() {
		return isRun;
	}

	@Override
	public void onCancelled() {
		isRun = false;
	}

	@Override
	public void onPostExecute(TaskResult result) {
		isRun = false;
	}

	@Override
	public void onPreExecute() {
		isRun = true;
	}

	@Override
	public void onProgressUpdate(TaskProgress... values) {
	}

}
