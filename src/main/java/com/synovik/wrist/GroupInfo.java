/*
 * Holds one group's details together with its class, member and match lists, and answers lookups
 * over them. A member links to a class only through GroupMember.classid, so the class-name helpers
 * resolve that link with findClassByID. findMemberByID is the linear search that every member
 * lookup builds on. A lookup returns the first match by id, or -1, null or a default string when
 * nothing matches.
 */
package com.synovik.wrist;

import java.util.ArrayList;
import java.util.Date;

public class GroupInfo {
    public long groupid;
    public String groupname;
    public ArrayList<GroupClassInfo> classes;
    public ArrayList<GroupMember> members;
    public ArrayList<GroupMatchInfo> matches;
    public long verifytype;
    public long locationid;
    public long membercount;
    public long groupadmin;
    public Date createtime;
    public Date lastblogtime;
    public String imagefile;
    public String groupintro;
    public long prilevel = 2;       // 加入方式（0为直接加入）
    ApplyInfo myApplyInfo;          // 我对本社区的申请记录

    /**
     * Starts with empty lists, groupadmin -1 and verifytype 2; imagefile and groupintro stay null
     * until assigned.
     */
    public GroupInfo() {
        groupid = 0L;
        groupname = " ";
        classes = new ArrayList<GroupClassInfo>();
        members = new ArrayList<GroupMember>();
        matches = new ArrayList<GroupMatchInfo>();
        verifytype = 2L;
        locationid = 0L;
        membercount = 0L;
        groupadmin = -1L;
        createtime = new Date();
        lastblogtime = new Date();
    }

    // 从另一个社区信息复制数据（不含比赛列表）
    public void CopyFromOther(GroupInfo other) {
        // Strings and numbers are copied directly; prilevel and myApplyInfo keep whatever values
        // this object already holds.
        groupid = other.groupid;
        groupname = other.groupname;
        membercount = other.membercount;

        groupadmin = other.groupadmin;
        verifytype = other.verifytype;
        locationid = other.locationid;
        // setTime keeps this object's own Date instances, so later changes to the other object's
        // dates don't reach this copy; a null date on either side throws NullPointerException.
        createtime.setTime(other.createtime.getTime());
        lastblogtime.setTime(other.lastblogtime.getTime());
        imagefile = other.imagefile;
        groupintro = other.groupintro;

        // Each class, and below each member, is copied into a fresh object through its own
        // CopyFromOther, so the two GroupInfo objects share no list elements.
        classes.clear();
        if (other.classes.size() > 0) {
            for (int i = 0; i < other.classes.size(); i++) {
                GroupClassInfo aclasss = new GroupClassInfo();
                aclasss.CopyFromOther(other.classes.get(i));
                classes.add(aclasss);
            }
        }

        members.clear();
        if (other.members.size() > 0) {
            for (int i = 0; i < other.members.size(); i++) {
                GroupMember amember = new GroupMember();
                amember.CopyFromOther(other.members.get(i));
                members.add(amember);
            }
        }
    }

    // 按id查找班级所在数组下标
    public int findClassByID(long classid) {
        int resault = -1;
        int length = classes.size();
        if (length < 1) return resault;

        // Linear scan that stops at the first hit, so duplicate ids resolve to the lowest index;
        // for example, ids 7, 9, 9 with classid 9 give 1.
        for (int i = 0; i < length; i++) {
            if (classes.get(i).classid == classid) {
                resault = i;
                break;
            }
        }

        return resault;
    }

    // 按id查找用户所在数组下标
    public int findMemberByID(long userid) {
        int resault = -1;
        int length = members.size();
        if (length < 1) return resault;

        for (int i = 0; i < length; i++) {
            if (members.get(i).userid == userid) {
                resault = i;
                break;
            }
        }

        return resault;
    }

    // 根据id查找用户，返回用户指针
    public GroupMember getMemberByID(long userid) {
        // Returns the stored element itself, so edits to it change this group's member list.
        GroupMember resault = null;

        int idx = findMemberByID(userid);
        if (idx > -1) {
            resault = members.get(idx);
        }

        return resault;
    }

    // 根据id获取用户昵称
    public String getMemberNameByID(long userid) {
        // An unknown userid yields an empty string rather than null.
        String resault = "";

        int idx = findMemberByID(userid);
        if (idx > -1) {
            resault = members.get(idx).nickname;
        }

        return resault;
    }

    // 筛选出指定班级的成员列表，classid小于0时返回全部成员
    public ArrayList<GroupMember> getMembersOfClass(long classid) {
        // A negative classid returns the members list itself, not a copy, so a caller that
        // modifies the result modifies the group.
        if (classid < 0) return members;

        // Otherwise a new list collects, in member order, the members whose classid matches
        // exactly; if none match it stays empty.
        ArrayList<GroupMember> resault = new ArrayList<GroupMember>();
        int max = members.size();
        if (max > 0) {
            for (int i = 0; i < max; i++) {
                if (members.get(i).classid == classid || classid == -1) {
                    resault.add(members.get(i));
                }
            }
        }
        return resault;
    }

    // 根据用户id获取班级名称
    public String getUserClassName(long userid) {
        // An unknown user and an unknown class both give an empty string, whereas
        // getUserClassNameByIdx falls back to its ungrouped label.
        String resault = "";

        int lineidx = findMemberByID(userid);
        if (lineidx >= 0 && lineidx < members.size()) {
            int clsidx = findClassByID(members.get(lineidx).classid);
            if (clsidx >= 0 && clsidx < classes.size()) {
                resault = classes.get(clsidx).classname;
            }
        }
        return resault;
    }

    // 根据用户index获取班级名称
    public String getUserClassNameByIdx(int lineidx) {
        String resault = "未分组";

        // lineidx is a position in members, not a userid; a position out of range keeps the
        // default label.
        if (lineidx >= 0 && lineidx < members.size()) {
            int clsidx = findClassByID(members.get(lineidx).classid);
            if (clsidx >= 0 && clsidx < classes.size()) {
                resault = classes.get(clsidx).classname;
            }
        }
        return resault;
    }

    //是否为管理员
    public boolean isAdmin(long userid) {
        // Only one administrator id is stored, so the check is a direct comparison with
        // groupadmin.
        return groupadmin == userid;
    }

    //某个班级里有多少人
    public long memberCountOfClass(long classid) {
        long resault = 0;
        // A negative classid counts all members, matching getMembersOfClass; for example, -5
        // returns members.size().
        if (classid < 0) return members.size();

        int max = members.size();
        if (max > 0) {
            for (int i = 0; i < max; i++) {
                if (members.get(i).classid == classid || classid == -1) resault++;
            }
        }
        return resault;
    }

    public boolean isUserID(long userid) {
        // True when findMemberByID finds the id anywhere in members.
        return findMemberByID(userid) >= 0;
    }

    /**
     * Returns the stored application record, which the constructor never sets, so it is null until
     * assigned.
     */
    public ApplyInfo getMyApplyInfo() {
        return myApplyInfo;
    }
}
