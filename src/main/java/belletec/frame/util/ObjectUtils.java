package belletec.frame.util;

import belletec.frame.data.BaseObj;
import belletec.frame.file.F;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**   
 * 类名称：ObjectUtils. 
*/

public class ObjectUtils {
	private static Object read(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream input = new ObjectInputStream(new FileInputStream(path));
		Object obj = input.readObject();
		input.close();
		return obj;
	}

	/**
	 * Any failure, including a missing file or a different stored type, returns null.
	 */
	public static BaseObj readObj(String path) {
		BaseObj obj = null;
		try {
			obj = (BaseObj) read(path);
		} catch (Exception e) {
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> readObjList(String path) {
		List<T> obj = null;
		try {
			// Lists are stored as Object[], as writeObjList writes them. Other content yields
			// null.
			Object[] objs = (Object[]) read(path);
			obj = new ArrayList<T>();
			for (Object one : objs)
				obj.add((T) one);
		} catch (Exception e) {
		}
		return obj;
	}

	private static void write(String path, Object obj) throws IOException {
		File file = new File(path);
		// The parent folder is passed to F.checkFolder before the stream is opened.
		F.checkFolder(file.getParent());
		if (file.exists())
			file.delete();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(obj);
		out.close();
	}

	/**
	 * 写入配置文件.
	 *
	 * @param path 路径
	 * @param obj  实体对象
	 */
	public static void writeObj(String path, BaseObj obj) {
		// Write errors are swallowed, so the caller gets no sign of failure.
		try {
			write(path, obj);
		} catch (Exception e) {
		}
	}

	public static <T> void writeObjList(String path, List<T> obj) {
		try {
			// The list is stored as an array, which readObjList expects.
			write(path, obj.toArray());
		} catch (Exception e) {
		}
	}

	/**
	 * 写入配置文件.
	 *
	 * @param path 路径
	 * @param obj  实体对象
	 */
	public static void writeObjList(String path, BaseObj[] obj) {
		try {
			write(path, obj);
		} catch (Exception e) {
		}
	}
}
