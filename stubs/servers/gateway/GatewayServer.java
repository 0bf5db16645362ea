package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the app's transaction gateway (Env.serviceUrl in assets/app.conf), run in-process
 * on 127.0.0.1. It takes the form POSTs the app sends (transCode, requestBodyJson) and answers the
 * version check P0002 by comparing the client's version with the latest and minimum versions it is
 * set to; it serves the update package (with Content-Length) and the home page (Env.homeUrl).
 */
public final class GatewayServer {
    public static final String GATEWAY = "/gateway";
    public static final String APK = "/download/cpic.apk";
    public static final String HOME = "/www/index.html";

    /** Versions below minimum get a forced update ("1"), below latest an optional one ("2"). */
    public volatile String latestVersion = "1.0";
    public volatile String minimumVersion = "1.0";
    /** The update package; null answers 404. */
    public volatile byte[] apk = null;
    /** When set, P0002 is answered with this HTTP status and raw body instead (to try bad answers). */
    public volatile int answerStatus = 0;
    public volatile String answerBody = null;
    /** Every answer waits this long first (a slow network). */
    public volatile long delayMillis = 0;
    /** Every form POST received, as its decoded fields. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private GatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port given, or on a free one for 0. */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Thread.sleep(delayMillis);
            String path = ex.getRequestURI().getPath();
            if (GATEWAY.equals(path) && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = parseForm(read(ex.getRequestBody()));
                requests.add(form);
                if (!"P0002".equals(form.get("transCode"))) {
                    send(ex, 404, "text/plain", "unknown transCode".getBytes(StandardCharsets.UTF_8));
                } else if (answerStatus != 0) {
                    send(ex, answerStatus, "text/html; charset=utf-8", String.valueOf(answerBody).getBytes(StandardCharsets.UTF_8));
                } else {
                    String version = new JSONObject(form.get("requestBodyJson")).optString("version");
                    String type = compare(version, minimumVersion) < 0 ? "1" : compare(version, latestVersion) < 0 ? "2" : "0";
                    JSONObject body = new JSONObject().put("updateType", type).put("clientUrl", url(APK));
                    JSONObject json = new JSONObject().put("status", 100).put("responseBody", body);
                    send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (APK.equals(path) && apk != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (HOME.equals(path)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>cpicmobile</title></head>"
                        + "<body><h1>cpicmobile</h1><p>首页</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0 ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
