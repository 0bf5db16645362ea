/*
 * Checks the community's edge cases against the fake server. A refused create shows the server's
 * text and keeps the page open. Empty lists show no rows and no paging link. A non-member gets
 * only the apply action and cannot praise, reply to, or read a closed group. A pending application
 * blocks a second one, both in the group menu and in declare.applyGroup.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the community's tasks rest on. */
public class SnsRulesTest extends SnsTestBase {
    @Test
    public void aFailedRequestTipsWithTheServersText() throws Exception {
        // Another user already owns a group with this name, so the create below collides with it.
        groupOf("13800000002", "小红", "晨跑团", 0);
        SnsActivity hall = openHall();
        hall.findViewById(60009).performClick();
        NewgroupActivity page = open(hall, NewgroupActivity.class);
        ((EditText) page.findViewById(70005)).setText("晨跑团");
        page.ivSysIcons.get(0).performClick();
        ((EditText) page.findViewById(70010)).setText("重名");
        tap(page, "直接加入，不需要管理员验证");
        tap(page, "确认创建");
        settle();
        assertEquals("创建失败，返回错误信息为：社区名称已存在", lastTip());
        // The page stays open for another try, and the server still holds only the first group.
        assertFalse(page.isFinishing());
        assertEquals(1, server.community.groups.size());
    }

    @Test
    public void anEmptyHallShowsNoRowsAndNothingToPage() throws Exception {
        SnsActivity hall = openHall();
        List<String> header = Arrays.asList("牛人社区", "社区大厅", "我的社区");
        // With no groups, the hall shows only its three header texts.
        assertEquals(header, texts(hall));
        tap(hall, "我的社区");
        pullDown(hall.scrollDetail);
        settle();
        // Pulling to refresh the empty my-groups tab leaves it empty, with no rows added.
        assertTrue(hall.mygroups.isEmpty());
        assertEquals(header, texts(hall));
    }

    @Test
    public void anEmptyFeedShowsNoPostsAndNothingToPage() throws Exception {
        groupOf("sampleuser0001", "小明", "我的团", 0);
        GroupActivity page = openGroup(openHall(), "我的团");
        pullDown(page.scrollBlog);
        settle();
        assertTrue(page.blogs.isEmpty());
        List<String> texts = texts(page);
        // An empty feed ends with the 排名 tab and shows no 查看更多 link.
        assertEquals("排名", texts.get(texts.size() - 1));
        assertFalse(texts.contains("查看更多"));
    }

    @Test
    public void aNonMemberMayOnlyApplyNeitherPraiseNorReplyAndNotReadAClosedGroup() throws Exception {
        // One group needs approval (last argument 1), and the other uses 2, which this test treats
        // as closed to non-members.
        long approval = groupOf("13800000002", "小红", "夜跑团", 1);
        declare.submitBlog(approval, "第一次跑");
        long closed = groupOf("13800000002", "小红", "内部团", 2);
        declare.submitBlog(closed, "内部消息");
        SnsActivity hall = openHall();
        GroupActivity page = openGroup(hall, "夜跑团");
        assertEquals(Arrays.asList("申请加入"), menu(page));
        assertTrue(texts(page).contains("第一次跑"));
        // The view tagged 0 is the first post's praise heart. For a non-member it has no click
        // listener, and neither has the reply control in the third child of the post's row.
        View heart = page.scrollBlog.findViewWithTag(0);
        assertFalse(heart.hasOnClickListeners());
        assertFalse(((ViewGroup) ((ViewGroup) heart.getParent().getParent()).getChildAt(2)).getChildAt(0).hasOnClickListeners());

        page.closeMe();
        returnTo(hall, page);
        page = openGroup(hall, "内部团");
        // The closed group's post is neither loaded nor shown.
        assertTrue(page.blogs.isEmpty());
        assertFalse(texts(page).contains("内部消息"));
        assertEquals(Arrays.asList("申请加入"), menu(page));
    }

    @Test
    public void aSecondApplicationWhileOneIsPendingIsNotSent() throws Exception {
        long gid = groupOf("13800000002", "小红", "夜跑团", 1);
        GroupActivity page = openGroup(openHall(), "夜跑团");
        menu(page);
        pick("申请加入");
        typeInDialog("想一起跑");
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        await(() -> "请求已发送，等待审核".equals(lastTip()));
        settle();
        menu(page);
        pick("申请加入");
        assertEquals("您已申请加入该社区，请等待管理员审核", lastTip());
        assertEquals(1, server.community.groups.get(gid).applys.size());
        // Called directly, applyGroup returns 0 and leaves the pending-application message in
        // lastError.
        assertEquals(0, declare.applyGroup(gid, "再来"));
        assertEquals("您的申请正在等待审核", declare.lastError);
    }
}
