/*
 * Holds one blog post with its author, text, time, image names, replies and praises; CopyFromOther
 * deep-copies another post and two helpers query the praise list.
 */
package com.synovik.wrist;

import java.util.ArrayList;
import java.util.Date;

// 记录博客的详细信息
public class BlogInfo {
	public long blogid;									// 博客编号
	public UserBase author = new UserBase();			// 发表博客的用户信息
	public String blogword = "";						// 博客发表言论
	public Date blogtime = new Date();					// 博客发表时间
	public long imagecount = 0;							// 博客发表配图的数量
	public long praisecount = 0;						// 博客被点赞（喜欢）的次数
	public long replycount = 0;							// 博客被评论的次数
	public ArrayList<String> imagenames = new ArrayList<String>();			// 图片文件名称
	public ArrayList<BlogReply> replys = new ArrayList<BlogReply>();		// 评论列表
	public ArrayList<BlogPraise> praises = new ArrayList<BlogPraise>();		// 点赞（喜欢）列表

	/**
	 * blogid and the three counters are not copied and keep this object's values; replies and
	 * praises are rebuilt as new objects, so later edits to the source do not show through here.
	 */
	public void CopyFromOther(BlogInfo src) {
		
		int i;
		int len;
		
		author.CopyFromOther(src.author);
		blogword = src.blogword;
		// Copies the millisecond value into this object's own Date instead of sharing the
		// source's.
		blogtime.setTime(src.blogtime.getTime());

		imagenames.clear();
		imagenames.addAll(src.imagenames);
		
		replys.clear();
		len = src.replys.size();
		if (len > 0) {
			for (i = 0; i < len; i++) {
				BlogReply newreply = new BlogReply();
				newreply.CopyFromOther(src.replys.get(i));
				replys.add(newreply);
			}		
		}

		praises.clear();
		len = src.praises.size();
		if (len > 0) {
			for (i = 0; i < len; i++) {
				BlogPraise newpraise = new BlogPraise();
				newpraise.CopyFromOther(src.praises.get(i));
				praises.add(newpraise);
			}
		}
	}
	
	// 判断当前博客是否已赞过
	public boolean hasPraise(long praiseuser) {
		int i, len;
		
		len = praises.size();
		if (len < 1) 
			return false;
		else {
			for (i = 0; i < len; i++) {
				// Matches on user number and stops at the first hit, so duplicate praises do not
				// matter.
				if (praises.get(i).praiseuser == praiseuser)
					return true;
			}
			
			return false;
		}
	}

	// 获取当前博客的喜欢用户，如果有多个，用逗号分隔
	public String praiseUsers() {
		String result = "";
		int num = praises.size();

		if (num >= 1) {
			for (int i = 0; i < num; i++) {
				// Joins names in list order, e.g. praises by A, B and C give "A,B,C"; an empty
				// list gives "".
				result += praises.get(i).username;
				if (i < num - 1)
					result += ",";
			}
		}
		return result;
	}
	
}
