/*
 * Records one reply to a blog post: the user, their name, the text and its time; CopyFromOther
 * copies the time into this object's own Date.
 */
package com.synovik.wrist;

import java.util.Date;

// 记录博客的评论列表
public class BlogReply {
	public long replyuser = -1;						// 评论用户的编号
	public String username = "";					// 评论用户的姓名
	public String replybody = "";					// 评论的注释内容
	public Date replytime = new Date();				// 评论的时间
	
	public void CopyFromOther(BlogReply src) {
		
		replyuser = src.replyuser;
		username = src.username;
		replybody = src.replybody;
		replytime.setTime(src.replytime.getTime());

	}
	
}
