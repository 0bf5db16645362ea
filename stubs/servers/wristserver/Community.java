package wristserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import wristserver.WristServer.Failure;
import wristserver.WristServer.Request;
import wristserver.WristServer.User;

/**
 * The community part of the wrist server stand-in: groups, their members, classes and join
 * applications, posts with pictures, praises and replies, the users' uploaded steps (daily and per
 * period) and the day's step ranks, and the places and logo templates it is configured with at
 * start (addPlace, addIcon). It answers the module's community requests from these.
 *
 * Join rules (a group's verifytype): 0 anyone joins at once; 1 the admin approves applications;
 * 2 as 1, and non-members may not read the posts. An application is pending (0), approved (1) or
 * rejected (2, with the admin's reply); with none a non-member may apply (3).
 */
public final class Community {
    public static final class Member {
        public final User user;
        public long classid;
        public final Date jointime = new Date();

        Member(User user) {
            this.user = user;
        }
    }

    public static final class Apply {
        public final User user;
        public String note, reply = "";
        public int status;
        public final Date time = new Date();

        Apply(User user, String note) {
            this.user = user;
            this.note = note;
        }
    }

    public static final class Group {
        public long groupid, placeid, verifytype;
        public String name, intro, logo;
        public User admin;
        public final Date createtime = new Date();
        public Date lastblogtime = new Date();
        public final Map<Long, Member> members = new LinkedHashMap<>();    // by user id, in joining order
        public final Map<Long, String> classes = new LinkedHashMap<>();    // class id -> name
        public final Map<Long, Apply> applys = new LinkedHashMap<>();      // by user id
    }

    public static final class Blog {
        public long blogid;
        public Group group;
        public User author;
        public String word;
        public final Date time = new Date();
        public final List<String> pictures = new ArrayList<>();
        public final List<JSONObject> praises = new ArrayList<>(), replys = new ArrayList<>();
    }

    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Blog> blogs = new LinkedHashMap<>();
    public final Map<Long, Map<String, JSONObject>> daily = new HashMap<>();     // user -> day -> record
    public final Map<Long, Map<String, JSONObject>> minutes = new HashMap<>();   // user -> start -> record
    public final List<JSONObject> places = new ArrayList<>();
    public final List<String> icons = new ArrayList<>();
    private final WristServer server;
    private long nextId = 1;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    Community(WristServer server) {
        this.server = server;
        groupActions();
        blogActions();
        dataActions();
    }

    /** A place: level 1 province, 2 city (parent a province), 3 district (parent a city). */
    public void addPlace(long placeid, long parent, String name, int level) throws Exception {
        places.add(new JSONObject().put("placeid", placeid).put("parent", parent).put("placename", name).put("placelevel", level));
    }

    /** A logo template, served as a picture under its name. */
    public void addIcon(String name, byte[] image) {
        icons.add(name);
        server.files.put(name, image);
    }

    private String time(Date d) {
        return timeFormat.format(d);
    }

    private User userById(long userid) throws Failure {
        for (User u : server.users.values()) {
            if (u.userid == userid) {
                return u;
            }
        }
        throw new Failure("用户不存在");
    }

    private Group group(Request req) throws Failure {
        Group g = groups.get(req.cmd.optLong("groupid"));
        if (g == null) {
            throw new Failure("社区不存在");
        }
        return g;
    }

    // The group of the request, when its user is the admin.
    private Group adminGroup(Request req) throws Failure {
        Group g = group(req);
        if (g.admin != req.needUser()) {
            throw new Failure("只有管理员可以进行此操作");
        }
        return g;
    }

    private Member member(Group g, long userid) throws Failure {
        Member m = g.members.get(userid);
        if (m == null) {
            throw new Failure("该用户不是本社区成员");
        }
        return m;
    }

    private Blog blog(Request req) throws Failure {
        Blog b = blogs.get(req.cmd.optLong("blogid"));
        if (b == null) {
            throw new Failure("状态不存在");
        }
        return b;
    }

    private static <T> List<T> page(List<T> all, long from, long count) {
        int start = (int) Math.min(Math.max(from, 0), all.size());
        return all.subList(start, (int) Math.min(all.size(), start + Math.max(count, 0)));
    }

    private JSONObject json(Group g, User me) throws Exception {
        Apply a = g.applys.get(me.userid);
        return new JSONObject().put("groupid", g.groupid).put("groupname", g.name).put("groupintro", g.intro)
                .put("imagefile", g.logo).put("locationid", g.placeid).put("membercount", g.members.size())
                .put("groupadmin", g.admin.userid).put("verifytype", g.verifytype).put("createtime", time(g.createtime))
                .put("lastblogtime", time(g.lastblogtime))
                .put("applystatus", a != null ? a.status : g.members.containsKey(me.userid) ? 1 : 3)
                .put("applyreply", a != null ? a.reply : "");
    }

    private void groupActions() {
        // mine 1: the groups I belong to; keyword: part of the name or intro. Newest first.
        server.on("getgrouplist", req -> {
            User me = req.needUser();
            String keyword = req.cmd.optString("keyword");
            List<Group> found = new ArrayList<>();
            for (Group g : groups.values()) {
                if ((req.cmd.optLong("mine") != 1 || g.members.containsKey(me.userid))
                        && (g.name.contains(keyword) || g.intro.contains(keyword))) {
                    found.add(0, g);
                }
            }
            JSONArray list = new JSONArray();
            for (Group g : page(found, req.cmd.optLong("from"), req.cmd.optLong("count"))) {
                list.put(json(g, me));
            }
            return new JSONObject().put("groups", list);
        });
        server.on("querygroup", req -> json(group(req), req.needUser()));
        server.on("getgroupclass", req -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, String> c : group(req).classes.entrySet()) {
                list.put(new JSONObject().put("classid", c.getKey()).put("classname", c.getValue()));
            }
            return new JSONObject().put("classes", list);
        });
        server.on("getgroupmember", req -> {
            JSONArray list = new JSONArray();
            for (Member m : group(req).members.values()) {
                list.put(new JSONObject().put("userid", m.user.userid).put("nickname", m.user.nickname)
                        .put("avatarname", m.user.avatarname).put("classid", m.classid).put("jointime", time(m.jointime))
                        .put("gender", m.user.gender).put("announce", m.user.announce));
            }
            return new JSONObject().put("members", list);
        });
        server.on("creategroup", req -> {
            User me = req.needUser();
            String name = req.cmd.optString("groupname").trim(), logo = req.cmd.optString("imagefile");
            for (Group other : groups.values()) {
                if (other.name.equals(name)) {
                    throw new Failure("社区名称已存在");
                }
            }
            if (name.isEmpty()) {
                throw new Failure("请填写社区名称");
            }
            if (!server.files.containsKey(logo)) {
                throw new Failure("社区标识图片不存在");
            }
            long verify = req.cmd.optLong("verifytype");
            if (verify < 0 || verify > 2) {
                throw new Failure("加入规则无效");
            }
            Group g = new Group();
            g.groupid = nextId++;
            g.name = name;
            g.intro = req.cmd.optString("groupintro");
            g.logo = logo;
            g.placeid = req.cmd.optLong("placeid");
            g.verifytype = verify;
            g.admin = me;
            g.members.put(me.userid, new Member(me));
            groups.put(g.groupid, g);
            return new JSONObject().put("groupid", g.groupid);
        });
        server.on("dismissgroup", req -> {
            Group g = adminGroup(req);
            groups.remove(g.groupid);
            blogs.values().removeIf(b -> b.group == g);
            return null;
        });
        server.on("addclass", req -> {
            Group g = adminGroup(req);
            String name = req.cmd.optString("classname");
            if (g.classes.containsValue(name)) {
                throw new Failure("分组名称已存在");
            }
            g.classes.put(nextId++, name);
            return null;
        });
        server.on("setclassname", req -> {
            Group g = adminGroup(req);
            long id = req.cmd.optLong("classid");
            if (!g.classes.containsKey(id)) {
                throw new Failure("分组不存在");
            }
            g.classes.put(id, req.cmd.optString("classname"));
            return null;
        });
        // The removed class's members are left without a class.
        server.on("removeclass", req -> {
            Group g = adminGroup(req);
            long id = req.cmd.optLong("classid");
            if (g.classes.remove(id) == null) {
                throw new Failure("分组不存在");
            }
            for (Member m : g.members.values()) {
                if (m.classid == id) {
                    m.classid = 0;
                }
            }
            return null;
        });
        // userids: "101,202"; classid 0 means no class.
        server.on("setclassofmember", req -> {
            Group g = adminGroup(req);
            long id = req.cmd.optLong("classid");
            if (id != 0 && !g.classes.containsKey(id)) {
                throw new Failure("分组不存在");
            }
            List<Member> moved = new ArrayList<>();
            for (String uid : req.cmd.optString("userids").split(",")) {
                moved.add(member(g, Long.parseLong(uid.trim())));
            }
            for (Member m : moved) {
                m.classid = id;
            }
            return null;
        });
        server.on("kickout", req -> {
            Group g = adminGroup(req);
            Member m = member(g, req.cmd.optLong("userid"));
            if (m.user == g.admin) {
                throw new Failure("不能移出管理员");
            }
            g.members.remove(m.user.userid);
            g.applys.remove(m.user.userid);
            return null;
        });
        server.on("setgroupadmin", req -> {
            Group g = adminGroup(req);
            g.admin = member(g, req.cmd.optLong("userid")).user;
            return null;
        });
        server.on("getapplyinfo", req -> {
            JSONArray list = new JSONArray();
            for (Apply a : adminGroup(req).applys.values()) {
                if (a.status == 0) {
                    list.put(new JSONObject().put("applyuser", a.user.userid).put("nickname", a.user.nickname)
                            .put("applydetail", a.note).put("applytime", time(a.time)));
                }
            }
            return new JSONObject().put("applys", list);
        });
        // agree 1 takes the applicant in, 0 rejects; the reply is kept for the applicant.
        server.on("dealapply", req -> {
            Group g = adminGroup(req);
            Apply a = g.applys.get(req.cmd.optLong("applyuser"));
            if (a == null || a.status != 0) {
                throw new Failure("没有待处理的申请");
            }
            a.status = req.cmd.optInt("agree") == 1 ? 1 : 2;
            a.reply = req.cmd.optString("reply").trim();
            if (a.status == 1) {
                g.members.put(a.user.userid, new Member(a.user));
            }
            return null;
        });
        // result 2: joined at once (verifytype 0); 1: waiting for the admin.
        server.on("applygroup", req -> {
            User me = req.needUser();
            Group g = group(req);
            Apply old = g.applys.get(me.userid);
            if (g.members.containsKey(me.userid)) {
                throw new Failure("您已是本社区成员");
            }
            if (old != null && old.status == 0) {
                throw new Failure("您的申请正在等待审核");
            }
            if (g.verifytype == 0) {
                g.members.put(me.userid, new Member(me));
                return new JSONObject().put("result", 2);
            }
            g.applys.put(me.userid, new Apply(me, req.cmd.optString("note")));
            return new JSONObject().put("result", 1);
        });
        server.on("exitgroup", req -> {
            User me = req.needUser();
            Group g = group(req);
            member(g, me.userid);
            if (g.admin == me) {
                throw new Failure("管理员不能退出社区，请先移交管理员或解散社区");
            }
            g.members.remove(me.userid);
            g.applys.remove(me.userid);
            return null;
        });
    }

    private JSONObject json(Blog b) throws Exception {
        return new JSONObject().put("blogid", b.blogid).put("userid", b.author.userid).put("nickname", b.author.nickname)
                .put("avatarname", b.author.avatarname).put("blogword", b.word).put("blogtime", time(b.time))
                .put("imagenames", new JSONArray(b.pictures)).put("praises", new JSONArray(b.praises))
                .put("replys", new JSONArray(b.replys));
    }

    // The blog of the request, when its user is a member of the blog's group.
    private Blog memberBlog(Request req) throws Failure {
        Blog b = blog(req);
        if (!b.group.members.containsKey(req.needUser().userid)) {
            throw new Failure("只有本社区成员可以进行此操作");
        }
        return b;
    }

    private void blogActions() {
        server.on("getblogs", req -> {
            Group g = group(req);
            if (g.verifytype == 2 && !g.members.containsKey(req.needUser().userid)) {
                throw new Failure("本社区不允许非成员访问");
            }
            List<Blog> all = new ArrayList<>();
            for (Blog b : blogs.values()) {
                if (b.group == g) {
                    all.add(0, b);
                }
            }
            JSONArray list = new JSONArray();
            for (Blog b : page(all, req.cmd.optLong("from"), req.cmd.optLong("count"))) {
                list.put(json(b));
            }
            return new JSONObject().put("blogs", list);
        });
        server.on("submitblog", req -> {
            User me = req.needUser();
            Group g = group(req);
            member(g, me.userid);
            if (req.cmd.optString("blogword").trim().isEmpty()) {
                throw new Failure("状态内容为空");
            }
            Blog b = new Blog();
            b.blogid = nextId++;
            b.group = g;
            b.author = me;
            b.word = req.cmd.optString("blogword");
            blogs.put(b.blogid, b);
            g.lastblogtime = b.time;
            return new JSONObject().put("blogid", b.blogid);
        });
        server.on("addblogpic", req -> {
            Blog b = blog(req);
            String name = req.cmd.optString("imgname");
            if (b.author != req.needUser()) {
                throw new Failure("只能为自己的状态添加图片");
            }
            if (!server.files.containsKey(name)) {
                throw new Failure("图片不存在");
            }
            b.pictures.add(name);
            return null;
        });
        server.on("deleteblog", req -> {
            Blog b = blog(req);
            if (b.author != req.needUser() && b.group.admin != req.user) {
                throw new Failure("只能删除自己的状态");
            }
            blogs.remove(b.blogid);
            return null;
        });
        server.on("praiseblog", req -> {
            Blog b = memberBlog(req);
            if (b.author == req.user) {
                throw new Failure("不能赞自己的状态");
            }
            for (JSONObject p : b.praises) {
                if (p.optLong("praiseuser") == req.user.userid) {
                    throw new Failure("您已经赞过了");
                }
            }
            b.praises.add(new JSONObject().put("praiseuser", req.user.userid).put("username", req.user.nickname)
                    .put("praisetime", time(new Date())));
            return null;
        });
        server.on("replyblog", req -> {
            Blog b = memberBlog(req);
            String body = req.cmd.optString("replybody");
            if (body.trim().isEmpty()) {
                throw new Failure("评论内容为空");
            }
            b.replys.add(new JSONObject().put("replyuser", req.user.userid).put("username", req.user.nickname)
                    .put("replybody", body).put("replytime", time(new Date())));
            return null;
        });
    }

    private static void store(Map<Long, Map<String, JSONObject>> data, User u, JSONArray records, String key) {
        Map<String, JSONObject> mine = data.computeIfAbsent(u.userid, k -> new TreeMap<>());
        for (int i = 0; i < records.length(); i++) {
            mine.put(records.optJSONObject(i).optString(key), records.optJSONObject(i));
        }
    }

    private static JSONObject records(Map<Long, Map<String, JSONObject>> data, User u) throws Exception {
        return new JSONObject().put("records", new JSONArray(data.getOrDefault(u.userid, new TreeMap<>()).values()));
    }

    private void dataActions() {
        server.on("getsysicons", req -> new JSONObject().put("icons", new JSONArray(icons)));
        server.on("getallplaces", req -> new JSONObject().put("places", new JSONArray(places)));
        server.on("uploadfreezedaily", req -> {
            store(daily, req.needUser(), req.cmd.optJSONArray("records"), "day");
            return null;
        });
        server.on("uploadfreezeminute", req -> {
            store(minutes, req.needUser(), req.cmd.optJSONArray("records"), "fromtime");
            return null;
        });
        server.on("downloadfreezedaily", req -> records(daily, req.needUser()));
        server.on("downloadfreezeminute", req -> records(minutes, req.needUser()));
        // The members' (of a class, or all for classid 0) steps uploaded for the day, most first.
        server.on("getgrouprank", req -> {
            Group g = group(req);
            long cls = req.cmd.optLong("classid");
            List<JSONObject> rows = new ArrayList<>();
            for (Member m : g.members.values()) {
                if (cls == 0 || m.classid == cls) {
                    JSONObject day = daily.getOrDefault(m.user.userid, new TreeMap<>()).get(req.cmd.optString("day"));
                    rows.add(new JSONObject().put("userid", m.user.userid).put("nickname", m.user.nickname)
                            .put("avatarname", m.user.avatarname).put("steps", day == null ? 0 : day.optLong("steps")));
                }
            }
            rows.sort((a, b) -> Long.compare(b.optLong("steps"), a.optLong("steps")));
            return new JSONObject().put("ranks", new JSONArray(page(rows, 0, req.cmd.optLong("count"))));
        });
    }
}
