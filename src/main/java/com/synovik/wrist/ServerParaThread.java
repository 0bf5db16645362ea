/*
 * Runs one community request on a worker thread, chosen by pt, and reports to the community page.
 * The constructors chain so that id1, id2, id3 and text carry each request's arguments. run calls
 * GlobalDeclare and stores results in its snsGroups. It then sends the ok message, or posts onFail
 * to the main thread, or sends the fail message.
 */
package com.synovik.wrist;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 社区页的后台请求（PT_* 类型）：调用 GlobalDeclare 的同步请求，结果放入 declare.snsGroups，
 * 再以 SNS_* 消息发给社区页（setSnsGroupInfoHandler 登记的 handler）。
 * 给了 onFail 的请求失败时，onFail 在主线程执行，不再发失败消息。
 */
public class ServerParaThread implements Runnable {
	/**
	 * Meaning depends on pt: a group or blog id, a paging start and count, or group, class and
	 * date for ranks.
	 */
	long id1, id2, id3;
	int pt;
	String session, text;
	Runnable onFail;

	public ServerParaThread(long id, int pt, String session) {
		this.id1 = id;
		this.pt = pt;
		this.session = session;
	}

	public ServerParaThread(long from, long count, int pt, String session) {
		this(from, pt, session);
		this.id2 = count;
	}

	/**
	 * Chains through the from/count constructor, so groupid lands in id1 and classid in id2.
	 */
	public ServerParaThread(long groupid, long classid, long qtime, int pt, String session) {
		this(groupid, classid, pt, session);
		this.id3 = qtime;
	}

	public ServerParaThread(long id, int pt, String session, String text) {
		this(id, pt, session);
		this.text = text;
	}

	public ServerParaThread(long id, int pt, String session, String text, Runnable onFail) {
		this(id, pt, session, text);
		this.onFail = onFail;
	}

	// qtime 为 yyyymmdd 形式的日期
	private static ArrayList<RankInfo> getRank(GlobalDeclare declare, long groupid, long classid, long qtime) {
		// Splits qtime into year with /10000, month with /100%100 and day with %100.
		return declare.getGroupRank(groupid, classid, declare.COUNT_PER_PAGE, (int) (qtime / 10000), (int) (qtime / 100 % 100), (int) (qtime % 100));
	}

	@Override
	public void run() {
		GlobalDeclare declare = GlobalDeclare.getInstance(null);
		SnsGroups sns = declare.snsGroups;
		int okCode = -1, failCode = -1;
		boolean ok = false;
		switch (pt) {
		case GlobalDeclare.PT_GET_GROUPDETAIL:
			// 社区、分组、成员、竞赛、第一页帖子和今天的排名（id1 为社区）
			okCode = GlobalDeclare.SNS_GET_GROUPINFO_SUCCESS;
			failCode = GlobalDeclare.SNS_GET_GROUPINFO_FAILED;
			// Zeroed first so that a missing group leaves cntGroups at 0.
			sns.cntGroups = 0;
			GroupInfo g = declare.queryGroup(id1);
			if (g != null) {
				declare.getGroupClass(g);
				declare.getGroupMember(g);
				declare.listGroupMatch(g);
				ArrayList<BlogInfo> blogs = declare.getGroupBlogsAndAllInfo(id1, 0, declare.COUNT_PER_PAGE);
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				// Today is packed as year*10000 + month*100 + day; Calendar's MONTH counts from
				// zero, hence the +1.
				ArrayList<RankInfo> ranks = getRank(declare, id1, 0,
						cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH));
				// Null results become empty lists, so both fields stay non-null after a found
				// group.
				sns.blogs = blogs != null ? blogs : new ArrayList<BlogInfo>();
				sns.ranks = ranks != null ? ranks : new ArrayList<RankInfo>();
				sns.curGroup = g;
				sns.cntGroups = 1;
				ok = true;
			}
			break;
		case GlobalDeclare.PT_APPEND_BLOG:
			// 当前社区的帖子：只给条数时（id2 为0）从头重取 id1 条，否则从第 id1 条起取 id2 条接在已有的后面
			okCode = GlobalDeclare.SNS_GET_BLOG_OK;
			failCode = GlobalDeclare.SNS_GET_BLOG_FAILED;
			// Example: (20, 0) fetches 20 blogs from the start and replaces the list; (20, 10)
			// fetches 10 from position 20 and merges them. Uses curGroup, so a group detail
			// request must have set it first.
			long from = id2 > 0 ? id1 : 0;
			ArrayList<BlogInfo> page = declare.getGroupBlogsAndAllInfo(sns.curGroup.groupid, from, id2 > 0 ? id2 : id1);
			if (page != null) {
				if (from > 0) {
					// Merges into a copy, skipping blogs whose blogid is already held, then swaps
					// the new list in.
					ArrayList<BlogInfo> all = new ArrayList<BlogInfo>(sns.blogs);
					for (BlogInfo b : page) {
						boolean held = false;
						for (BlogInfo a : sns.blogs) held |= a.blogid == b.blogid;
						if (!held) all.add(b);
					}
					page = all;
				}
				sns.blogs = page;
				ok = true;
			}
			break;
		case GlobalDeclare.PT_GET_GROUPMATCHES:
			// 应答与帖子相同，社区页据此结束两个列表的刷新
			okCode = GlobalDeclare.SNS_GET_BLOG_OK;
			failCode = GlobalDeclare.SNS_GET_BLOG_FAILED;
			// Counts as success whatever listGroupMatch returns.
			declare.listGroupMatch(sns.curGroup);
			ok = true;
			break;
		case GlobalDeclare.PT_PRAISE_BLOG:
			okCode = GlobalDeclare.SNS_PRAISE_CHECKIN_OK;
			failCode = GlobalDeclare.SNS_PRAISE_CHECKIN_FAILED;
			ok = declare.PraiseBlog(id1);
			break;
		case GlobalDeclare.PT_REPLY_CHECKIN:
			// 评论成功与点赞成功一样：重取帖子
			okCode = GlobalDeclare.SNS_PRAISE_CHECKIN_OK;
			failCode = GlobalDeclare.SNS_REPLY_CHECKIN_FAILED;
			ok = declare.ReplyBlog(id1, text);
			break;
		case GlobalDeclare.PT_GET_RANK:
			// 排名没有失败消息
			okCode = GlobalDeclare.SNS_PROVIDE_RANK_OK;
			ArrayList<RankInfo> ranks = getRank(declare, id1, id2, id3);
			if (ranks != null) {
				sns.ranks = ranks;
				ok = true;
			}
			break;
		case GlobalDeclare.PT_EXIT_GROUP:
			okCode = GlobalDeclare.SNS_EXIT_GROUP_OK;
			failCode = GlobalDeclare.SNS_EXIT_GROUP_FAILED;
			ok = declare.exitGroup(id1);
			break;
		case GlobalDeclare.PT_APPLY_GROUP:
			// 1：等待审核，2：已直接加入
			okCode = GlobalDeclare.SNS_MATCH_APPLY_OK;
			failCode = GlobalDeclare.SNS_MATCH_APPLY_FAILED;
			int result = declare.applyGroup(id1, text);
			// Any other applyGroup result counts as failure.
			ok = result == 1 || result == 2;
			break;
		}
		// While failCode is still -1, as for ranks or an unknown pt, a failure without onFail
		// sends nothing.
		if (ok) {
			declare.sendMsgToSnsGroupInfo(okCode, "");
		} else if (onFail != null) {
			new Handler(Looper.getMainLooper()).post(onFail);
		} else if (failCode >= 0) {
			declare.sendMsgToSnsGroupInfo(failCode, "");
		}
	}
}
