/*
 * Exercises the HTTP client wrappers end to end against an in-process HttpServer that listens on a
 * free loopback port, started before each test and stopped after it. The /echo context reflects
 * the method, the Content-Type, the raw query and the body, so each test can assert exactly what
 * the client sent. /file serves a fixed 20000-byte blob, /missing answers 404 and /slow answers
 * after 2.5 s. Synchronous tests read the BelletecResponse directly. Async tests record callbacks
 * and poll with TestPages.waitFor, which idles the main looper so that posted callbacks get to
 * run.
 */
package belletec.frame;

import static org.junit.Assert.*;

import android.os.Looper;

import belletec.frame.http.BelletecHttp;
import belletec.frame.http.BelletecProgress;
import belletec.frame.http.BelletecRequestBody;
import belletec.frame.http.BelletecResponse;
import belletec.frame.http.BelletecUrl;
import belletec.frame.http.async.BelletecHttpAsyncCallback;
import belletec.frame.http.async.BelletecHttpAsyncMode;
import belletec.frame.http.async.BelletecHttpTask;
import belletec.frame.http.async.BelletecHttpThread;

import com.squareup.okhttp.RequestBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okio.Buffer;

/** Requests against a server started on 127.0.0.1: /echo answers "METHOD content-type|body". */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Gives each test fresh files for upload sources and download targets, and deletes them after
     * the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Filled in startServer and compared byte for byte after a download, so any truncation or
     * reordering fails the test.
     */
    private final byte[] blob = new byte[20000];

    @Before
    public void startServer() throws Exception {
        // The cast wraps, so the bytes cycle through 0..255; for example i = 300 stores 44.
        for (int i = 0; i < blob.length; i++) blob[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back into base; backlog 0 selects
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a sleeping /slow exchange from blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", ex -> {
            byte[] in = readAll(ex.getRequestBody());
            // The raw, undecoded query is echoed so assertions see the client's own encoding, such
            // as q=a+b.
            String q = ex.getRequestURI().getRawQuery();
            // getFirst returns null when the header is absent, and string concatenation turns that
            // into "null", which the GET assertion relies on.
            reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                    + (q != null ? q : "") + new String(in, "utf-8")).getBytes("utf-8"));
        });
        server.createContext("/file", ex -> reply(ex, 200, blob));
        // An empty body makes reply send length -1, so the 404 carries no body at all.
        server.createContext("/missing", ex -> reply(ex, 404, new byte[0]));
        server.createContext("/slow", ex -> {
            // The delay outlasts the 1 passed to readTimeout in errorsMapToTheirCodes; an
            // interrupt just ends the sleep early.
            try { Thread.sleep(2500); } catch (InterruptedException e) { }
            reply(ex, 200, new byte[1]);
        });
        server.start();
        // Built from the port actually bound, so every URL in the tests reaches this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1; the result is as large as the body.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so empty replies use
        // -1 and the write is skipped.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        // Closing the exchange completes the response.
        ex.close();
    }

    /**
     * Writes the text as UTF-8 into a new temp file; newFile throws if that name already exists in
     * the folder.
     */
    private File file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("utf-8"));
        return f;
    }

    @Test
    public void getAndPostForms() throws Exception {
        // The (Object) cast selects the add overload that takes an Object; the space in "a b" must
        // be sent as '+'.
        String url = BelletecUrl.with(base + "/echo").add("q", "a b").add("n", (Object) 5).url();
        BelletecResponse get = BelletecHttp.create().url(url).get().response();
        assertEquals(200, get.code());
        assertEquals("OK", get.message());
        // GET sends no Content-Type, so the echo shows "null"; the content doubles as the failure
        // message.
        assertTrue(get.content(), get.content().startsWith("GET null|"));
        // Only the presence of each pair is checked, not their order.
        assertTrue(get.content().contains("q=a+b") && get.content().contains("n=5"));

        // add followed by post sends a URL-encoded form.
        BelletecResponse post = BelletecHttp.create().url(base + "/echo").add("name", "张三").post().response();
        // Each of the two characters becomes three percent-encoded UTF-8 bytes.
        assertEquals("POST application/x-www-form-urlencoded|name=%E5%BC%A0%E4%B8%89", post.content());
    }

    @Test
    public void multipartJsonOctetAndRawUpload() throws Exception {
        File up = file("up.txt", "file body");
        // A File parameter becomes a file part and a String parameter a plain field.
        String multi = BelletecHttp.create().url(base + "/echo").add("upfile", up).add("k", "跑 步").multipart().response().content();
        assertTrue(multi.startsWith("POST multipart/form-data; boundary="));
        // The .txt upload carries its file name and a text/plain part type.
        assertTrue(multi.contains("name=\"upfile\"; filename=\"up.txt\"") && multi.contains("Content-Type: text/plain"));
        assertTrue(multi.contains("file body") && multi.contains("name=\"k\""));
        // The field value appears as raw UTF-8 between the blank line after the part headers and
        // the CRLF that ends the part, not percent-encoded.
        assertTrue(multi, multi.contains("\r\n\r\n跑 步\r\n"));

        // String content sent by postJson carries the JSON type with an explicit utf-8 charset.
        assertEquals("POST application/json;charset=utf-8|{\"a\":1}",
                BelletecHttp.create().url(base + "/echo").content("{\"a\":1}").postJson().response().content());
        // String content sent as octet-stream adds a charset, while the file upload below sends
        // the bare type.
        assertEquals("POST application/octet-stream;charset=utf-8|raw",
                BelletecHttp.create().url(base + "/echo").content("raw").postOctet().response().content());
        assertEquals("POST application/octet-stream|file body",
                BelletecHttp.create().url(base + "/echo").file(up).uploadOctet().response().content());
    }

    /**
     * Records every (done, length, mode) report; the assertions show mode -1 at the start, 0 in
     * between and 1 when done. The list is synchronized because reports may arrive from a worker
     * thread.
     */
    static class Modes implements BelletecProgress {
        final List<long[]> events = Collections.synchronizedList(new ArrayList<>());
        public void progress(long done, long length, int mode) { events.add(new long[] {done, length, mode}); }
        /**
         * Throws if no progress was reported, which makes a missing report fail the test.
         */
        long[] first() { return events.get(0); }
        long[] last() { return events.get(events.size() - 1); }
    }

    @Test
    public void downloadToFileWithProgress() throws Exception {
        // The assertion below requires that the download leave no path + ".temp" file behind.
        String path = tmp.getRoot() + "/d.bin";
        Modes modes = new Modes();
        BelletecResponse res = BelletecHttp.create().url(base + "/file").download(path).responseProgress(modes).get().response();
        assertEquals(200, res.code());
        // A download response exposes the saved file and no string content.
        assertNull(res.content());
        assertArrayEquals(blob, Files.readAllBytes(res.file().toPath()));
        assertFalse(new File(path + ".temp").exists());
        // The first report is (0, total, -1); the last is (total, total, 1), with total = 20000.
        assertArrayEquals(new long[] {0, 20000, -1}, modes.first());
        assertArrayEquals(new long[] {20000, 20000, 1}, modes.last());
        // Requires at least one mode-0 report between the start and done reports.
        assertEquals(0, modes.events.get(1)[2]);
    }

    @Test
    public void uploadProgressRunsFromStartToDone() throws Exception {
        Modes modes = new Modes();
        // The 10-character body gives a length of 10 in both the start and done reports.
        BelletecHttp.create().url(base + "/echo").content("0123456789").requestProgress(modes).postJson().response();
        assertArrayEquals(new long[] {0, 10, -1}, modes.first());
        assertArrayEquals(new long[] {10, 10, 1}, modes.last());
        // a body written again (a retry) goes whole to the new sink, counted from the start
        BelletecRequestBody body = BelletecRequestBody.create(RequestBody.create(null, "abc"), modes);
        // The first write goes to a throwaway buffer, so the second write behaves like a retry.
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("abc", again.readUtf8());
        // The count restarts for each write, so the last report is (3, 3, 1) rather than a running
        // total of 6.
        assertArrayEquals(new long[] {3, 3, 1}, modes.last());
    }

    @Test
    public void errorsMapToTheirCodes() throws Exception {
        // A 404 maps to ERR_SERVER, and no downloaded file is kept.
        BelletecResponse missing = BelletecHttp.create().url(base + "/missing").download(tmp.getRoot() + "/m").get().response();
        assertEquals(BelletecResponse.ERR_SERVER, missing.code());
        assertNull(missing.file());

        int closed;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        assertEquals(BelletecResponse.ERR_NETWORK, BelletecHttp.create().url("http://127.0.0.1:" + closed + "/").get().response().code());
        // The read must time out before /slow answers, and that timeout maps to ERR_TIMEOUT.
        assertEquals(BelletecResponse.ERR_TIMEOUT, BelletecHttp.create().url(base + "/slow").readTimeout(1).get().response().code());
        // uploadOctet with no file set, and multipart with no parts, both fail inside the client
        // as ERR_EXCEPTION.
        assertEquals(BelletecResponse.ERR_EXCEPTION, BelletecHttp.create().url(base + "/echo").uploadOctet().response().code());
        assertEquals(BelletecResponse.ERR_EXCEPTION, BelletecHttp.create().url(base + "/echo").multipart().response().code());
        // With no method chosen, the response code is ERR_UNKNOW.
        assertEquals(BelletecResponse.ERR_UNKNOW, BelletecHttp.create().url(base + "/echo").response().code());
    }

    /** Records each callback with the thread it ran on. */
    static class Calls extends BelletecHttpAsyncCallback {
        /**
         * A plain list is enough because the expected entries show every callback running on the
         * main thread.
         */
        final List<String> seen = new ArrayList<>();
        private void add(String s) { seen.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg")); }
        @Override public void onPreHttp() { add("pre"); }
        /**
         * Drops mode-0 reports so the expected list does not depend on how many chunks were read.
         */
        @Override public void onProgress(long p, long l, int mode) { if (mode != 0) add("progress" + mode); }
        @Override public void onPostHttp() { add("post"); }
        @Override public void onCancelHttp() { add("cancel"); }
        @Override public void onCallback(int code, String msg, String message, File file) {
            // Records the file length for downloads and the message text otherwise.
            add(code + " " + (file != null ? file.length() : message));
        }
    }

    @Test
    public void asyncTaskDownloadsWithCallbacksOnTheMainThread() throws Exception {
        Calls calls = new Calls();
        // Even with a null progress listener, the start and done reports reach the callback as
        // progress-1 and progress1.
        BelletecHttpTask.create(BelletecHttpAsyncMode.GET).url(base + "/file").download(tmp.getRoot() + "/a.bin")
                .responseProgress(null).setCallback(calls).execute();
        // Five entries are expected: pre, two progress reports, post and the result.
        TestPages.waitFor(() -> calls.seen.size() == 5);
        assertEquals(Arrays.asList("pre", "progress-1", "progress1", "post", "200 20000"), calls.seen);
    }

    @Test
    public void asyncThreadPostsWithCallbacksOnTheMainThread() throws Exception {
        Calls calls = new Calls();
        // With parameters added and no method named, the thread sends a form POST, and no progress
        // is reported.
        BelletecHttpThread http = BelletecHttpThread.create().url(base + "/echo").add("k", "v");
        http.setCallback(calls).start();
        TestPages.waitFor(() -> calls.seen.size() == 3);
        assertEquals(Arrays.asList("pre", "post", "200 POST application/x-www-form-urlencoded|k=v"), calls.seen);
    }
}
