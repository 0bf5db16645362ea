package com.synovik.wrist;

import java.util.Date;

// 增加好友请求信息
public class ApplyInfo {
	/**
	 * Fields are package-private; only same-package code fills them.
	 */
	long applyuser = 0;						// 申请用户编号
	String nickname= "";					// 申请用户昵称
	String applydetail = "";				// 申请详情注释
	Date applytime = new Date();			// 申请时间
	int applystatus = -1;					// 申请状态（0待审核，1通过，2驳回，3可申请）
	String applyreply = "";					// 管理员的答复
}
