package belletec.plugins.m.cordova.picture;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A response stream that counts the bytes that came over the wire.
 */
abstract class TrackingInputStream extends FilterInputStream {

	TrackingInputStream(InputStream in) {
		super(in);
	}

	abstract long getTotalRawBytesRead();
}
