/*
 * Walks through the match screens against the server objects from MatchTestBase. It covers the
 * module's match menu, the group page's matches tab with its pull refresh, creating a match with a
 * picture, the detail with standings and joining, and the lists filtered by state. Each test first
 * builds the group and matches on the server and logs in as the module's user. It then opens the
 * screens and compares their texts in order, using settle and await to let requests and image
 * loads finish first.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wristserver.Matches;
import wristserver.WristServer;

/** What the matches offer: from the module's menu item "牛人竞赛", or from a group page. */
public class MatchTest extends MatchTestBase {
    @Test
    public void matchMenuUploadsLocationAndStepsThenListsTheMatchesOfMyGroups() throws Exception {
        group();
        match("百日行走", 1, 8, ME, GANG);
        long other = groupOf(GANG, "小刚", "徒步队", 0);
        declare.sendPicture("hill.png", picture(Color.GREEN));
        declare.submitNewGroupMatch(other, "登山赛", "", "hill.png", day(1), day(2), 1L, 99999999L);
        loginAs(ME, "小明");
        // Reloads the app state for me before today's 8000 steps are added and written out.
        declare.initAll();
        FreezeDailyData today = new FreezeDailyData();
        today.steps = 8000;
        declare.arrayFreezeDailyData.add(today);
        declare.writeFreezeData();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A GPS fix with the provider enabled supplies the location the menu uploads.
        shadowOf(lm).simulateLocation(fix);

        WristActivity w = openModule();
        // View 7110 is the match menu item.
        w.findViewById(7110).performClick();
        await(() -> shadowOf(w).peekNextStartedActivity() != null);
        MatchActivity list = open(w, MatchActivity.class);
        settle();
        // Opening the menu has sent my longitude and today's steps to the server.
        assertEquals(113.9, server.users.get(ME).longitude, 1e-6);
        assertEquals(8000, server.community.daily.get(server.users.get(ME).userid).get(day(0)).optLong("steps"));
        List<String> texts = texts(list);
        // Only my group's match shows: group name, title, intro and its member count of 2.
        assertEquals(Arrays.asList("牛人竞赛", "晨跑团", "百日行走", "百日行走简介", "2"), texts);
        View row = list.getWindow().getDecorView().findViewWithTag(0);
        // Row 0's background becomes the very bitmap cached for match.png.
        await(() -> row.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) row.getBackground()).getBitmap() == declare.getBitmapFromMemCache("match.png"));

        tap(list, "百日行走");
        GroupmatchDetailActivity detail = open(list, GroupmatchDetailActivity.class);
        settle();
        assertTrue(texts(detail).contains("百日行走简介"));
    }

    @Test
    public void matchesTabShowsStateChampionAndMyPlaceAndAPullRefreshesIt() throws Exception {
        group();
        match("春季赛", -5, -1, ME);
        match("周赛", -2, 0, RED, ME);
        match("月赛", 0, 3, RED);
        steps(RED, 0, 12000);
        steps(ME, 0, 8000);
        GroupActivity page = matchesTab();
        List<String> texts = texts(page);
        int at = texts.indexOf("我参加的竞赛") + 1;
        assertEquals(Arrays.asList("月赛", "月赛简介", "3日后结束", "当前冠军：小红，共12000步", "1人参赛，我未参与",
                "周赛", "周赛简介", "今日结束", "当前冠军：小红，共12000步", "2人参赛，我列第2",
                "春季赛", "春季赛简介", "已结束", "1人参赛，我无名次"), texts.subList(at, texts.size()));
        await(() -> shows(page.allMatchImages.values().iterator().next(), "match.png"));

        loginAs(GANG, null);
        // The third id in the server's key order is the month match, which Gang joins while the
        // page stays as it was.
        long id = server.matches.matches.keySet().toArray(new Long[0])[2];
        assertTrue(declare.joinGroupMatch(gid, id));
        loginAs(ME, null);
        // A pull on the scroll view reloads the cards: the month match now counts two, and the
        // refreshing text is gone.
        pullDown(page.scrollMatches);
        settle();
        texts = texts(page);
        assertTrue(texts.toString(), texts.contains("2人参赛，我未参与"));
        assertFalse(texts.contains("正在刷新…"));
    }

    @Test
    public void creatingAMatchFromTheGroupMenuShowsItInTheMatches() throws Exception {
        GroupActivity page = newMatchFromGroupMenu();
        NewGroupmatchActivity create = titledNewMatch(page);
        // A new match defaults to starting tomorrow and ending eight days out.
        assertTrue(texts(create).containsAll(Arrays.asList("起始日期：" + day(1), "终止日期：" + day(8))));
        Robolectric.buildContentProvider(SnsTest.Gallery.class).create(MediaStore.AUTHORITY);
        // The negative button picks from the gallery, here an item with no file path, which brings
        // the tip that the file could not be obtained.
        SnsTest.Gallery.path = null; // an item with no file
        tap(create, "增加图片");
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        SnsTest.Gallery.picked(create);
        assertEquals("获得图片文件失败", lastTip());
        tap(create, "增加图片");
        // The neutral button takes a photo: the test writes a picture to the output path the
        // camera intent names and returns OK.
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        SnsTest.writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.YELLOW);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        tap(create, "增加图片"); // opened again and cancelled: the picture stays
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        tap(create, "确认创建");
        settle();
        returnTo(page, create);

        Matches.Match m = server.matches.matches.values().iterator().next();
        // The server received the title, the intro, the default days and the picture name the
        // screen chose, and it holds the uploaded file.
        assertEquals(Arrays.asList("端午赛", "三天走三万步", day(1), day(8), create.curPicName),
                Arrays.asList(m.title, m.intro, m.startday, m.endday, m.image));
        assertTrue(server.files.containsKey(m.image));
        List<String> texts = texts(page);
        // The new card ends in 8 days and has no members.
        assertEquals(Arrays.asList("端午赛", "三天走三万步", "8日后结束", "0人参赛，我未参与"),
                texts.subList(texts.indexOf("我参加的竞赛") + 1, texts.size()));
    }

    /**
     * The drawable resource that the row's first child background was created from.
     */
    private static int medal(View row) {
        return shadowOf(((LinearLayout) row).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void matchDetailShowsTheMatchAndStandingsAndJoiningHidesTheButton() throws Exception {
        group();
        match("周赛", -1, 3, RED, GANG, FANG);
        steps(RED, 0, 12000);
        steps(GANG, 0, 9000);
        steps(FANG, -1, 3000);
        steps(ME, 0, 10000);
        GroupmatchDetailActivity detail = detail(matchesTab(), "周赛");
        String dates = declare.shortStringFromTime(declare.stringToDate(day(-1) + " 00:00:00")) + " - "
                + declare.shortStringFromTime(declare.stringToDate(day(3) + " 00:00:00"));
        assertEquals(Arrays.asList("竞赛详情", "周赛", "周赛简介", "计步模式", "火热进行中", dates, "立即加入！",
                "小红", "12000", "小刚", "9000", "小芳", "3000"), texts(detail));
        await(() -> shows(detail.ivLogo, "match.png"));

        tap(detail, "立即加入！");
        settle();
        assertTrue(server.matches.matches.values().iterator().next().members.containsKey(server.users.get(ME).userid));
        assertEquals(Arrays.asList("竞赛详情", "周赛", "周赛简介", "计步模式", "火热进行中", dates,
                "小红", "12000", "小明", "10000", "小刚", "9000", "4", "小芳", "3000"), texts(detail));
        LinearLayout rows = (LinearLayout) ((android.widget.ScrollView) detail.findViewById(195021)).getChildAt(0);
        // The first three rows carry the three medals and the fourth the plain rank background.
        assertEquals(Arrays.asList(R.drawable.metal_first, R.drawable.metal_second, R.drawable.metal_third, R.drawable.rank_back),
                Arrays.asList(medal(rows.getChildAt(0)), medal(rows.getChildAt(1)), medal(rows.getChildAt(2)), medal(rows.getChildAt(3))));
    }

    @Test
    public void matchListByFilterShowsTheTopThreeAndMyPlace() throws Exception {
        group();
        match("春季赛", -5, -1, RED);
        match("周赛", -1, 3, RED, ME, GANG, FANG);
        // A month match starting tomorrow that no one joined.
        match("月赛", 1, 30);
        steps(RED, -3, 5000);
        steps(RED, 0, 12000);
        steps(ME, 0, 10000);
        steps(GANG, 0, 9000);
        steps(FANG, 0, 3000);
        GroupActivity page = matchesTab();

        tap(page, "进行中的竞赛");
        GroupmatchListActivity running = open(page, GroupmatchListActivity.class);
        settle();
        // The running filter also lists the match not yet started; the running match shows the top
        // three and my place, 2nd.
        assertEquals(Arrays.asList("竞赛列表", "月赛", "共0人参与，我暂无名次",
                "周赛", "第1名：小红（12000步）  加油", "第2名：小明（10000步）  加油", "第3名：小刚（9000步）  加油", "共4人参与，我暂列第2"),
                texts(running));
        await(() -> shows(running.allMatchImages.values().iterator().next(), "match.png"));
        running.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        returnTo(page, running);

        tap(page, "已结束的竞赛");
        GroupmatchListActivity ended = open(page, GroupmatchListActivity.class);
        settle();
        // The ended filter counts only Red's day -3, 5000, because today's 12000 falls after the
        // match.
        assertEquals(Arrays.asList("竞赛列表", "春季赛", "第1名：小红（5000步）  加油"), texts(ended));

        // the group page kept its replies: a pull still ends
        pullDown(page.scrollMatches);
        settle();
        assertFalse(texts(page).contains("正在刷新…"));

        // back from a match's detail while the group can't be loaded: the card still opens it
        tap(ended, "春季赛");
        Intent shown = shadowOf(ended).getNextStartedActivity();
        // From here every group query fails.
        server.on("querygroup", req -> { throw new WristServer.Failure("网络错误"); });
        shadowOf(ended).receiveResult(shown, Activity.RESULT_OK, null);
        settle();
        tap(ended, "春季赛");
        // Tapping the card again still opens the detail with the match's group id.
        assertEquals(gid, shadowOf(ended).getNextStartedActivity().getLongExtra("groupid", 0));
    }
}
