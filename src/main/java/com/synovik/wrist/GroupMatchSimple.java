/*
 * A lighter match record that names its group through groupid and groupname and carries the iamin
 * flag instead of the ranks list and rank fields; CopyFromOther copies every field.
 */
package com.synovik.wrist;

import java.util.Date;

public class GroupMatchSimple {
    public long matchid;
    public long groupid;
    public String groupname;
    public String matchtitle;
    public String matchintro;
    public String matchimage;
    public Date startday;
    public Date endday;
    public int mode;
    public int status;// 0-进行中 1-已结束
    public long target;
    public int membercount;
    public boolean iamin;

    /**
     * Defaults mirror GroupMatchInfo: target 1, status 0, empty strings, and both dates set to the
     * moment of construction.
     */
    public GroupMatchSimple() {
        matchid = 0L;
        groupid = 0L;
        groupname = "";
        matchtitle = "";
        matchintro = "";
        matchimage = "";
        startday = new Date();
        endday = new Date();
        mode = 0;
        status = 0;
        target = 1L;
        membercount = 0;
        iamin = false;
    }

    public void CopyFromOther(GroupMatchSimple other) {
        matchid = other.matchid;
        groupid = other.groupid;
        groupname = other.groupname;
        matchtitle = other.matchtitle;
        matchintro = other.matchintro;
        matchimage = other.matchimage;

        // setTime copies the instants into this object's Date instances, so the two records never
        // share a Date.
        startday.setTime(other.startday.getTime());
        endday.setTime(other.endday.getTime());

        mode = other.mode;
        status = other.status;
        target = other.target;
        membercount = other.membercount;
        iamin = other.iamin;
    }
}
