/*
 * Looks up resource ids by name and type at run time, in the package of the context given to init;
 * every lookup needs init to have run, because con and PackageName start out null.
 */
package belletec.frame.init;

import android.content.Context;

public class RES {
	private static String PackageName = null;
	private static Context con = null;

	public static int anim(String name) {
		return getIdentifier(name, "anim");
	}

	public static int color(String name) {
		return getIdentifier(name, "color");
	}

	public static int drawable(String name) {
		return getIdentifier(name, "drawable");
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource has that name and type, so callers must
	 * check for 0 before using the id.
	 */
	public static int getIdentifier(String name, String defType) {
		return con.getResources().getIdentifier(name, defType, PackageName);
	}

	public static int id(String name) {
		return getIdentifier(name, "id");
	}

	public static void init(Context context) {
		con = context.getApplicationContext();
		PackageName = context.getApplicationContext().getPackageName();
	}

	public static int layout(String name) {
		return getIdentifier(name, "layout");
	}

	public static int raw(String name) {
		return getIdentifier(name, "raw");
	}

	public static int string(String name) {
		return getIdentifier(name, "string");
	}
}
