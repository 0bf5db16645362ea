/*
 * Checks the rules behind matches through the match screens and the server from MatchTestBase.
 * These are how dates are validated when a match is created, how a card and a detail show a match
 * that is not started, running or ended, and which days' steps count. It also covers how members
 * without steps and a dismissed group are shown. Matches are made on the server and moved in time
 * with match, steps are uploaded per day, and each screen is read back as its list of texts.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the matches rest on: the dates of a new match, its state and days, a member with no steps. */
public class MatchRulesTest extends MatchTestBase {
    /**
     * Clicks the date field with the given id and confirms its date picker set to today plus
     * fromToday days, in local time.
     */
    private static void pickDate(NewGroupmatchActivity page, int id, int fromToday) {
        page.findViewById(id).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aNewMatchStartsTomorrowAtTheEarliestAndEndsNoEarlierThanItStarts() throws Exception {
        GroupActivity page = newMatchFromGroupMenu();
        NewGroupmatchActivity create = titledNewMatch(page);
        // 97005 is the start field and 97006 the end; a start of today is refused with the tip
        // that it may not be earlier than tomorrow.
        pickDate(create, 97005, 0);
        assertTrue(texts(create).contains("起始日期：" + day(0)));
        tap(create, "确认创建");
        assertEquals("起始日期不得早于明天", lastTip());

        pickDate(create, 97005, 2);
        // A start two days ahead with an end one day ahead is refused because the end comes before
        // the start.
        pickDate(create, 97006, 1);
        tap(create, "确认创建");
        assertEquals("终止日期不得早于起始时间", lastTip());
        // the same day is enough: then only the picture is missing
        pickDate(create, 97006, 2);
        tap(create, "确认创建");
        assertEquals("请上传一张图片作为宣传图", lastTip());
        // None of the three attempts reached the server.
        assertTrue(server.matches.matches.isEmpty());
    }

    /**
     * Formats two day offsets the way the detail shows its span, through the same declare
     * conversions.
     */
    private String dates(int from, int to) {
        return declare.shortStringFromTime(declare.stringToDate(day(from) + " 00:00:00")) + " - "
                + declare.shortStringFromTime(declare.stringToDate(day(to) + " 00:00:00"));
    }

    /**
     * The texts from the first one equal to first onward; subList throws if first is absent.
     */
    private static List<String> below(List<String> texts, String first) {
        return texts.subList(texts.indexOf(first), texts.size());
    }

    @Test
    public void aMatchNotStartedRunningOrEndedShowsItsStateAndCountsOnlyTheStepsOfItsDays() throws Exception {
        group();
        match("未开赛", 1, 5, RED);
        match("进行赛", -1, 2, RED);
        match("已完赛", -5, -2, RED);
        // Red has steps on days -3 to 0, and each match adds only those within its own days.
        steps(RED, -3, 4000);
        steps(RED, -2, 2000);
        steps(RED, -1, 1000);
        steps(RED, 0, 500);
        GroupActivity page = matchesTab();
        List<List<String>> shown = new ArrayList<List<String>>();
        for (String title : new String[] {"未开赛", "进行赛", "已完赛"}) {
            GroupmatchDetailActivity detail = detail(page, title);
            shown.add(below(texts(detail), "计步模式"));
            detail.closeMe();
            returnTo(page, detail);
        }
        // Running covers days -1 and 0, so 1000 + 500 = 1500; ended covers days -3 and -2, so 4000
        // + 2000 = 6000; not started has no standings, and only the ended match lacks the join
        // button.
        assertEquals(Arrays.asList(
                Arrays.asList("计步模式", "尚未开始", dates(1, 5), "立即加入！"),
                Arrays.asList("计步模式", "火热进行中", dates(-1, 2), "立即加入！", "小红", "1500"),
                Arrays.asList("计步模式", "已结束", dates(-5, -2), "小红", "6000")), shown);
        // Cards count days to the end date: the not-started match ends in 5 days and the running
        // one in 2.
        assertTrue(texts(page).containsAll(Arrays.asList("5日后结束", "2日后结束", "已结束")));
    }

    @Test
    public void aMemberWithNoStepsTakesPartWithoutAPlace() throws Exception {
        group();
        // Three members join, but only Red has steps.
        match("周赛", -1, 3, RED, ME, FANG);
        steps(RED, 0, 12000);
        GroupActivity page = matchesTab();
        assertTrue(texts(page).containsAll(Arrays.asList("当前冠军：小红，共12000步", "3人参赛，我无名次")));

        GroupmatchDetailActivity detail = detail(page, "周赛");
        assertEquals(Arrays.asList("计步模式", "火热进行中", dates(-1, 3), "小红", "12000"), below(texts(detail), "计步模式"));
        detail.closeMe();
        returnTo(page, detail);

        tap(page, "我参加的竞赛");
        GroupmatchListActivity list = open(page, GroupmatchListActivity.class);
        settle();
        // The my-matches list shows only Red in first place, and again no place for me.
        assertEquals(Arrays.asList("竞赛列表", "周赛", "第1名：小红（12000步）  加油", "共3人参与，我暂无名次"), texts(list));
    }

    @Test
    public void theDetailOfAMatchWhoseGroupIsGoneTipsTheServersText() throws Exception {
        group();
        match("周赛", -1, 3, RED);
        GroupActivity page = matchesTab();
        loginAs(RED, null);
        // Red dismisses the group after the page has loaded.
        assertTrue(declare.dismissGroup(gid));
        loginAs(ME, null);
        GroupmatchDetailActivity detail = detail(page, "周赛");
        // Opening the detail then tips the server's error text and shows no intro.
        assertEquals("操作失败，服务器返回错误信息：社区不存在", lastTip());
        assertFalse(texts(detail).contains("周赛简介"));
    }
}
