/*
 * Looks up resource IDs by name and type in the application's own package at runtime. init must
 * run first, as Plugins.initApplication does, because every lookup uses the stored context. Each
 * typed helper only supplies its resource type name to getIdentifier.
 */
package belletec.plugins;

import android.content.Context;

public class RES {
	
	private static Context con = null;
	private static String PackageName = null;
	
	public static int anim(String anim){
		return getIdentifier(anim,"anim");
	}
	
	public static int color(String color){
		return getIdentifier(color,"color");
	}
	
	public static int drawable(String drawable){
		return getIdentifier(drawable,"drawable");
	}
	
	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists.
	 */
	public static int getIdentifier(String name,String type){
		return con.getResources().getIdentifier(name, type, PackageName);
	}
	
	public static int id(String id){
		return getIdentifier(id,"id");
	}

	public static void init(Context context){
		// Stores the application context, not the one passed in, so the lookups do not depend on
		// that caller's lifetime.
		con = context.getApplicationContext();
		PackageName = context.getApplicationContext().getPackageName();
	}
	
	public static int layout(String layout){
		return getIdentifier(layout,"layout");
	}
	
	public static int raw(String raw){
		return getIdentifier(raw,"raw");
	}
	
	public static int string(String string){
		return getIdentifier(string,"string");
	}
}
