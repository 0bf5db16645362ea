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
		FileInputStream in = new FileInputStream(path);
		try {
			return new ObjectInputStream(in).readObject();
		} finally {
			in.close();
		}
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
		// The parent folder is passed to F.checkFolder before the stream is opened. The object is
		// written to a temporary file first, so a failed write keeps the file stored before.
		F.checkFolder(file.getParent());
		File temp = new File(path + ".temp");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
		if (file.exists())
			file.delete();
		temp.renameTo(file);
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
