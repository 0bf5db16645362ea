package wristserver;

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
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in for the wristband module's server (the module setting wrist_server_url), run in-process
 * on 127.0.0.1. It keeps users, verify codes, sessions, profiles and files while it runs and
 * answers from them.
 *
 * Protocol (what GlobalDeclare sends):
 *   POST /cmd                        body: one command, the key list the app spells out wrapped in
 *                                    braces, e.g. {'action':'login','commandid':1001,'mobile':..}
 *                                    (JSON; single quotes allowed)
 *   POST /upload?cmd=<command>       the command URL-encoded, the body is the file's bytes
 *   GET  /pic/<name>                 a stored file (404 when there is none)
 * Every reply is {"result":0,"error":"","data":{...}}; a failure has result 1 and the error text.
 * After login a command carries 'session'; actions that need a user look it up from that.
 * Actions are dispatched by their name: on(name, action) adds or replaces one, so Community and
 * Matches add their requests here the same way.
 */
public final class WristServer {
    /** One action: returns the reply's data (a JSONObject, JSONArray or null) or throws Failure. */
    public interface Action {
        Object run(Request req) throws Exception;
    }

    public static final class Request {
        public final JSONObject cmd;
        public final byte[] file;
        /** The user of the command's session, or null. */
        public final User user;

        Request(JSONObject cmd, byte[] file, User user) {
            this.cmd = cmd;
            this.file = file;
            this.user = user;
        }

        /** The user of the session; fails when the command has no valid session. */
        public User needUser() throws Failure {
            if (user == null) {
                throw new Failure("请先登录");
            }
            return user;
        }
    }

    /** A refused request; its text goes back as the reply's error. */
    public static final class Failure extends Exception {
        public Failure(String text) {
            super(text);
        }
    }

    public static final class User {
        public long userid;
        public String mobile, password;
        public String nickname = "趣动用户", avatarname = " ", announce = "加油";
        public long gender, age, height, weight, targetstep = 10000;
        public double longitude, latitude;

        public JSONObject profile() throws Exception {
            return new JSONObject().put("userid", userid).put("nickname", nickname).put("gender", gender)
                    .put("avatarname", avatarname).put("age", age).put("height", height).put("weight", weight)
                    .put("targetstep", targetstep).put("announce", announce);
        }
    }

    /** A verify code lives this long (ms). */
    public static final long CODE_LIFE = 5 * 60 * 1000L;

    public final Map<String, User> users = new HashMap<>();        // by mobile (or host uid)
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 10001;
    private final HttpServer server;
    /** Groups, posts, steps, places and logo templates (the community requests). */
    public final Community community = new Community(this);
    /** Groups' step matches and their members (the match requests). */
    public final Matches matches = new Matches(this);

    private WristServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        accountActions();
    }

    /** Starts on the port given, or on a free one for 0. */
    public static WristServer start(int port) throws IOException {
        return new WristServer(port);
    }

    /** The address to give the app as its server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void on(String action, Action a) {
        actions.put(action, a);
    }

    /** Registers an account directly (as if it had signed up). */
    public synchronized User addUser(String mobile, String password, String nickname) {
        User u = new User();
        u.userid = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        users.put(mobile, u);
        return u;
    }

    /** The code last "sent" by SMS to this number, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Makes the code sent to this number out of date. */
    public synchronized void expireCode(String mobile) {
        codeTimes.put(mobile, 0L);
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    // Checks and uses up the code sent to this number.
    private void useCode(String mobile, String code) throws Failure {
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Failure("验证码错误");
        }
        codes.remove(mobile);
        if (System.currentTimeMillis() - codeTimes.get(mobile) > CODE_LIFE) {
            throw new Failure("验证码已过期");
        }
    }

    private void accountActions() {
        // A phone number must be registered and its password right. Any other name is a user id
        // handed in by the host app, which has signed that user in: it is let in (and created on
        // first use) without a password check.
        on("login", req -> {
            String mobile = req.cmd.optString("mobile");
            User u = users.get(mobile);
            if (isMobile(mobile)) {
                if (u == null) {
                    throw new Failure("用户不存在");
                }
                if (!u.password.equals(req.cmd.optString("password"))) {
                    throw new Failure("密码错误");
                }
            } else if (mobile.length() < 1) {
                throw new Failure("用户不存在");
            } else if (u == null) {
                u = addUser(mobile, req.cmd.optString("password"), "趣动用户");
            }
            String session = Long.toHexString(random.nextLong());
            sessions.put(session, u);
            return u.profile().put("session", session);
        });
        on("sendvcode", req -> {
            String mobile = req.cmd.optString("mobile");
            if (!isMobile(mobile)) {
                throw new Failure("手机号码无效");
            }
            codes.put(mobile, String.format("%06d", 100000 + random.nextInt(900000)));
            codeTimes.put(mobile, System.currentTimeMillis());
            return null;
        });
        on("regist", req -> {
            String mobile = req.cmd.optString("mobile");
            if (!isMobile(mobile)) {
                throw new Failure("手机号码无效");
            }
            if (users.containsKey(mobile)) {
                throw new Failure("该手机号码已注册");
            }
            useCode(mobile, req.cmd.optString("vcode"));
            addUser(mobile, req.cmd.optString("password"), req.cmd.optString("nickname"));
            return null;
        });
        on("modifypwd", req -> {
            String mobile = req.cmd.optString("mobile");
            User u = users.get(mobile);
            if (u == null) {
                throw new Failure("用户不存在");
            }
            useCode(mobile, req.cmd.optString("vcode"));
            u.password = req.cmd.optString("password");
            return null;
        });
        on("changepwd", req -> {
            req.needUser().password = req.cmd.optString("password");
            return null;
        });
        on("getuserinfo", req -> {
            User me = req.needUser();
            long id = req.cmd.optLong("userid");
            for (User u : users.values()) {
                if (u.userid == id) {
                    return u.profile();
                }
            }
            return me.profile();
        });
        // The profile rows of the personal settings screen; the user is the session's.
        on("setuserinfo", req -> {
            User u = req.needUser();
            u.nickname = req.cmd.optString("nickname", u.nickname);
            u.gender = req.cmd.optLong("gender", u.gender);
            u.age = req.cmd.optLong("age", u.age);
            u.height = req.cmd.optLong("height", u.height);
            u.weight = req.cmd.optLong("weight", u.weight);
            u.targetstep = req.cmd.optLong("targetstep", u.targetstep);
            u.announce = req.cmd.optString("announce", u.announce);
            return u.profile();
        });
        // A picture named avatar_<userid>.jpg is that user's avatar.
        on("uploadpic", req -> {
            User u = req.needUser();
            String name = req.cmd.optString("imgname");
            if (req.file == null || req.file.length == 0 || name.length() < 1) {
                throw new Failure("没有图片");
            }
            files.put(name, req.file);
            if (name.equals("avatar_" + u.userid + ".jpg")) {
                u.avatarname = name;
            }
            return new JSONObject().put("imgname", name);
        });
        on("setavatar", req -> {
            String name = req.cmd.optString("imgname");
            if (!files.containsKey(name)) {
                throw new Failure("图片不存在");
            }
            req.needUser().avatarname = name;
            return null;
        });
        on("uploadlocation", req -> {
            User u = req.needUser();
            u.longitude = req.cmd.optDouble("longitude");
            u.latitude = req.cmd.optDouble("latitude");
            return null;
        });
    }

    private synchronized JSONObject dispatch(JSONObject cmd, byte[] file) throws Exception {
        JSONObject reply = new JSONObject();
        Action a = actions.get(cmd.optString("action"));
        try {
            if (a == null) {
                throw new Failure("未知的请求：" + cmd.optString("action"));
            }
            Object data = a.run(new Request(cmd, file, sessions.get(cmd.optString("session"))));
            reply.put("result", 0).put("error", "");
            if (data != null) {
                reply.put("data", data);
            }
        } catch (Failure f) {
            reply.put("result", 1).put("error", f.getMessage());
        }
        return reply.put("commandid", cmd.optInt("commandid"));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pic/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring(5));
                }
                send(ex, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
            } else if (path.equals("/cmd")) {
                JSONObject cmd = new JSONObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", dispatch(cmd, null).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload")) {
                String query = ex.getRequestURI().getRawQuery();
                JSONObject cmd = new JSONObject(URLDecoder.decode(query.substring(query.indexOf("cmd=") + 4), "UTF-8"));
                byte[] file = read(ex.getRequestBody());
                send(ex, 200, "application/json; charset=utf-8", dispatch(cmd, file).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
