/*
 * Drives the static BaiduLocation client with GPS fixes simulated through the shadow
 * LocationManager, recording each delivery by its tag. setUp enables GPS, initializes the client
 * and sets its options. tearDown releases the client so static state does not carry into the next
 * test. Each fix is followed by span(), which advances the main looper by 5 s so that pending
 * deliveries run.
 */
package belletec.libraries.baidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import belletec.libraries.baidu.location.BaiduLocation;
import belletec.libraries.baidu.location.BaiduLocationCallback;

import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocationTest {
	private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.LOCATION_SERVICE);
	private final List<String> got = new ArrayList<String>();

	private BaiduLocationCallback record(final String tag) {
		return new BaiduLocationCallback() {
			public void callback(BDLocation location) {
				// Records the tag, location type and coordinates, so one string identifies who
				// received which fix.
				got.add(tag + " " + location.getLocType() + " " + location.getLatitude() + "," + location.getLongitude());
			}
		};
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// The elapsed-realtime stamp makes the fix current at the moment it is simulated.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(location);
	}

	private void span() {
		// idleFor moves the looper clock forward and runs the tasks that come due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
	}

	@Before
	public void setUp() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		BaiduLocation.init(RuntimeEnvironment.getApplication());
		BaiduLocation.setOption();
	}

	@After
	public void tearDown() {
		BaiduLocation.release();
	}

	@Test
	public void fixesReachEachCallbackEverySpan() {
		BaiduLocation.start("a", record("a"));
		BaiduLocation.start("b", record("b"));
		fix(31.2, 121.5);
		span();
		assertTrue(got.contains("a 61 31.2,121.5"));
		assertTrue(got.contains("b 61 31.2,121.5"));
		got.clear();
		fix(31.3, 121.4);
		span();
		// Exactly one entry per callback after the second span: each registered callback gets one
		// report per round.
		assertEquals(2, got.size());
		assertTrue(got.contains("a 61 31.3,121.4"));
	}

	@Test
	public void stopEndsOneCallbackThenTheClient() {
		BaiduLocation.start("a", record("a"));
		BaiduLocation.start("b", record("b"));
		// Stopping one tag leaves the client running for the others; stopping the last tag removes
		// every location listener.
		BaiduLocation.stop("a");
		fix(31.2, 121.5);
		span();
		assertEquals("[b 61 31.2,121.5]", got.toString());
		BaiduLocation.stop("b");
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void releaseStopsTheClient() {
		BaiduLocation.start("a", record("a"));
		BaiduLocation.release();
		// release clears the static client as well as stopping the updates.
		assertNull(BaiduLocation.mLocationClient);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void callbacksMayStartAndStopOthersWhileLocating() {
		// "a" is called before "z": it stops itself and starts "late" in the middle of the round.
		BaiduLocation.start("a", new BaiduLocationCallback() {
			public void callback(BDLocation location) {
				got.add("a");
				BaiduLocation.stop("a");
				BaiduLocation.start("late", record("late"));
			}
		});
		BaiduLocation.start("z", record("z"));
		fix(31.2, 121.5);
		span();
		// The second span lets "late", which was started during the first round, receive a fix,
		// while "a" stopped itself and appears only once.
		span();
		assertEquals(1, java.util.Collections.frequency(got, "a"));
		assertTrue(got.contains("z 61 31.2,121.5"));
		assertTrue(got.contains("late 61 31.2,121.5"));
	}
}
