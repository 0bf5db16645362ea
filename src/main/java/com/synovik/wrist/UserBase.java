/*
 * Basic user profile holding an id, nickname and avatar file name, with defaults of -1 and fixed
 * placeholders.
 */
package com.synovik.wrist;

public class UserBase {
    public long userid; //用户ID
    public String nickname; //昵称 
    public String avatarname; //头像名称
    
    public UserBase() {
    	
    	userid = -1;
    	nickname = "趣动用户";
    	avatarname = "default_avatar.png";
    }
    
    /**
     * Copies the fields one by one; the strings are shared references, and a null `other` throws
     * `NullPointerException`.
     */
    public void CopyFromOther(UserBase other) {
    	userid = other.userid;
    	nickname = other.nickname;
    	avatarname = other.avatarname;
    }
}
