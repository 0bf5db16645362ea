/*
 * Keeps process-wide static settings for the plugins: application context, environment name,
 * shared preferences, screen size and storage paths. Each init method only stores its values,
 * except that initApplication also prepares RES lookups. Every path getter creates its directory
 * on each call before returning it. The paths therefore need an initPath call first, because
 * otherwise checkDir receives null and new File(null) throws.
 */
package belletec.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class Plugins {

	public static Context context = null;
	public static String environment = "";
	public static SharedPreferences systemSP = null;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	private static boolean usesDefaultPath = true;
	private static String rootPath = null;
	private static String cachePath = null;
	private static String imagePath = null;
	private static String docPath = null;
	
	private static String checkDir(String path){
		new File(path).mkdirs();
		return path;
	}

	public static String getCachePath() {
		return checkDir(cachePath);
	}

	public static String getDocPath() {
		return checkDir(docPath);
	}
	
	public static String getImagePath(){
		return checkDir(imagePath);
	}

	public static String getRootPath() {
		return checkDir(rootPath);
	}
	
	public static void initApplication(Context context) {
		Plugins.context = context;
		RES.init(Plugins.context);
	}
	
	public static void initEnvironment(String env){
		environment = env;
	}
	
	public static void initPath(Context context) {

		usesDefaultPath = true;

		// If external storage is mounted, the root is Android/data/<package>/ on it. Otherwise it
		// is the parent of the internal cache directory.
		if (isSdcardExist())
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/" + context.getPackageName() + "/";
		else
			rootPath = context.getCacheDir().getParentFile().getPath() + "/";

		// These build on a root that ends in "/", so they become subdirectories of it.
		cachePath = rootPath + "cache/";
		imagePath = rootPath + "image/";
		docPath = rootPath + "doc/";
	}

	/**
	 * Custom paths are stored exactly as given. Unlike the default layout, they need not lie under
	 * root, and no separator is added.
	 */
	public static void initPath(String root, String cache, String image,
			String doc) {
		usesDefaultPath = false;
		rootPath = root;
		cachePath = cache;
		imagePath = image;
		docPath = doc;
	}
	
	public static void initScreen(final int width,final int height){
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;
	}
	
	public static void initSharedPreferences(SharedPreferences sp) {
		systemSP = sp;
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	public static boolean isUsesDefaultPath() {
		return usesDefaultPath;
	}
}
