/*
 * Draws the two web progress views off screen and reads back the calls they made. A helper
 * measures a view to exact sizes, lays it out and draws it onto a bitmap-backed canvas whose
 * legacy shadow records arcs and lines. The round view is checked through its arc and the seek bar
 * through its line.
 */
package belletec.libraries.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WebViewsTest {
	private ShadowLegacyCanvas draw(android.view.View view, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	@Test
	public void progressViewDrawsTheArcFromTwelveOClock() {
		WebProgressView view = new WebProgressView(RuntimeEnvironment.getApplication());
		view.setProgress(50);
		ShadowCanvas.ArcPaintHistoryEvent arc = draw(view, 200, 200).getDrawnArc(0);
		// Minus 90 degrees is twelve o'clock; progress 50 gives a sweep of 180, so each unit is
		// 3.6 degrees.
		assertEquals(-90f, arc.startAngle, 0f);
		assertEquals(180f, arc.sweepAngle, 0f);
		// The oval is inset by 10 pixels on each side of the 200-pixel view.
		assertEquals(10f, arc.oval.left, 0f);
		assertEquals(190f, arc.oval.right, 0f);
		view.reset();
		// After reset no arc is drawn at all.
		assertEquals(0, draw(view, 200, 200).getArcPaintHistoryCount());
	}

	@Test
	public void seekViewDrawsTheBarAcrossItsShareOfTheWidth() {
		WebSeekView view = new WebSeekView(RuntimeEnvironment.getApplication());
		view.progress(40);
		ShadowLegacyCanvas canvas = draw(view, 500, 6);
		assertEquals(500, view.getMeasuredWidth());
		// Progress 40 of the 500-pixel width ends the line at 200.
		assertEquals(200f, canvas.getDrawnLine(0).stopX, 0f);
		assertEquals(3f, canvas.getDrawnLine(0).startY, 0f); // the middle: the stroke covers the height
		assertEquals(6f, canvas.getDrawnLine(0).paint.getStrokeWidth(), 0f);
	}
}
