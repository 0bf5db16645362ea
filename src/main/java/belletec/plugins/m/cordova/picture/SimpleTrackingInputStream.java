package belletec.plugins.m.cordova.picture;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes of a plain (not encoded) response as they are read.
 */
class SimpleTrackingInputStream extends TrackingInputStream {

	private long bytesRead = 0;

	SimpleTrackingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1)
			bytesRead++;
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		if (n > 0)
			bytesRead += n;
		return n;
	}

	@Override
	long getTotalRawBytesRead() {
		return bytesRead;
	}
}
