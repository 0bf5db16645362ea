package belletec.plugins.m.cordova.picture;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * A GZIPInputStream that shows its Inflater, which knows how many compressed bytes it took.
 */
class ExposedGZIPInputStream extends GZIPInputStream {

	ExposedGZIPInputStream(InputStream in) throws IOException {
		super(in);
	}

	Inflater getInflater() {
		return inf;
	}
}
