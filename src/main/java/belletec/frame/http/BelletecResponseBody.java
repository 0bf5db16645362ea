/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress to a BelletecProgress.
 * The first source() call sends a start event and builds a buffered forwarding source; each read
 * through it then reports the running byte count against the content length. Content type and
 * length come straight from the wrapped body. The buffered source is cached, so later source()
 * calls return the same stream and never repeat the start event.
 */
package belletec.frame.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 响应体：读取时回报下载进度
 */
public class BelletecResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    BelletecProgress responseProgress;

    public BelletecResponseBody(ResponseBody responseBody, BelletecProgress responseProgress) {
        this.responseBody = responseBody;
        this.responseProgress = responseProgress;
    }

    public static BelletecResponseBody create(ResponseBody responseBody, BelletecProgress responseProgress) {
        return new BelletecResponseBody(responseBody, responseProgress);
    }

    /**
     * The byte count lives in the anonymous class, so it belongs to the one wrapped source that
     * source() creates.
     */
    private Source source(Source source, final long contentLength) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks the end of the stream and is left out, so it does not lower the total.
                if (read != -1) {
                    bytesRead += read;
                }
                // With a null listener the body is a plain pass-through.
                if (responseProgress != null) {
                    // 1 at the end of the stream, 0 while reading.
                    responseProgress.progress(bytesRead, contentLength, read == -1 ? 1 : 0);
                }
                return read;
            }
        };
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // The start event with flag -1 is sent once, when reading begins.
        if (bufferedSource == null) {
            // OkHttp gives -1 when the length is unknown; the listener then gets -1 as the length
            // in every event.
            long contentLength = contentLength();
            if (responseProgress != null) {
                responseProgress.progress(0L, contentLength, -1);
            }
            bufferedSource = Okio.buffer(source(responseBody.source(), contentLength));
        }
        return bufferedSource;
    }
}
