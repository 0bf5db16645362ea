/*
 * Keeps a root directory taken from Plugins.getImagePath(), plus a relative directory and a file
 * name, and builds every absolute or relative path by plain string concatenation. initPath or
 * initFile must set dir and name before the path getters are used, otherwise the concatenation
 * contains the text "null". clear resets dir and name but keeps root.
 */
package belletec.plugins.m.cordova.picture;

import belletec.plugins.Plugins;

import java.io.File;

/**
 * 管理文件所在路径，和路径有关的所有工作在这里进行，其他地方不再处理路径。
 */
public class PictureFileHelper {

	// 所有文件的根路径
	private String root = null;

	// 相对于根路径的相对路径，以/结束
	private String dir = null;

	// 文件名称
	private String name = null;

	public PictureFileHelper() {

		root = Plugins.getImagePath();
	}

	private boolean ISNULL(String d) {
		// The literal text "null" also counts as empty, so a stringified null directory falls back
		// to the root itself.
		return d == null || d.equals("") || d.equals("null");
	}

	private void makeDirs(String dir) {

		File f = new File(dir);
		// The boolean result of mkdirs is ignored, so an existing directory or a failed creation
		// goes unreported.
		f.mkdirs();
	}

	public void clear() {

		dir = null;
		name = null;
	}

	/**
	 * 获取完整的目录，绝对路径，不包括文件名部分
	 * 
	 * @return
	 */
	public String getCompleteDir() {

		return root + dir;
	}

	/**
	 * 获取完整的路径，包括绝对路径和文件名
	 * 
	 * @return
	 */
	public String getCompletePath() {

		return root + dir + name;
	}

	/**
	 * 获取完整的路径，根据相对路径构造得到
	 * 
	 * @return
	 */
	public String getCompletePath(String path) {

		return root + path;
	}

	/**
	 * 获取相对于根的目录，不包含最后的文件名
	 * 
	 * @return
	 */
	public String getDir() {

		return dir;
	}

	public File getFile() {

		return new File(getCompletePath());
	}

	public long getFileSize() {

		return getFile().length();
	}

	/**
	 * 获取文件名
	 * 
	 * @return
	 */
	public String getName() {

		return this.name;
	}

	public String getRelativePath() {

		return dir + name;
	}

	/**
	 * 获取根路径
	 * 
	 * @return
	 */
	public String getRoot() {

		return this.root;
	}

	public void initFile(File file) throws Exception {

		String path = file.getAbsolutePath();

		if (!path.startsWith(root)) {

			throw new Exception("path is wrong !!!");
		}
		// Example: root "/r" and file "/r/a/b.jpg" leave "/a/b.jpg", so pos is 2, dir becomes
		// "/a/" and name "b.jpg"; with no slash, pos is -1, dir is "" and name is the whole
		// remainder.
		path = path.substring(root.length());

		int pos = path.lastIndexOf("/");
		this.dir = path.substring(0, pos + 1);
		this.name = path.substring(pos + 1);
	}

	/**
	 * 
	 * @param dir
	 *            相对于root的相对路径，必须符合/abc/def/ghi/这样的方式，必须由/开始和结束
	 * @param name
	 */
	public void initPath(String dir, String name) {

		this.dir = ISNULL(dir) ? "" : dir;

		// The directory is created on disk as soon as the path is set.
		makeDirs(root + this.dir);
		this.name = name;
	}

}
