/*
 * A mutable holder that a task passes to publishProgress. progress and length are public counters,
 * and the rest are typed slots with getters and setters. Unset slots read as "", 0, false or null.
 */
package belletec.frame.task;

import belletec.frame.data.BaseObj;

import java.util.List;

public class TaskProgress {
	public long progress = 0;
	public long length = 0;

	private String string = "";
	private Integer integer = 0;
	private Boolean bool = false;
	private BaseObj obj = null;
	private Object list = null;
	private Object object = null;

	public Integer getInteger() {
		return integer;
	}

	/**
	 * The cast is unchecked, so a wrong element type fails only where an element is read, not
	 * here.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList() {
		return (List<T>) list;
	}

	public BaseObj getObj() {
		return obj;
	}

	public Object getObject() {
		return object;
	}

	public String getString() {
		return string;
	}

	public boolean isBool() {
		return bool;
	}

	public void setBool(boolean bool) {
		this.bool = bool;
	}

	public void setInteger(Integer integer) {
		this.integer = integer;
	}

	public <T> void setList(List<T> list) {
		this.list = list;
	}

	public void setObj(BaseObj obj) {
		this.obj = obj;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setString(String string) {
		this.string = string;
	}
}
