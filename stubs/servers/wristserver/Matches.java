package wristserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import wristserver.Community.Group;
import wristserver.WristServer.Failure;
import wristserver.WristServer.Request;
import wristserver.WristServer.User;

/**
 * The matches part of the wrist server stand-in: a group's step matches, created by its members
 * with a picture and a start and end day, which its members join. A match runs from its start
 * day's midnight to its end day's 23:59:59; it has ended (status 1) after that. Its members are
 * ranked by the steps they uploaded (Community.daily) for the days from its start to its end, most
 * first; a member with no steps there has no place (myrank 0), a user not in it has myrank -1.
 */
public final class Matches {
    public static final class Match {
        public long matchid, target, maxmember;
        public Group group;
        public User creator;
        public String title, intro, image;
        public String startday, endday;                                      // yyyy-MM-dd
        public final Map<Long, Date> members = new LinkedHashMap<>();        // user id -> join time
    }

    public final Map<Long, Match> matches = new LinkedHashMap<>();
    private final WristServer server;
    private long nextId = 1;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    Matches(WristServer server) {
        this.server = server;
        actions();
    }

    /** The day a number of days from today, as yyyy-MM-dd. */
    public String day(int fromToday) {
        return dayFormat.format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static boolean ended(Match m, String today) {
        return m.endday.compareTo(today) < 0;
    }

    // The members with steps in the match's days, most first (ties in joining order).
    private List<JSONObject> ranks(Match m) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Long, Date> e : m.members.entrySet()) {
            long steps = 0;
            Map<String, JSONObject> days = server.community.daily.getOrDefault(e.getKey(), new TreeMap<>());
            for (JSONObject d : days.values()) {
                String day = d.optString("day");
                if (day.compareTo(m.startday) >= 0 && day.compareTo(m.endday) <= 0) {
                    steps += d.optLong("steps");
                }
            }
            if (steps > 0) {
                rows.add(new JSONObject().put("memberid", e.getKey()).put("step", steps).put("jointime", timeFormat.format(e.getValue())));
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("step"), a.optLong("step")));
        return rows;
    }

    private JSONObject info(Match m) throws Exception {
        return new JSONObject().put("matchid", m.matchid).put("groupid", m.group.groupid).put("groupname", m.group.name)
                .put("createuser", m.creator.userid).put("matchtitle", m.title).put("matchintro", m.intro)
                .put("matchimage", m.image).put("startday", m.startday + " 00:00:00").put("endday", m.endday + " 23:59:59")
                .put("mode", 0).put("status", ended(m, day(0)) ? 1 : 0).put("target", m.target);
    }

    // The ranks, the member count and the place of the user (0 without steps, -1 not in it).
    private JSONObject standing(Match m, User me, JSONObject into) throws Exception {
        List<JSONObject> ranks = ranks(m);
        long myrank = m.members.containsKey(me.userid) ? 0 : -1;
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).optLong("memberid") == me.userid) {
                myrank = i + 1;
            }
        }
        return into.put("ranks", new JSONArray(ranks)).put("membercount", m.members.size()).put("myrank", myrank);
    }

    private Group group(Request req) throws Failure {
        Group g = server.community.groups.get(req.cmd.optLong("groupid"));
        if (g == null) {
            throw new Failure("社区不存在");
        }
        return g;
    }

    private Match match(Request req) throws Failure {
        Match m = matches.get(req.cmd.optLong("matchid"));
        if (m == null || m.group != group(req)) {
            throw new Failure("竞赛不存在");
        }
        return m;
    }

    private String dayOf(Request req, String key) throws Failure {
        String day = req.cmd.optString(key);
        try {
            if (dayFormat.format(dayFormat.parse(day)).equals(day)) {
                return day;
            }
        } catch (Exception e) {
            // falls through
        }
        throw new Failure("日期格式无效");
    }

    private void actions() {
        // The matches of the groups I belong to, newest first.
        server.on("getallmatch", req -> {
            User me = req.needUser();
            List<JSONObject> list = new ArrayList<>();
            for (Match m : matches.values()) {
                if (server.community.groups.containsValue(m.group) && m.group.members.containsKey(me.userid)) {
                    list.add(0, standing(m, me, info(m)));
                }
            }
            return new JSONObject().put("matches", new JSONArray(list));
        });
        server.on("listgroupmatch", req -> {
            User me = req.needUser();
            Group g = group(req);
            List<JSONObject> list = new ArrayList<>();
            for (Match m : matches.values()) {
                if (m.group == g) {
                    list.add(0, standing(m, me, info(m)));
                }
            }
            return new JSONObject().put("matches", new JSONArray(list));
        });
        server.on("querygroupmatch", req -> info(match(req)));
        server.on("getmatchmember", req -> standing(match(req), req.needUser(), new JSONObject()));
        server.on("joingroupmatch", req -> {
            User me = req.needUser();
            Match m = match(req);
            if (!m.group.members.containsKey(me.userid)) {
                throw new Failure("只有本社区成员可以参加竞赛");
            }
            if (m.members.containsKey(me.userid)) {
                throw new Failure("您已参加该竞赛");
            }
            if (ended(m, day(0))) {
                throw new Failure("竞赛已结束");
            }
            if (m.members.size() >= m.maxmember) {
                throw new Failure("参赛人数已满");
            }
            m.members.put(me.userid, new Date());
            return null;
        });
        // Starts tomorrow at the earliest and ends no earlier than it starts.
        server.on("submitgroupmatch", req -> {
            User me = req.needUser();
            Group g = group(req);
            if (!g.members.containsKey(me.userid)) {
                throw new Failure("只有本社区成员可以发起竞赛");
            }
            String title = req.cmd.optString("matchtitle").trim(), image = req.cmd.optString("matchimage");
            String start = dayOf(req, "startday"), end = dayOf(req, "endday");
            if (title.isEmpty()) {
                throw new Failure("请填写竞赛标题");
            }
            if (!server.files.containsKey(image)) {
                throw new Failure("竞赛图片不存在");
            }
            if (start.compareTo(day(1)) < 0) {
                throw new Failure("起始日期不得早于明天");
            }
            if (end.compareTo(start) < 0) {
                throw new Failure("终止日期不得早于起始日期");
            }
            Match m = new Match();
            m.matchid = nextId++;
            m.group = g;
            m.creator = me;
            m.title = title;
            m.intro = req.cmd.optString("matchintro");
            m.image = image;
            m.startday = start;
            m.endday = end;
            m.target = req.cmd.optLong("target");
            m.maxmember = req.cmd.optLong("maxmember");
            matches.put(m.matchid, m);
            return new JSONObject().put("matchid", m.matchid);
        });
    }
}
