/*
 * Holds process-wide Android handles in static fields that other code reads directly. init must
 * run first with the Application, since it sets the context that the cache path, the fade
 * animation and the user preferences all depend on, and it also sets up RES. System preferences
 * stay fixed after init, while the user preferences are swapped per account by loginUserSpf and
 * cleared by logoutUserSpf.
 */
package belletec.frame.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import belletec.frame.R;
import belletec.frame.file.F;

import com.squareup.picasso.Picasso;

import java.io.File;

public class C {
	public static final String SPF_SYSTEM = "system";
	public static final String SPF_USER = "user_";

	public static Context context = null;
	public static Picasso picasso = null;
	public static AssetManager asset;
	public static SharedPreferences systemSpf = null;
	public static SharedPreferences userSpf = null;

	public static void clearPicassoCache() {
		F.deleteFile(getPicassoCachePath());
	}

	/**
	 * Loaded once on first request and reused afterwards, so every caller shares the same
	 * Animation object.
	 */
	private static Animation Anim_Alpha = null;

	public static Animation getAnimationAlpha() {
		if (Anim_Alpha == null) {
			Anim_Alpha = AnimationUtils.loadAnimation(context, R.anim.belletec_alpha);
		}
		return Anim_Alpha;
	}

	/**
	 * The app cache directory plus "picasso-cache" and a trailing separator, so a cache dir of
	 * /x/cache gives /x/cache/picasso-cache/.
	 */
	public static String getPicassoCachePath() {
		StringBuilder sb = new StringBuilder(context.getCacheDir().getAbsolutePath());
		sb.append(File.separator);
		sb.append("picasso-cache");
		sb.append(File.separator);
		return sb.toString();
	}

	public static void init(Application app) {
		context = app;
		RES.init(context);
		picasso = Picasso.with(context);
		asset = app.getAssets();
		systemSpf = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
	}

	/**
	 * Each account gets its own preferences file, "user_" plus the account, so "bob" opens
	 * "user_bob"; a later call replaces the previous handle.
	 */
	public static void loginUserSpf(String acc) {
		userSpf = context.getSharedPreferences(SPF_USER + acc, Context.MODE_MULTI_PROCESS);
	}

	public static void logoutUserSpf() {
		userSpf = null;
	}
}
