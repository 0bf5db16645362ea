/*
 * Holds one group match with its date range, target and ordered ranks list. refreshInfoByRank
 * derives membercount and myrank from that list, and remainDay feeds remainString for the
 * countdown text.
 */
package com.synovik.wrist;

import java.util.ArrayList;
import java.util.Date;

public class GroupMatchInfo {
    public long matchid;
    public long createuser;
    public String matchtitle;
    public String matchintro;
    public String matchimage;
    public Date startday;
    public Date endday;
    public int mode;
    public int status;// 0-进行中 1-已结束
    public long target;
    public int membercount;
    public long myrank;
    public ArrayList<MatchStepInfo> ranks;

    /**
     * Sets target to 1 and myrank to -1, the same value refreshInfoByRank uses for "not ranked".
     */
    public GroupMatchInfo() {
        matchid = 0L;
        createuser = 0L;
        matchtitle = "";
        matchintro = "";
        matchimage = "";
        startday = new Date();
        endday = new Date();
        mode = 0;
        status = 0;
        target = 1L;
        membercount = 0;
        myrank = -1L;
        ranks = new ArrayList<MatchStepInfo>();
    }

    public void CopyFromOther(GroupMatchInfo other) {
        matchid = other.matchid;
        createuser = other.createuser;
        matchtitle = other.matchtitle;
        matchintro = other.matchintro;
        matchimage = other.matchimage;

        // Dates are copied into this object's own Date instances and ranks into fresh
        // MatchStepInfo objects, so the copy shares no dates or rank entries with the source.
        startday.setTime(other.startday.getTime());
        endday.setTime(other.endday.getTime());
        mode = other.mode;
        status = other.status;
        target = other.target;
        membercount = other.membercount;
        myrank = other.myrank;

        ranks.clear();
        if (other.ranks.size() > 0) {
            for (int i = 0; i < other.ranks.size(); i++) {
                MatchStepInfo astep = new MatchStepInfo();
                astep.CopyFromOther(other.ranks.get(i));
                ranks.add(astep);
            }
        }
    }

    //根据rank里面的信息更新比赛的基本信息
    public void refreshInfoByRank(long myid) {
        // The order of ranks is the ranking. myrank is the 1-based position of the first entry
        // whose memberid equals myid, so myid at index 2 gives 3; if myid is absent it stays -1.
        // membercount is reset to the list size on each call.
        membercount = ranks.size();
        myrank = -1L;

        if (membercount > 0) {
            for (int i = 0; i < membercount; i++) {
                if (ranks.get(i).memberid == myid) {
                    myrank = i + 1;
                    break;
                }
            }
        }
    }

    //剩余天数
    public long remainDay() {
        Date TodayTime = new Date();
        long days = 0L;

        // Converts milliseconds to seconds, then to whole days by integer division, so any part of
        // a day is dropped; an end time already passed leaves 0.
        long second = (endday.getTime() - TodayTime.getTime()) / (1000);
        if (second > 0) {
            days = second / GlobalDeclare.SECONDS_PER_DAY;
        }
        return days;
    }

    //比赛剩余时间的显示文字内容
    public String remainString() {
        String resault = "";

        // Status 1 overrides the date. Otherwise zero remaining days, which includes an end time
        // already passed, shows the ends-today text.
        if (status == 1) {
            resault = "已结束";
        } else {
            long rdays = remainDay();
            if (rdays == 0) {
                resault = "今日结束";
            } else {
                resault = rdays + "天后结束";
            }
        }

        return resault;
    }


}
