package belletec.plugins.m.cordova.picture;

import java.io.IOException;

/**
 * Reads a gzip-encoded response decoded; the count is of the compressed bytes.
 */
class TrackingGZIPInputStream extends TrackingInputStream {

	private final ExposedGZIPInputStream gzin;

	TrackingGZIPInputStream(ExposedGZIPInputStream gzin) throws IOException {
		super(gzin);
		this.gzin = gzin;
	}

	@Override
	long getTotalRawBytesRead() {
		return gzin.getInflater().getBytesRead();
	}
}
