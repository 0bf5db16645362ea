/*
 * Broadcasts CANCEL_ALL to every registered task; setChanged is needed, or notifyObservers sends
 * nothing.
 */
package belletec.frame.task;

import java.util.Observable;
import java.util.Observer;

public class TaskManager extends Observable {
	public static final Integer CANCEL_ALL = 0;

	public void addTask(Observer task) {
		super.addObserver(task);
	}

	public void cancelAll() {
		setChanged();
		notifyObservers(CANCEL_ALL);
	}
}
