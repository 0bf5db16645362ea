/*
 * Integer codes shared with the wristband server: result codes for replies, and command ids
 * grouped by range (1xxx account, 2xxx pictures, 3xxx community and activity data, 4xxx matches).
 * GlobalDeclare writes a command id into each request's 'commandid' next to the action name. It
 * compares a reply's 'result' with ERR_OK and treats a missing 'result' as ERR_FAILED. The values
 * must match the server's, so changing one breaks that command.
 */
package com.synovik.wrist;

/**
 * 与腕带服务器约定的命令号（'commandid'）与应答结果码（'result'）。
 */
public class ErrDefine {
	// 应答结果
	public static final int ERR_OK = 0;				// 成功
	/**
	 * The client treats any non-zero result as failure, not only this value, and copies the
	 * reply's 'error' text into lastError.
	 */
	public static final int ERR_FAILED = 1;			// 失败，原因见应答的 error

	// 帐号
	public static final int CMDID_LOGIN = 1001;		// 登录
	public static final int CMDID_SENDVCODE = 1002;	// 发送短信验证码
	public static final int CMDID_REGIST = 1003;		// 注册
	/**
	 * This id sets a new password by mobile number plus the texted code. CMDID_CHANGEPWD instead
	 * goes by the logged-in user id.
	 */
	public static final int CMDID_MODIFYPWD = 1004;	// 凭验证码重设密码
	public static final int CMDID_CHANGEPWD = 1005;	// 修改密码
	/**
	 * Also sent with an explicit user id and session, to read another user's profile instead of
	 * one's own.
	 */
	public static final int CMDID_GETUSERINFO = 1006;	// 读取用户资料
	public static final int CMDID_SETAVATAR = 1007;	// 设置头像
	public static final int CMDID_UPLOADLOCATION = 1008;	// 上传位置
	public static final int CMDID_SETUSERINFO = 1009;	// 上传个人资料

	// 社区
	public static final int CMDID_GETGROUPLIST = 3001;	// 社区列表
	public static final int CMDID_QUERYGROUP = 3002;	// 社区详情（含我的申请状态）
	public static final int CMDID_GETGROUPCLASS = 3003;	// 社区分组
	public static final int CMDID_GETGROUPMEMBER = 3004;	// 社区成员
	public static final int CMDID_CREATEGROUP = 3005;	// 创建社区
	public static final int CMDID_DISMISSGROUP = 3006;	// 解散社区
	public static final int CMDID_ADDCLASS = 3007;		// 新增分组
	public static final int CMDID_REMOVECLASS = 3008;	// 删除分组
	public static final int CMDID_SETCLASSNAME = 3009;	// 分组改名
	public static final int CMDID_SETCLASSOFMEMBER = 3010;	// 设置成员的分组
	public static final int CMDID_KICKOUT = 3011;		// 移出成员
	public static final int CMDID_SETGROUPADMIN = 3012;	// 移交管理员
	public static final int CMDID_GETAPPLYINFO = 3013;	// 待处理的加入申请
	public static final int CMDID_DEALAPPLY = 3014;		// 处理加入申请
	public static final int CMDID_APPLYGROUP = 3015;	// 申请加入社区
	public static final int CMDID_EXITGROUP = 3016;		// 退出社区
	public static final int CMDID_GETBLOGS = 3017;		// 社区动态（帖子、图片、点赞、评论）
	public static final int CMDID_SUBMITBLOG = 3018;	// 发布状态
	public static final int CMDID_ADDBLOGPIC = 3019;	// 为状态添加图片
	public static final int CMDID_DELETEBLOG = 3020;	// 删除状态
	public static final int CMDID_PRAISEBLOG = 3021;	// 点赞
	public static final int CMDID_REPLYBLOG = 3022;		// 评论
	public static final int CMDID_GETGROUPRANK = 3023;	// 社区某日的步数排名
	public static final int CMDID_GETSYSICONS = 3024;	// 社区标识模板
	public static final int CMDID_GETALLPLACES = 3025;	// 地区列表
	/**
	 * The four freeze-data ids carry the user's own daily and per-record activity. The server's
	 * group ranks and match ranks are computed from what these uploads send.
	 */
	public static final int CMDID_UPLOADFREEZEDAILY = 3026;	// 上传日数据
	public static final int CMDID_UPLOADFREEZEMINUTE = 3027;	// 上传分钟数据
	public static final int CMDID_DOWNLOADFREEZEDAILY = 3028;	// 下载日数据
	public static final int CMDID_DOWNLOADFREEZEMINUTE = 3029;	// 下载分钟数据

	// 竞赛
	public static final int CMDID_GETALLMATCH = 4001;	// 我所在各社区的竞赛
	public static final int CMDID_LISTGROUPMATCH = 4002;	// 社区的竞赛（含排名）
	public static final int CMDID_QUERYGROUPMATCH = 4003;	// 竞赛详情
	public static final int CMDID_GETMATCHMEMBER = 4004;	// 竞赛的排名与参赛人数
	public static final int CMDID_JOINGROUPMATCH = 4005;	// 参加竞赛
	public static final int CMDID_SUBMITGROUPMATCH = 4006;	// 发起竞赛

	// 图片
	public static final int CMDID_CIRCLEUPPIC = 2001;	// 上传图片
}
