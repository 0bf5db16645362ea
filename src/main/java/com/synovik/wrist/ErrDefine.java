package com.synovik.wrist;

/**
 * 与腕带服务器约定的命令号（'commandid'）与应答结果码（'result'）。
 */
public class ErrDefine {
	// 应答结果
	public static final int ERR_OK = 0;				// 成功
	public static final int ERR_FAILED = 1;			// 失败，原因见应答的 error

	// 帐号
	public static final int CMDID_LOGIN = 1001;		// 登录
	public static final int CMDID_SENDVCODE = 1002;	// 发送短信验证码
	public static final int CMDID_REGIST = 1003;		// 注册
	public static final int CMDID_MODIFYPWD = 1004;	// 凭验证码重设密码
	public static final int CMDID_CHANGEPWD = 1005;	// 修改密码
	public static final int CMDID_GETUSERINFO = 1006;	// 读取用户资料
	public static final int CMDID_SETAVATAR = 1007;	// 设置头像
	public static final int CMDID_UPLOADLOCATION = 1008;	// 上传位置
	public static final int CMDID_SETUSERINFO = 1009;	// 上传个人资料

	// 图片
	public static final int CMDID_CIRCLEUPPIC = 2001;	// 上传图片
}
