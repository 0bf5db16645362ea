/*
 * Creates folders on demand and deletes single files or whole directory trees through
 * java.io.File; a null path returns at once.
 */
package belletec.frame.file;

import java.io.File;

public class FolderHelper {

	/**
	 * 目录不存在时创建，返回目录是否可用
	 */
	public static boolean checkFolder(String path) {
		if (path == null) {
			return false;
		}
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// False when mkdirs failed, or when the path names an existing plain file.
		return folder.isDirectory();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, so only directories recurse,
		// and children go first because a directory must be empty before delete succeeds.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}
}
