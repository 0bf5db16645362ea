/*
 * Records who praised a blog post and when; CopyFromOther copies the time value into this object's
 * own Date.
 */
package com.synovik.wrist;

import java.util.Date;

// 记录博客的点赞列表
public class BlogPraise {
	public long praiseuser = -1;					// 点赞的用户编号
	public String username = "";					// 点赞的用户姓名
	public Date praisetime = new Date();			// 点赞操作的时间
	
	public void CopyFromOther(BlogPraise src) {
		
		praiseuser = src.praiseuser;
		username = src.username;
		praisetime.setTime(src.praisetime.getTime());
		
	}

}
