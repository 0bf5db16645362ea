/*
 * Wraps another OkHttp request body so that sending it reports upload progress. Length and media
 * type come from the wrapped body, and writeTo() writes it through a ForwardingSink that adds up
 * the bytes and calls the listener after each chunk.
 */
package belletec.frame.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 请求体
 */
public class BelletecRequestBody extends RequestBody {

    private RequestBody requestBody;
    private BufferedSink bufferedSink;
    BelletecProgress requestProgress;
    /**
     * Set in writeTo() before any byte is written, so the counting sink compares against it; it is
     * -1 when the wrapped body does not know its length, and then the done flag never becomes 1.
     */
    long contentLength = 0L;

    public BelletecRequestBody(RequestBody requestBody, BelletecProgress requestProgress) {
        this.requestBody = requestBody;
        this.requestProgress = requestProgress;
    }

    public static BelletecRequestBody create(RequestBody requestBody, BelletecProgress requestProgress) {
        return new BelletecRequestBody(requestBody, requestProgress);
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (requestProgress != null) {
                    // The flag is 1 only when the count reaches the length: 100 bytes written as
                    // 60 then 40 give (60,100,0) and then (100,100,1).
                    requestProgress.progress(bytesWritten, contentLength, bytesWritten == contentLength ? 1 : 0);
                }
            }
        };
    }


    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write (a retry writes the body again) goes through a new counting sink around the
        // sink it is given, after a start event with flag -1.
        contentLength = contentLength();
        if (requestProgress != null) {
            requestProgress.progress(0L, contentLength, -1);
        }
        bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // Pushes what is left in the buffer through the counting sink; without it the tail stays
        // buffered and the last progress call does not fire.
        bufferedSink.flush();
    }
}
