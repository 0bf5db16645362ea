package com.synovik.wrist;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;

import java.util.Date;

import wristserver.Matches;

/** 小红's group 晨跑团 with 小明 (the module's user), 小刚 and 小芳, and matches on the server. */
public abstract class MatchTestBase extends SnsTestBase {
    protected static final String RED = "13800000002", ME = "sampleuser0001", GANG = "13800000003", FANG = "13800000004";
    protected long gid;

    protected void group() {
        gid = groupOf(RED, "小红", "晨跑团", 0);
        assertTrue(declare.sendPicture("match.png", picture(Color.BLUE)));
        for (String[] u : new String[][] {{ME, "小明"}, {GANG, "小刚"}, {FANG, "小芳"}}) {
            loginAs(u[0], u[1]);
            declare.applyGroup(gid, "");
        }
    }

    protected String day(int fromToday) {
        return server.matches.day(fromToday);
    }

    /** 小红 starts the match, the accounts given join it, then it is moved to run from..to days from today. */
    protected long match(String title, int from, int to, String... joining) {
        loginAs(RED, "小红");
        long id = declare.submitNewGroupMatch(gid, title, title + "简介", "match.png", day(1), day(1), 1L, 99999999L);
        assertTrue(declare.lastError, id > 0);
        for (String mobile : joining) {
            loginAs(mobile, null);
            assertTrue(declare.lastError, declare.joinGroupMatch(gid, id));
        }
        Matches.Match m = server.matches.matches.get(id);
        m.startday = day(from);
        m.endday = day(to);
        return id;
    }

    /** Uploads the steps of a day (days from today) for the account. */
    protected void steps(String mobile, int fromToday, int steps) {
        loginAs(mobile, null);
        FreezeDailyData d = new FreezeDailyData();
        d.day = new Date(System.currentTimeMillis() + fromToday * 86400000L);
        d.steps = steps;
        declare.arrayFreezeDailyData.add(d);
        declare.uploadFreezeDaily();
        declare.arrayFreezeDailyData.clear();
    }

    /** The group page (as 小明) on its matches tab. */
    protected GroupActivity matchesTab() throws Exception {
        GroupActivity page = openGroup(openHall(), "晨跑团");
        tap(page, "竞赛");
        return page;
    }

    /** The detail of the match with this title, from the matches tab. */
    protected GroupmatchDetailActivity detail(GroupActivity page, String title) throws Exception {
        tap(page, title);
        GroupmatchDetailActivity d = open(page, GroupmatchDetailActivity.class);
        settle();
        return d;
    }

    /** As me, in my group: the group menu's "发起竞赛", whose screen then gets a title and an intro. */
    protected GroupActivity newMatchFromGroupMenu() throws Exception {
        group();
        loginAs(ME, null);
        GroupActivity page = openGroup(openHall(), "晨跑团");
        menu(page);
        pick("发起竞赛");
        return page;
    }

    /** The new-match screen from the group page, with title "端午赛" and intro "三天走三万步". */
    protected NewGroupmatchActivity titledNewMatch(GroupActivity page) {
        NewGroupmatchActivity create = open(page, NewGroupmatchActivity.class);
        ((EditText) create.findViewById(97003)).setText("端午赛");
        ((EditText) create.findViewById(97004)).setText("三天走三万步");
        return create;
    }
}
