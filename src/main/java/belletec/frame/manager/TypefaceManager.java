/*
 * A lazily created singleton offering two bold-text helpers: one builds a coloured, bold,
 * monospaced Spanned from HTML, and the other makes TextViews bold.
 */
package belletec.frame.manager;

import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

public class TypefaceManager {
	private static TypefaceManager instance;

	private TypefaceManager() {

	}

	public static TypefaceManager instance() {
		if (instance == null) {
			synchronized (TypefaceManager.class) {
				if (instance == null) {
					instance = new TypefaceManager();
				}
			}
		}

		return instance;
	}

	/**
	 * colorRGB goes right after '#', so it must be hex digits alone, such as "FF0000" for red;
	 * value is inserted unescaped, so any markup it contains is parsed too.
	 */
	public CharSequence setBoldText4Html(String value, String colorRGB) {
		StringBuilder sb = new StringBuilder();
		sb.append("<font color='#");
		sb.append(colorRGB);
		sb.append("'>");

		sb.append("<tt>");
		sb.append("<b>");
		sb.append(value);
		sb.append("</b>");
		sb.append("</tt>");

		sb.append("</font>");

		return Html.fromHtml(sb.toString());
	}

	public void setBoldTextView(TextView... tvs) {
		for (TextView tv : tvs) {
			if (tv != null) {
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv.getPaint().setFakeBoldText(true);
			}
		}
	}
}
