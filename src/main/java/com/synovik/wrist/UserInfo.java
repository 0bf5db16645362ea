package com.synovik.wrist;

import java.util.Date;

public class UserInfo {
    public long userid; //用户ID
    public String mobile;
    public String password;
    
    public boolean loginok;
    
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


	/**
	 * Defaults are not logged in, ID -1 and a step target of 10000. registtime starts as the
	 * construction time.
	 */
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
	
	public String getGender()
	{		
		// Any value other than 1 gives the male label.
		if (gender == 1) return "美女";
		else return "帅哥";
	}
    
}
