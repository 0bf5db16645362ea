/*
 * Holds one member of a group, with classid linking the member to a GroupClassInfo entry;
 * CopyFromOther copies every field and keeps this object's own jointime Date.
 */
package com.synovik.wrist;

import java.util.Date;

public class GroupMember {
    public long userid;
    public String nickname;
    public String avatarname;
    public long classid;
    public Date jointime;
    public long gender;
    public String announce;

    /**
     * A new member has userid -1, classid 0, a fixed default nickname and avatar file name, and
     * jointime set to the time of construction.
     */
    public GroupMember() {
        userid = -1L;
        nickname = "趣动用户";
        avatarname = "default_avatar.png";
        classid = 0L;
        jointime = new Date();
        gender = 0L;
        announce = "";
    }

    public void CopyFromOther(GroupMember other) {
        userid = other.userid;
        nickname = other.nickname;
        avatarname = other.avatarname;
        classid = other.classid;
        jointime.setTime(other.jointime.getTime());
        gender = other.gender;
        announce = other.announce;
    }
}
