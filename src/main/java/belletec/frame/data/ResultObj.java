/*
 * Result holder with a status code and one slot for each payload kind: string, integer, boolean,
 * data object, list or any object. Each slot has its own getter and setter, and a caller reads
 * back the slot it filled.
 */
package belletec.frame.data;

import java.util.List;

public class ResultObj extends BaseObj {

	private static final long serialVersionUID = -8874096970535386585L;

	/**
	 * Stays -1 until a caller assigns it directly, because no setter writes it.
	 */
	public int code = -1;

	private String string = "";
	private Integer integer = 0;
	private Boolean bool = false;
	private BaseObj obj = null;
	/**
	 * Kept as Object so getList can return a list of whatever element type the caller infers,
	 * without a check.
	 */
	private Object list = null;
	private Object object = null;

	public Integer getInteger() {
		return integer;
	}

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

	/**
	 * Unboxing cannot hit null here, because setBool only accepts a primitive.
	 */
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
