/*
 * Holds one class within a group, keyed by classid and tied to its groupid; CopyFromOther copies
 * all three fields and shares the name string.
 */
package com.synovik.wrist;

public class GroupClassInfo {
    public long classid;
    public String classname;
    public long groupid;

    public GroupClassInfo() {
        classid = 0L;
        classname = " ";
        groupid = 0L;
    }

    public void CopyFromOther(GroupClassInfo other) {
        classid = other.classid;
        classname = other.classname;
        groupid = other.groupid;
    }
}
