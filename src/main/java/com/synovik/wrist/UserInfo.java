/*
 * Holds the account, session, profile, location and step target for a user. Login, profile reads
 * and location uploads are handed to `GlobalDeclare.getInstance(null)`, with this object passed in
 * or its fields set beforehand.
 */
package com.synovik.wrist;

import com.baidu.location.BDLocation;

import java.util.Date;

public class UserInfo {
    public long userid; //用户ID
    public String mobile;
    public String password;
    
    public boolean loginok;
    public String session; //登录后服务器给出的会话标识
    
    public String nickname; //昵称 
    public Date registtime; //注册时间
    public long gender; //性别（0男1女）
    public String avatarname; //头像名称
    
    public double longitude;//经度
    public double latitude;//纬度
    public long height;//身高
    public long weight;//体重
    public long age;//年龄
    
    public long targetstep;
    public String announce;


	public UserInfo() {
		registtime = new Date();
		userid = -1;
		
		loginok = false;
		
		targetstep = 10000;
		announce = "加油";
		
		nickname = "趣动用户";
		gender = 0;//（0男1女）
		avatarname = " ";
	}
	
	/**
	 * Any value other than 1, including out-of-range ones, gets the second label.
	 */
	public String getGender()
	{		
		if (gender == 1) return "美女";
		else return "帅哥";
	}
    
	/**
	 * 用 mobile 和 password 登录腕带服务器；成功时填好用户资料与会话，loginok 为 true。
	 */
	public void login()
	{
		GlobalDeclare.getInstance(null).loginUser(this);
	}

	/**
	 * 从服务器重新读取用户资料；uid 为0、sess 为空时读自己的资料（用本用户的会话）。
	 */
	public boolean getUserInfo(long uid, String sess)
	{
		return GlobalDeclare.getInstance(null).readUserInfo(this, uid, sess);
	}

	// 记下当前位置并上传到服务器
	public void uploadLocation(BDLocation location)
	{
		// The coordinates are stored on this object before the upload call, which receives no
		// location argument.
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		GlobalDeclare.getInstance(null).uploadLocation();
	}
}
