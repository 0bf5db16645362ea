package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.FileOutputStream;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import wristserver.Community;

/** The community's jobs, each from the module's menu item "牛人社区". */
public class SnsJobsTest extends SnsTestBase {
    @Test
    public void hallListsAllAndMyGroupsRefreshesPagesSearchesAndLoadsLogos() throws Exception {
        server.community.addIcon("logo_run.png", picture(Color.RED));
        loginAs("13800000002", "小红");
        assertTrue(declare.createNewGroup("晨跑团", 0, "logo_run.png", 0, "每天六点"));
        assertTrue(declare.createNewGroup("夜跑团", 0, "logo_run.png", 1, "下班一起跑"));
        assertTrue(declare.createNewGroup("徒步队", 0, "logo_run.png", 0, "周末爬山"));
        declare.COUNT_PER_PAGE = 2;

        SnsActivity hall = openHall();
        List<String> texts = texts(hall);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("徒步队", "夜跑团", "下班一起跑", "查看更多")));
        assertFalse(texts.contains("晨跑团"));
        await(() -> hall.ivLogos.get(0).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) hall.ivLogos.get(1).getDrawable()).getBitmap() == declare.getBitmapFromMemCache("logo_run.png"));

        tap(hall, "查看更多");
        settle();
        assertTrue(texts(hall).contains("晨跑团"));

        // created elsewhere by this user: a pull on the list shows it, and it is among my groups
        assertTrue(declare.createNewGroup("我的团", 0, "logo_run.png", 0, "自己的"));
        pullDown(hall.scrollDetail);
        settle();
        assertEquals("我的团", hall.allgroups.get(0).groupname);
        assertTrue(texts(hall).contains("我的团"));
        tap(hall, "我的社区");
        pullDown(hall.scrollDetail);
        settle();
        texts = texts(hall);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的团", "管理员")));
        assertFalse(texts.contains("徒步队"));

        tap(hall, "社区大厅");
        hall.findViewById(61001).requestFocus();
        ((android.widget.EditText) hall.findViewById(61001)).setText("晨");
        ((android.widget.EditText) hall.findViewById(61001)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        texts = texts(hall);
        assertTrue(texts.contains("晨跑团"));
        assertFalse(texts.contains("徒步队"));
    }

    /** The gallery: hands out the path of the picture a test has put there. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    static void writePicture(String path, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(picture(color));
        }
    }

    @Test
    public void creatingAGroupWithALogoARegionAndAJoinRule() throws Exception {
        server.community.addIcon("logo_run.png", picture(Color.RED));
        server.community.addIcon("logo_walk.png", picture(Color.BLUE));
        server.community.addPlace(44, 0, "广东省", 1);
        server.community.addPlace(4403, 44, "深圳市", 2);
        server.community.addPlace(440305, 4403, "南山区", 3);
        SnsActivity hall = openHall();
        await(() -> declare.allfps.size() == 1);
        hall.findViewById(60009).performClick();
        NewgroupActivity page = open(hall, NewgroupActivity.class);
        ((EditText) page.findViewById(70005)).setText("海边跑");
        page.ivSysIcons.get(1).performClick();
        await(() -> page.ivCurLogo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page.ivCurLogo.getDrawable()).getBitmap() == declare.getBitmapFromMemCache("logo_walk.png"));
        for (int id = 70007; id <= 70009; id++) {
            ((Spinner) page.findViewById(id)).setSelection(1);
            layout();
        }
        ((EditText) page.findViewById(70010)).setText("沿着海边");
        tap(page, "需要管理员验证");

        // or an own picture: picked from the gallery, cropped, uploaded
        Gallery.path = page.getFilesDir() + "/photo.png";
        writePicture(Gallery.path, Color.GREEN);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        tap(page, "上传图片");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        writePicture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.GREEN);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        await(() -> page.curLogoFilename.startsWith("logo_" + declare.userInfo.userid));
        settle();

        tap(page, "确认创建");
        settle();
        returnTo(hall, page);
        assertTrue(texts(hall).containsAll(Arrays.asList("海边跑", "广东省 深圳市 南山区", "管理员", "沿着海边")));
        Community.Group g = server.community.groups.values().iterator().next();
        assertEquals(440305, g.placeid);
        assertEquals(1, g.verifytype);
        assertEquals(page.curLogoFilename, g.logo);
        assertEquals(128, BitmapFactory.decodeByteArray(server.files.get(g.logo), 0, server.files.get(g.logo).length).getWidth());
    }

    /** 小红's group with a class, three members, posts with a picture, a praise and a reply, and steps. */
    private long runningGroup() throws Exception {
        server.community.addIcon("logo_run.png", picture(Color.RED));
        server.community.addPlace(44, 0, "广东省", 1);
        server.community.addPlace(4403, 44, "深圳市", 2);
        loginAs("13800000002", "小红");
        assertTrue(declare.createNewGroup("晨跑团", 4403, "logo_run.png", 0, "每天六点"));
        long gid = server.community.groups.keySet().iterator().next();
        assertTrue(declare.addNewClass(gid, "快跑组"));
        long blog = declare.submitBlog(gid, "第一次跑");
        assertTrue(declare.sendPicture("blog1.png", picture(Color.BLUE)) && declare.addBlogPicture(blog, "blog1.png"));
        uploadSteps(12000);
        long me = loginAs("sampleuser0001", "小明").userid;
        assertEquals(2, declare.applyGroup(gid, ""));
        declare.submitBlog(gid, "今天跑了五公里");
        loginAs("13800000003", "小刚");
        assertEquals(2, declare.applyGroup(gid, ""));
        assertTrue(declare.PraiseBlog(blog) && declare.ReplyBlog(blog, "加油"));
        declare.submitBlog(gid, "报到");
        loginAs("13800000002", "小红");
        long cls = server.community.groups.get(gid).classes.keySet().iterator().next();
        assertTrue(declare.setClassOfMember(gid, cls, "" + me));
        // my own steps are uploaded on the way into the community
        declare.initAll();
        FreezeDailyData today = new FreezeDailyData();
        today.steps = 8000;
        declare.arrayFreezeDailyData.add(today);
        declare.writeFreezeData();
        return gid;
    }

    @Test
    public void groupPageShowsHeaderFeedMembersAndRank() throws Exception {
        runningGroup();
        declare.COUNT_PER_PAGE = 2;
        GroupActivity page = openGroup(openHall(), "晨跑团");
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("晨跑团", "3名成员 1个分组", "广东省 深圳市", "每天六点",
                "小刚", "报到", "小明(快跑组)", "今天跑了五公里", "查看更多")));
        assertFalse(texts.contains("第一次跑"));
        await(() -> page.ivLogo.getDrawable() instanceof BitmapDrawable);

        tap(page, "查看更多");
        settle();
        texts = texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("报到", "第一次跑", "小刚：加油")));
        assertEquals("小刚", page.blogs.get(2).praiseUsers());
        await(() -> page.allBlogImages.get("blog1.png").getDrawable() instanceof BitmapDrawable);

        assertTrue(declare.submitBlog(page.curGroup.groupid, "刚到家") > 0);
        pullDown(page.scrollBlog);
        settle();
        assertEquals("刚到家", page.blogs.get(0).blogword);
        assertEquals(3, page.blogs.size());
        assertTrue(texts(page).contains("刚到家"));

        tap(page, "成员");
        assertTrue(texts(page).containsAll(Arrays.asList("小红", "小明", "小刚", "所有分组（3名成员）")));
        page.spClasses.setSelection(1);
        layout();
        texts = texts(page);
        assertTrue(texts.toString(), texts.contains("小明") && texts.contains("快跑组（1名成员）"));
        assertFalse(texts.contains("小红"));

        tap(page, "排名");
        texts = texts(page);
        // a page of two: the most steps first
        assertEquals(Arrays.asList("小红", "12000", "小明", "8000"), texts.subList(texts.indexOf("所有分组（3名成员）") + 1, texts.size()));
        page.spRank.setSelection(1);
        layout();
        await(() -> page.ranks.size() == 1);
        layout();
        assertTrue(texts(page).contains("8000"));
        assertFalse(texts(page).contains("12000"));
    }
}
