/*
 * A BaseAdapter keeps its items of type T in a list, from which it reads the count and items, and
 * each item's id is its position. Subclasses build rows, typically with inflater. When the adapter
 * is built from an Activity that is a BaseUIActivity, the task methods forward to that activity's
 * helper. In every other case, including the LayoutInflater constructor where act stays null, they
 * do nothing.
 */
package belletec.frame.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import belletec.frame.task.GenericTask;
import belletec.frame.ui.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
	protected Activity act = null;
	protected LayoutInflater inflater = null;
	protected List<T> datas = new ArrayList<T>();
	protected T data;

	public ListAdapter(Activity context) {
		this.act = context;
		this.inflater = LayoutInflater.from(act);
	}
	
	public ListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void cancelAllTask(){
		if (act != null && act instanceof BaseUIActivity) {
			((BaseUIActivity)act).helper.cancelAllTask();
		}
	}
	
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}
	
	public <T> void execute(GenericTask<T> task){
		if (act != null && act instanceof BaseUIActivity) {
			((BaseUIActivity)act).helper.execute(task);
		}
	}
	
	public <T> void execute(GenericTask<T> task, T... input){
		if (act != null && act instanceof BaseUIActivity) {
			((BaseUIActivity)act).helper.execute(task, input);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the live list. Changes made through it appear only after notifyDataSetChanged.
	 */
	public List<T> getDatas() {
		return datas;
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public T getLastItem() {
		if (datas == null || datas.isEmpty()) {
			return null;
		} else {
			return datas.get(datas.size() - 1);
		}
	}

	/**
	 * Keeps the passed list itself as the backing list, so the caller's later edits show after the
	 * next notifyDataSetChanged. A null argument is ignored and the current items stay.
	 */
	public void setDatas(List<T> datas) {
		if (datas == null) {
			return;
		}
		this.datas = datas;
		this.notifyDataSetChanged();
	}

}
