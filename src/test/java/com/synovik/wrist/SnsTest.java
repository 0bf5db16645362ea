/*
 * Exercises the community screens end to end against the fake WristServer's community. Setup goes
 * through declare's request methods under users switched by loginAs. The screens are then driven
 * by taps, menus, dialogs and pulls. settle and await wait for the background requests and image
 * loads before texts are read. Screens opened with open are closed back to their caller with
 * returnTo. The Gallery provider answers gallery picks and media scans. COUNT_PER_PAGE is lowered
 * in some tests so that the paging links appear.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import wristserver.Community;
import wristserver.WristServer;

/** What the community offers, each from the module's menu item "牛人社区". */
public class SnsTest extends SnsTestBase {
    /**
     * Three groups with two per page: the hall shows the two newest with a 查看更多 link, and the
     * oldest appears only on the next page.
     */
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
        // Logos load in the background, so the test waits until both shown rows display
        // logo_run.png.
        await(() -> shows(hall.ivLogos.get(0), "logo_run.png") && shows(hall.ivLogos.get(1), "logo_run.png"));

        tap(hall, "查看更多");
        settle();
        assertTrue(texts(hall).contains("晨跑团"));

        // created elsewhere by this user: a pull on the list shows it, and it is among my groups
        assertTrue(declare.createNewGroup("我的团", 0, "logo_run.png", 0, "自己的"));
        // A pull reloads the list from the start, putting the group just created at index 0.
        pullDown(hall.scrollDetail);
        settle();
        assertEquals("我的团", hall.allgroups.get(0).groupname);
        assertTrue(texts(hall).contains("我的团"));
        tap(hall, "我的社区");
        pullDown(hall.scrollDetail);
        settle();
        texts = texts(hall);
        // In the my-groups tab, the user's own group is marked 管理员, and groups the user only
        // created for others' views do not appear.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的团", "管理员")));
        assertFalse(texts.contains("徒步队"));

        tap(hall, "社区大厅");
        // The search field filters by the typed text when the IME search action fires.
        hall.findViewById(61001).requestFocus();
        ((android.widget.EditText) hall.findViewById(61001)).setText("晨");
        ((android.widget.EditText) hall.findViewById(61001)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        texts = texts(hall);
        assertTrue(texts.contains("晨跑团"));
        assertFalse(texts.contains("徒步队"));

        // a refresh that fails keeps the list
        server.on("getgrouplist", req -> { throw new WristServer.Failure("网络错误"); });
        pullDown(hall.scrollDetail);
        settle();
        assertTrue(texts(hall).contains("晨跑团"));
    }

    /** The gallery: hands out the path of the picture a test has put there (no row while there is none). */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between the test and the provider. While it is null, a query returns an empty
         * cursor.
         */
        static String path;

        /** The screen's pick from the gallery is answered with the gallery's item. */
        static void picked(Activity screen) {
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The returned uri is resolved through query, which answers once the provider is
            // registered under MediaStore.AUTHORITY.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The cursor has exactly the columns asked for, with one row holding path, or no row while
         * path is null.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            if (path != null) {
                c.addRow(new Object[] {path});
            }
            return c;
        }
        // the media scan of a camera's output file
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Hands back a file uri for the path given as arg, under Intent.EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * Writes the bytes of picture(color) to a file, as a gallery or camera would leave it.
     */
    static void writePicture(String path, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(picture(color));
        }
    }

    @Test
    public void creatingAGroupWithALogoARegionAndAJoinRule() throws Exception {
        server.community.addIcon("logo_run.png", picture(Color.RED));
        server.community.addIcon("logo_walk.png", picture(Color.BLUE));
        // Three nested places. Choosing item 1 in each of the spinners 70007 to 70009 ends at
        // 440305, which the hall shows as the full path 广东省 深圳市 南山区.
        server.community.addPlace(44, 0, "广东省", 1);
        server.community.addPlace(4403, 44, "深圳市", 2);
        server.community.addPlace(440305, 4403, "南山区", 3);
        SnsActivity hall = openHall();
        await(() -> declare.allfps.size() == 1);
        hall.findViewById(60009).performClick();
        NewgroupActivity page = open(hall, NewgroupActivity.class);
        ((EditText) page.findViewById(70005)).setText("海边跑");
        // Tapping system icon 1 makes logo_walk.png the current logo, while the first icon still
        // shows logo_run.png.
        page.ivSysIcons.get(1).performClick();
        await(() -> shows(page.ivCurLogo, "logo_walk.png") && shows(page.ivSysIcons.get(0), "logo_run.png"));
        for (int id = 70007; id <= 70009; id++) {
            ((Spinner) page.findViewById(id)).setSelection(1);
            // A layout pass after each choice lets the next spinner show the choices for the place
            // just picked.
            layout();
        }
        ((EditText) page.findViewById(70010)).setText("沿着海边");
        tap(page, "需要管理员验证");

        // or an own picture: picked from the gallery, cropped, uploaded (an item with no file tips)
        Gallery.path = null;
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        tap(page, "上传图片");
        Gallery.picked(page);
        // The gallery item has no file behind it, so the pick ends with a tip and no crop.
        assertEquals("获得图片文件失败", lastTip());
        Gallery.path = page.getFilesDir() + "/photo.png";
        writePicture(Gallery.path, Color.GREEN);
        tap(page, "上传图片");
        Gallery.picked(page);
        // The crop request names its output file in EXTRA_OUTPUT. The test writes a picture there,
        // as a crop would, before returning RESULT_OK.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        writePicture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.GREEN);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        // After upload, the logo's file name starts with logo_ followed by the user's id.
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
        // The uploaded logo is stored 128 pixels wide.
        assertEquals(128, BitmapFactory.decodeByteArray(server.files.get(g.logo), 0, server.files.get(g.logo).length).getWidth());
    }

    /** 小红's group with a class, three members, posts with a picture, a praise and a reply, and steps. */
    private long runningGroup() throws Exception {
        server.community.addIcon("logo_run.png", picture(Color.RED));
        server.community.addPlace(44, 0, "广东省", 1);
        server.community.addPlace(4403, 44, "深圳市", 2);
        loginAs("13800000002", "小红");
        assertTrue(declare.createNewGroup("晨跑团", 4403, "logo_run.png", 0, "每天六点"));
        // Only one group exists, so the first key is its id.
        long gid = server.community.groups.keySet().iterator().next();
        assertTrue(declare.addNewClass(gid, "快跑组"));
        long blog = declare.submitBlog(gid, "第一次跑");
        assertTrue(declare.sendPicture("blog1.png", picture(Color.BLUE)) && declare.addBlogPicture(blog, "blog1.png"));
        uploadSteps(12000);
        long me = loginAs("sampleuser0001", "小明").userid;
        // An open group's join returns 2. The approval group in a later test returns 1.
        assertEquals(2, declare.applyGroup(gid, ""));
        declare.submitBlog(gid, "今天跑了五公里");
        loginAs("13800000003", "小刚");
        assertEquals(2, declare.applyGroup(gid, ""));
        assertTrue(declare.PraiseBlog(blog) && declare.ReplyBlog(blog, "加油"));
        declare.submitBlog(gid, "报到");
        loginAs("13800000002", "小红");
        long cls = server.community.groups.get(gid).classes.keySet().iterator().next();
        // The admin places 小明 in the class, which the group page shows as 小明(快跑组).
        assertTrue(declare.setClassOfMember(gid, cls, "" + me));
        // my own steps are uploaded on the way into the community
        declare.initAll();
        FreezeDailyData today = new FreezeDailyData();
        today.steps = 8000;
        // Today's 8000 steps are the ones the rank later shows beside 小明.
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
        // With two posts per page, the newest two show with 查看更多, and the oldest post is left for
        // the next page.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("晨跑团", "3名成员 1个分组", "广东省 深圳市", "每天六点",
                "小刚", "报到", "小明(快跑组)", "今天跑了五公里", "查看更多")));
        assertFalse(texts.contains("第一次跑"));
        await(() -> shows(page.ivLogo, "logo_run.png"));

        tap(page, "查看更多");
        settle();
        texts = texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("报到", "第一次跑", "小刚：加油")));
        // The oldest post, third in the list, was praised by 小刚 only.
        assertEquals("小刚", page.blogs.get(2).praiseUsers());
        await(() -> shows(page.allBlogImages.get("blog1.png"), "blog1.png"));

        // A post made elsewhere appears first after a pull, and the list then holds three posts.
        assertTrue(declare.submitBlog(page.curGroup.groupid, "刚到家") > 0);
        pullDown(page.scrollBlog);
        settle();
        assertEquals("刚到家", page.blogs.get(0).blogword);
        assertEquals(3, page.blogs.size());
        assertTrue(texts(page).contains("刚到家"));

        tap(page, "成员");
        assertTrue(texts(page).containsAll(Arrays.asList("小红", "小明", "小刚", "所有分组（3名成员）")));
        // Choosing class 1 limits the member list to 快跑组, so 小红, who has no class, disappears.
        page.spClasses.setSelection(1);
        layout();
        texts = texts(page);
        assertTrue(texts.toString(), texts.contains("小明") && texts.contains("快跑组（1名成员）"));
        assertFalse(texts.contains("小红"));

        tap(page, "排名");
        texts = texts(page);
        // a page of two: the most steps first
        assertEquals(Arrays.asList("小红", "12000", "小明", "8000"), texts.subList(texts.indexOf("所有分组（3名成员）") + 1, texts.size()));
        // Rank by class: the reload is awaited until only the class's single member remains, then
        // laid out again before reading.
        page.spRank.setSelection(1);
        layout();
        await(() -> page.ranks.size() == 1);
        layout();
        assertTrue(texts(page).contains("8000"));
        assertFalse(texts(page).contains("12000"));
    }

    private static NewblogActivity newPost(GroupActivity page, String text) {
        // The first menu entry must be 发布状态, which only members get.
        assertEquals("发布状态", menu(page).get(0));
        pick("发布状态");
        NewblogActivity post = open(page, NewblogActivity.class);
        ((EditText) post.findViewById(90003)).setText(text);
        return post;
    }

    @Test
    public void postingAStatusWithAndWithoutAPicture() throws Exception {
        groupOf("sampleuser0001", "小明", "晨跑团", 0);
        GroupActivity page = openGroup(openHall(), "晨跑团");
        NewblogActivity post = newPost(page, "第一次跑");
        tap(post, "发布");
        settle();
        returnTo(page, post);
        assertEquals("第一次跑", page.blogs.get(0).blogword);
        assertTrue(texts(page).contains("第一次跑"));

        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        post = newPost(page, "看风景");
        Gallery.path = null; // an item with no file
        tap(post, "增加图片");
        // The negative button chooses the gallery; the empty item then tips.
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        Gallery.picked(post);
        assertEquals("获得图片文件失败", lastTip());
        tap(post, "增加图片");
        // The neutral button takes a camera shot. The test writes the file the camera intent
        // names, then returns RESULT_OK.
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.GREEN);
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        tap(post, "增加图片"); // opened again and cancelled: the picture stays
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        tap(post, "发布");
        settle();
        returnTo(page, post);
        BlogInfo top = page.blogs.get(0);
        assertEquals("看风景", top.blogword);
        assertEquals(1, top.imagecount);
        // The post's picture was uploaded to the server under the image name recorded in the post.
        assertTrue(server.files.containsKey(top.imagenames.get(0)));
        assertTrue(texts(page).containsAll(Arrays.asList("看风景", "第一次跑")));
        await(() -> shows(page.allBlogImages.get(top.imagenames.get(0)), top.imagenames.get(0)));
    }

    @Test
    public void praisingAndReplyingUpdateTheCounts() throws Exception {
        loginAs("sampleuser0001", "小明");
        long gid = groupOf("13800000002", "小红", "晨跑团", 0);
        declare.submitBlog(gid, "第一次跑");
        GroupActivity page = openGroup(openHall(), "晨跑团");
        assertEquals("申请加入", menu(page).get(0));
        pick("申请加入");
        // Applying to an open group makes the user a member at once, which enables praise and
        // reply.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(page.iammember);

        View heart = page.scrollBlog.findViewWithTag(0);
        heart.performClick();
        settle();
        assertEquals(1, page.blogs.get(0).praisecount);
        assertTrue(texts(page).containsAll(Arrays.asList("小明", "1")));
        // A post the user has praised no longer accepts another praise.
        assertFalse(page.scrollBlog.findViewWithTag(0).hasOnClickListeners());

        // The reply control is the first child of the third child in the post's row, two levels
        // above the heart.
        View reply = ((ViewGroup) ((ViewGroup) heart.getParent().getParent()).getChildAt(2)).getChildAt(0);
        reply.performClick();
        typeInDialog("好样的");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        await(() -> page.blogs.get(0).replycount == 1);
        settle();
        assertTrue(texts(page).contains("小明：好样的"));
    }

    @Test
    public void joiningAnOpenGroupAtOnce() throws Exception {
        groupOf("13800000002", "小红", "晨跑团", 0);
        GroupActivity page = openGroup(openHall(), "晨跑团");
        assertEquals(Arrays.asList("申请加入"), menu(page));
        pick("申请加入");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(server.community.groups.values().iterator().next().members.containsKey(declare.userInfo.userid));
        assertTrue(texts(page).contains("2名成员 0个分组"));
        // A member's menu offers posting, a contest, a separator and leaving.
        assertEquals(Arrays.asList("发布状态", "发起竞赛", "--------", "退出社区"), menu(page));
    }

    @Test
    public void applyingToAGroupThatTheAdminApprovesOrRejects() throws Exception {
        groupOf("13800000002", "小红", "夜跑团", 1);
        loginAs("13800000003", "小刚");
        SnsActivity hall = openHall();
        GroupActivity page = openGroup(hall, "夜跑团");
        menu(page);
        pick("申请加入");
        typeInDialog("想一起跑");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        await(() -> "请求已发送，等待审核".equals(lastTip()));
        settle();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        returnTo(hall, page);
        long gid = page.curGroup.groupid;
        loginAs("13800000003", "小刚");
        // Here applyGroup returns 1, leaving a second application for the admin to handle.
        assertEquals(1, declare.applyGroup(gid, "也想加入"));

        // the admin: group page, management, applications
        loginAs("13800000002", "小红");
        page = openGroup(hall, "夜跑团");
        menu(page);
        pick("社区管理");
        GroupManagerActivity manager = open(page, GroupManagerActivity.class);
        settle();
        tap(manager, "处理加入申请");
        GroupapplyActivity applys = open(manager, GroupapplyActivity.class);
        settle();
        // The positive button accepts 想一起跑 with the reply 欢迎, and that application leaves the
        // list.
        tap(applys, "想一起跑");
        typeInDialog("欢迎");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertFalse(texts(applys).toString().contains("想一起跑"));
        tap(applys, "也想加入");
        typeInDialog("人满了");
        // The neutral button rejects 也想加入 with the reply 人满了, after which no application is left.
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        settle();
        assertTrue(texts(applys).contains("目前无人申请加入本社区"));

        // the applicants see the outcome
        loginAs("sampleuser0001", "小明");
        page = openGroup(hall, "夜跑团");
        // The accepted applicant is now a member.
        assertTrue(page.iammember);
        loginAs("13800000003", "小刚");
        page = openGroup(hall, "夜跑团");
        menu(page);
        pick("申请加入");
        // The rejected applicant is shown the admin's reply when applying again.
        assertEquals("您的申请被驳回，管理员反馈信息为：【人满了】，是否再次申请？",
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Opens the group's management screen from its menu and waits for it to load.
     */
    private static GroupManagerActivity manage(GroupActivity page) throws InterruptedException {
        menu(page);
        pick("社区管理");
        GroupManagerActivity manager = open(page, GroupManagerActivity.class);
        settle();
        return manager;
    }

    @Test
    public void exitingAGroupAndDismissingOnesOwn() throws Exception {
        long gid = groupOf("13800000002", "小红", "晨跑团", 0);
        loginAs("sampleuser0001", "小明");
        assertEquals(2, declare.applyGroup(gid, ""));
        long mine = groupOf("sampleuser0001", "小明", "我的团", 0);
        SnsActivity hall = openHall();
        GroupActivity page = openGroup(hall, "晨跑团");
        menu(page);
        pick("退出社区");
        // Leaving must be confirmed in a dialog that names the group.
        assertEquals("请确认是否退出社区：晨跑团", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("退出社区请求已提交成功", lastTip());
        returnTo(hall, page);
        assertFalse(server.community.groups.get(gid).members.containsKey(declare.userInfo.userid));

        page = openGroup(hall, "我的团");
        GroupManagerActivity manager = manage(page);
        tap(manager, "解散社区");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Dismissing closes the management screen once the server has answered. The group is then
        // gone from the server and from the hall.
        await(manager::isFinishing);
        returnTo(page, manager);
        returnTo(hall, page);
        assertFalse(server.community.groups.containsKey(mine));
        assertFalse(texts(hall).contains("我的团"));
    }

    /**
     * Checks the switch that is the first child of the row holding the first view with this name.
     */
    private static void select(GroupManagerActivity manager, String name) {
        ArrayList<View> found = new ArrayList<View>();
        manager.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((Switch) ((ViewGroup) found.get(0).getParent()).getChildAt(0)).setChecked(true);
    }

    /**
     * Reads the label at this position in the class spinner, which holds the class name and its
     * member count.
     */
    private static String spinnerItem(GroupManagerActivity manager, int position) {
        return ((Spinner) manager.findViewById(180003)).getAdapter().getItem(position).toString();
    }

    /**
     * A layout pass lets the member list follow the new choice.
     */
    private static void spinnerTo(GroupManagerActivity manager, int position) {
        ((Spinner) manager.findViewById(180003)).setSelection(position);
        layout();
    }

    @Test
    public void managingClassesMembersAndTheAdminRole() throws Exception {
        long gid = groupOf("sampleuser0001", "小明", "我的团", 0);
        loginAs("13800000002", "小红");
        declare.applyGroup(gid, "");
        loginAs("13800000003", "小刚");
        declare.applyGroup(gid, "");
        GroupActivity page = openGroup(openHall(), "我的团");
        GroupManagerActivity manager = manage(page);

        tap(manager, "新增分组");
        typeInDialog("快跑组");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        spinnerTo(manager, 1);
        tap(manager, "重命名分组");
        typeInDialog("飞毛腿");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("飞毛腿（0名成员）", spinnerItem(manager, 1));

        spinnerTo(manager, 0);
        // Position 0 lists every member, so both can be selected before moving them into 飞毛腿.
        select(manager, "小红");
        select(manager, "小刚");
        tap(manager, "设置人员分组");
        pick("飞毛腿");
        settle();
        spinnerTo(manager, 1);
        assertTrue(texts(manager).containsAll(Arrays.asList("飞毛腿（2名成员）", "小红", "小刚")));

        select(manager, "小刚");
        tap(manager, "踢出所选人员");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        // Kicking 小刚 leaves one member in the class, and 小刚 disappears from the screen.
        assertEquals("飞毛腿（1名成员）", spinnerItem(manager, 1));
        assertFalse(texts(manager).contains("小刚"));

        spinnerTo(manager, 1);
        tap(manager, "删除分组");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        settle();
        // Deleting the class leaves its member unclassed (小红(未分组)) and the group with two members
        // and no classes.
        assertTrue(texts(manager).containsAll(Arrays.asList("所有分组（2名成员）", "小红(未分组)")));
        assertTrue(server.community.groups.get(gid).classes.isEmpty());

        select(manager, "小红");
        tap(manager, "移交管理员");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Handing over the admin role closes the management screen. The old admin then loses 社区管理
        // from the menu.
        await(manager::isFinishing);
        returnTo(page, manager);
        assertEquals("小红", server.community.groups.get(gid).admin.nickname);
        assertFalse(menu(page).contains("社区管理"));
    }
}
