/*
 * Per-screen helper shared by activities and fragments. It owns a TaskManager that records each
 * started GenericTask so all can be cancelled together, holds a LayoutInflater, and forwards push
 * and pop calls to ActivityStack. create must run before execute or inflater are used, and destroy
 * cancels every recorded task and clears both fields. mode 0 marks an activity and 1 a fragment,
 * and the stack calls act only in mode 0.
 */
package belletec.frame.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import belletec.frame.act.ActivityStack;
import belletec.frame.task.GenericTask;
import belletec.frame.task.TaskManager;

/**   
 * 类名称：UIHelper. 
 * 类描述：辅助类
 *       1.任务辅助
 *       2.activity辅助
 */

public class UIHelper {
	private TaskManager taskManager = null;
	public LayoutInflater inflater = null;
	protected Activity act;
	protected int mode = 0;
	protected UIInterface ai;

	/**
	 * activity专用的.
	 * 支持activity堆栈管理.
	 *
	 * @param act
	 * @param ai
	 */
	public UIHelper(Activity act, UIInterface ai) {
		this.act = act;
		this.ai = ai;
	}

	/**
	 * getActivity() must already be non-null, which holds when this is called from a fragment's
	 * onCreate after onAttach.
	 */
	public UIHelper(Fragment act, UIInterface ai) {
		this.mode = 1;
		this.act = act.getActivity();
		this.ai = ai;
	}

	public void cancelAllTask() {
		taskManager.cancelAll();
	}

	/**
	 * 绘制时调用
	 */
	public void create() {
		taskManager = new TaskManager();
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 销毁时调用
	 */
	public void destroy() {
		cancelAllTask();
		taskManager.deleteObservers();
		taskManager = null;
		inflater = null;
	}

	//*********无参和带参的task***********
	public <T> void execute(GenericTask<T> task) {
		// Only a PENDING task is started and recorded; an AsyncTask can run once, so a running or
		// finished task is skipped instead of throwing.
		if (task.getStatus() == AsyncTask.Status.PENDING) {
			task.execute();
			taskManager.addTask(task);
		}
	}

	public <T> void execute(GenericTask<T> task, T... params) {
		if (task.getStatus() == AsyncTask.Status.PENDING) {
			task.execute(params);
			taskManager.addTask(task);
		}
	}

	/**
	 * Treats null, blank text and the word null with surrounding spaces as empty: " null " gives
	 * true, "0" gives false, and "NULL" gives false because the match is case-sensitive.
	 */
	public boolean isNull(String value) {
		boolean isnull = true;
		if (value != null) {
			value = value.trim();
			if (!(value.equals("null") || value.equals(""))) {
				isnull = false;
			}
		}
		return isnull;
	}

	public void popActivity() {
		if (mode == 0) {
			ActivityStack.instance().popActivity(act);
		}
	}

	public void popActivity(int animType) {
		if (mode == 0) {
			ActivityStack.instance().popActivity(act, animType);
		}
	}

	public void pushActivity() {
		if (mode == 0) {
			// The no-argument form uses push mode 0.
			ActivityStack.instance().pushActivity(act, 0);
		}
	}

	public void pushActivity(int pushMode) {
		if (mode == 0) {
			ActivityStack.instance().pushActivity(act, pushMode);
		}
	}

	/**
	 * 设置点击监听器
	 *
	 * @param onClickListener
	 * @param views
	 */
	public void setClickListener(View.OnClickListener onClickListener, View... views) {
		for (View view : views)
			view.setOnClickListener(onClickListener);
	}

	/**
	 * 设置可视
	 *
	 * @param visibility
	 * @param views
	 */
	public void setVisibility(int visibility, View... views) {
		for (View view : views)
			view.setVisibility(visibility);
	}
}
