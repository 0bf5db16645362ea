/*
 * Holds one user's ranking entry. CopyFromOther overwrites all four fields with those of another
 * entry.
 */
package com.synovik.wrist;

public class RankInfo {
    public long userid = -1;
    public String nickname = "趣动用户";
    public String avatarname = "default_avatar.png";
    public long steps = 0;

    public void CopyFromOther(RankInfo info) {
        userid = info.userid;
        nickname = info.nickname;
        avatarname = info.avatarname;
        steps = info.steps;
    }
}
