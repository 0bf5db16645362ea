/*
 * Reads application meta-data from the test manifest: a present key yields its value, and an
 * absent key yields null.
 */
package belletec.libraries;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibUtilTest {
	@Test
	public void readsManifestMetaData() {
		assertEquals("cpicmobile-push", LibUtil.getMetaValue(RuntimeEnvironment.getApplication(), "api_key"));
		assertNull(LibUtil.getMetaValue(RuntimeEnvironment.getApplication(), "no_such_key"));
	}
}
