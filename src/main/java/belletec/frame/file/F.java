/*
 * Resolves storage folders for three modes, `app`, `appInSDCard` and `SDCard`, and builds paths
 * under them from a tag-to-relative-directory map. `init` sets the root folder name and the map,
 * then computes the three root paths. `getRootPath` recomputes them whenever `checkFolder` rejects
 * the cached one. `getPath` appends the mapped directory to the chosen root. The one-argument
 * overloads use `defaultMode`. `C.context` must be set before this class is first used, because
 * the static initializer reads it.
 */
package belletec.frame.file;

import android.os.Environment;

import belletec.frame.init.C;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件路径及其存取方式管理器
 */
public class F 
{
	/**
	 * 存储位置模式
	 */
	public enum M
	{
		//应用程序目录下
		app,
		//卡目录下的应用程序目录
		appInSDCard,
		//卡目录下的自定义目录
		SDCard;
	}
	
	/*********************
	 * Manger's Property
	 **********************/
	private static String rootDir = C.context.getPackageName();
	private static M defaultMode = M.SDCard;
	
	/*********************
	 * App Paths
	 **********************/
	private static String appPath = null;
	private static String appInSDCardPath = null;
	private static String SDCardPath = null;
	
	/*********************
	 * Manger's Core Property
	 **********************/
	private static Map<String, String> tree = null;
	
	
	/**
	 * A `SDCard` mode falls to the default branch.
	 */
	public static String getRootPath(M mode)
	{
		String path;
		switch (mode) 
		{
			case app:
				path = appPath;
				break;
			case appInSDCard:
				path = appInSDCardPath;
				break;
			default:
				path = SDCardPath;
				break;
		}
		
		//目录不可用时重新初始化根路径
		if(!checkFolder(path))
		{
			initRootPath();
			// The fields were just replaced, so the same mode-to-field mapping is read again. The
			// second check's result is ignored, and the path is returned even if it is still
			// rejected.
			path = mode == M.app ? appPath : (mode == M.appInSDCard ? appInSDCardPath : SDCardPath);
			checkFolder(path);
		}
		
		return path;
	}
	
	/**
	 * Each path ends with a separator. For example, rootDir "demo" gives "<files dir>/demo/".
	 */
	private static void initRootPath()
	{
		if (isSdcardExist()) 
		{
			SDCardPath = Environment.getExternalStorageDirectory().getPath() + 
						 File.separator + rootDir + File.separator;

			// The `appInSDCard` path uses the package name, not rootDir.
			appInSDCardPath = Environment.getExternalStorageDirectory().getPath() + 
							  File.separator + "Android" + File.separator + "data" +  File.separator  
							  + C.context.getPackageName() +  File.separator;

			appPath = C.context.getFilesDir().getPath() + File.separator +
					  rootDir + File.separator;
		}
		else 
		{
			// Without mounted external storage, all three modes share the internal path, so the
			// mode choice makes no difference.
			appPath = C.context.getFilesDir().getPath() + File.separator +
					  rootDir + File.separator;
			appInSDCardPath = appPath;
			SDCardPath = appPath;
		}
	}
	
	public static void init(String rootDirectoryName, Map<String, String> paths)
	{
		rootDir = rootDirectoryName;
		// The caller's map is kept by reference, so `putDir` and `removeDir` later change that
		// same map.
		tree = paths;

		initRootPath();
	}
	
	public static void init(String rootDirectoryName)
	{
		rootDir = rootDirectoryName;
		tree = new HashMap<String, String>();
		
		initRootPath();
	}
	
	public static void putDir(String tag, String path)
	{
		if(tree == null)
			tree = new HashMap<String, String>();
		
		tree.put(tag, path);
	}
	
	public static void removeDir(String tag)
	{
		if(tree != null)
			tree.remove(tag);
	}
	
	public static void defaultMode(M mode)
	{
		defaultMode = mode;
	}
	
	public static String getPath(String key)
	{
		return getPath(defaultMode, key);
	}
	public static String getPath(M mode, String key)
	{
		// Returns null when there is no map, the key is unknown, or it maps to an empty string.
		if(tree == null || tree.isEmpty())
			return null;
		
		String dir = tree.get(key);
		if(dir == null || dir.equals(""))
			return null;
		
		// The root already ends with a separator, so for example ".../demo/" plus "img/" gives
		// ".../demo/img/".
		String path = getRootPath(mode) + dir;
		checkFolder(path);
		return path;
	}
	
	public static String getRootPath()
	{
		return getRootPath(defaultMode);
	}
	
	public static boolean isSdcardExist()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static boolean checkFolder(String path)
	{
		return FolderHelper.checkFolder(path);
	}
	
	public static void deleteFile(String filePath)
	{
		FolderHelper.deleteFile(filePath);
		checkFolder(filePath);
	}
}
