/*
 * Shows and manages one community group. On creation it builds its whole screen in code, then
 * loads the group, its classes and its members on a background thread and fills a class spinner
 * and a scrolling list of member rows with switches. Turning a switch on or off adds or removes
 * that member's user ID in curSelMemberIDs, which the member actions (set class, remove, hand over
 * admin) read. Each server call runs on a new Thread behind a wait dialog and then posts
 * afterQuery to reload the screen, or dealFailed to show the server error, through the static
 * handler. Handing over admin, dismissing the group and leaving the screen all end the activity
 * through closeMe, which reports the result code.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerActivity extends Activity {
    /**
     * Log tag passed to declare.logInfo by dumpSel and onCreate.
     */
    private static String TAG = "GroupManagerActivity";
    /**
     * Shared helper obtained in onCreate; the server requests, size values, tip popups and log
     * calls in this class all go through it.
     */
    public GlobalDeclare declare;
    /**
     * Non-null only while a wait dialog exists; startWaitDialog creates it and stopWaitDialog
     * dismisses and clears it.
     */
    private CustomWaitDialog waitDialog = null;
    /**
     * Group loaded by queryGroupInfo; it is written on worker threads and read by the UI. It stays
     * null if the query returns nothing, and then the spinner and list are left unfilled.
     */
    GroupInfo curGroup;
    /**
     * User IDs of the rows whose switch is on, kept without duplicates; refreshContent empties it
     * because it rebuilds every switch in the off state.
     */
    ArrayList<Long> curSelMemberIDs;

    /**
     * Root layout from activity_group_manager; createContent adds every view to it.
     */
    private RelativeLayout mainLayout;
    private TextView tvTitle;
    private Button btnBack;
    private Spinner spClasses;
    private ScrollView scrollClasses;
    /**
     * Holds one row per shown member; refreshContent replaces all of its children on each rebuild.
     */
    private LinearLayout layoutClasses;
    /**
     * Group to manage; onCreate sets it to 0 and then to the "groupid" extra when that extra is
     * positive.
     */
    long m_groupid = -1;

    /**
     * Logs how many members are selected, then each selected ID on its own line; called after
     * every switch change.
     */
    final void dumpSel() {
        int cnt = curSelMemberIDs.size();
        String showstr = "共有" + String.valueOf(cnt) + "人被选中";
        declare.logInfo(TAG,showstr);

        for (int i=0;i<cnt;i++) {
            declare.logInfo(TAG,String.valueOf(curSelMemberIDs.get(i)));
        }
    }

    /**
     * Rebuilds the spinner entries. Position 0 is always the all-classes entry, with the total
     * count from memberCountOfClass(-1L), and position k+1 holds curGroup.classes.get(k). Every
     * handler that maps a spinner position to a class by subtracting one relies on this order.
     * Does nothing while curGroup is null.
     */
    final void fillClassList() {
        if (curGroup != null) {
            List<String> classlist = new ArrayList<String>();
            String showstr = "所有分组（" + String.valueOf(curGroup.memberCountOfClass(-1L)) + "名成员）";
            classlist.add(showstr);

            int classcnt = curGroup.classes.size();

            if (classcnt > 0) {
                for (int i = 0; i < classcnt; i++) {
                    showstr = curGroup.classes.get(i).classname + "（" + String.valueOf(curGroup.memberCountOfClass(curGroup.classes.get(i).classid)) + "名成员）";
                    classlist.add(showstr);
                }
            }

            // A new adapter replaces the old one each time, so names and counts reflect the latest
            // reload.
            CustomArrayAdapter adapter = new CustomArrayAdapter(this,android.R.layout.simple_spinner_item, classlist);
            spClasses.setAdapter(adapter);
        }
    }

    /**
     * Returns the nickname of the first member whose userid equals qq, or an empty string when
     * there are no members or none matches; used in the admin handover prompt.
     */
    private String findMemberNameByID(long qq) {
        String ret = "";
        int memcnt = curGroup.members.size();

        if (memcnt < 1) return ret;

        for (int i=0;i<memcnt;i++) {
            if (curGroup.members.get(i).userid == qq) {
                ret = curGroup.members.get(i).nickname;
                break;
            }
        }
        return ret;
    }

    /**
     * Linear scan of the selection; it guards adds and removes so that each ID appears at most
     * once.
     */
    final boolean isMemberInArray(long qq) {
        boolean ret = false;
        int qqcnt = curSelMemberIDs.size();

        if (qqcnt < 1) return ret;

        for (int i=0;i<qqcnt;i++) {
            if (curSelMemberIDs.get(i) == qq) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Opens the join-request screen for this group with request code 1; onActivityResult reloads
     * the group when that screen returns RESULT_OK.
     */
    final void onClickDealApply() {
        Intent intent = new Intent();
        intent.putExtra("groupid", curGroup.groupid);
        intent.setClass(this, GroupapplyActivity.class);
        startActivityForResult(intent, 1);
    }

    final void onClickDelClass() {
        // Spinner position minus one gives the class index. Position 0 (all classes) becomes -1,
        // which only shows a tip, and position 3 becomes classes.get(2); an index outside the
        // class list does nothing.
        final int classidx = spClasses.getSelectedItemPosition() - 1;

        if (classidx == -1) {
            declare.popupTip("请选择一个分组进行删除");
        } else if ((classidx>-1) && (classidx<curGroup.classes.size())) {
            // Captured as a final local so the worker thread started after confirmation still has
            // the chosen class.
            final long classid = curGroup.classes.get(classidx).classid;
            String className = curGroup.classes.get(classidx).classname;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startWaitDialog("提交信息");

                    new Thread() {
                        @Override
                        public void run() {
                            // After a successful removal both classes and members are reloaded,
                            // and the refresh is posted to the handler's thread rather than run on
                            // this worker thread.
                            if (declare.removeClass(curGroup.groupid, classid)) {
                                declare.getGroupClass(curGroup);
                                declare.getGroupMember(curGroup);
                                mhandler.post(afterQuery);
                            } else {
                                mhandler.post(dealFailed);
                            }
                            super.run();
                        }
                    }.start();
                }
            };
            // Nothing is sent until the positive button is pressed; the negative button only
            // cancels the dialog.
            builder.setPositiveButton("确认", dialogOnclicListener);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setTitle("确认删除");
            builder.setMessage("请确认是否删除分组 " + className);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Asks for confirmation, then dismisses the group on a worker thread. On success closeMe(2)
     * ends the activity with result code 3; on failure dealFailed shows the server error and the
     * screen stays open.
     */
    final void onClickDismiss() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startWaitDialog("提交信息");

                new Thread() {
                    @Override
                    public void run() {
                        if (declare.dismissGroup(curGroup.groupid)) {
                            closeMe(2);
                        } else {
                            mhandler.post(dealFailed);
                        }
                        super.run();
                    }
                }.start();
            }
        };
        builder.setPositiveButton("确认", dialogOnclicListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setTitle("确认解散");
        builder.setMessage("请确认是否解散社区 " + curGroup.groupname);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Asks for a new class name in a NoEnterEditText. A non-empty name is sent by addNewClass on a
     * worker thread, and on success classes and members are reloaded before afterQuery refreshes
     * the spinner and list.
     */
    final void onClickNewClass() {
        final NoEnterEditText text = new NoEnterEditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入新分组名称").setIcon(android.R.drawable.ic_dialog_info).setView(text).setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry only shows a tip and sends nothing.
                if ((text.getText() != null) && (text.getText().toString() != null) && (text.getText().toString().length() > 0)) {
                    final String name = text.getText().toString();

                    startWaitDialog("提交信息");

                    new Thread() {
                        @Override
                        public void run() {
                            if (declare.addNewClass(curGroup.groupid, name)) {
                                declare.getGroupClass(curGroup);
                                declare.getGroupMember(curGroup);
                                mhandler.post(afterQuery);
                            } else {
                                mhandler.post(dealFailed);
                            }
                            super.run();
                        }
                    }.start();
                    dialog.dismiss();
                } else {
                    declare.popupTip("请输入分组名称");
                }
            }
        });
        builder.show();
    }

    /**
     * Needs at least one selected member. After confirmation each selected ID is sent to
     * kickoutMember in turn. The member list is then reloaded and afterQuery posted whatever each
     * call returned, so the rebuilt rows show which members the server kept.
     */
    final void onClickRemoveMember() {
        int qqcnt = curSelMemberIDs.size();

        if (qqcnt == 0) {
            declare.popupTip("请先选择至少一位成员");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startWaitDialog("提交信息");

                    new Thread() {
                        @Override
                        public void run() {
                            // Reads the selection as it stands when the thread runs; nothing is
                            // posted to the UI until every request has finished.
                            final int qqcnt = curSelMemberIDs.size();

                            for(int i=0;i<qqcnt;i++) {
                                declare.kickoutMember(curGroup.groupid, curSelMemberIDs.get(i));
                            }

                            declare.getGroupMember(curGroup);
                            mhandler.post(afterQuery);

                            super.run();
                        }
                    }.start();
                }
            };
            builder.setPositiveButton("确认", dialogOnclicListener);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setTitle("确认移出");
            builder.setMessage("请确认是否将所选人员移出社区");
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Requires exactly one selected member; zero or more than one only shows a tip. The name in
     * the confirmation comes from findMemberNameByID and is empty if the ID is no longer among the
     * members. On success closeMe(1) ends the activity with result code 2.
     */
    final void onClickSetAdmin() {
        int qqcnt = curSelMemberIDs.size();

        if (qqcnt == 0) {
            declare.popupTip("请先选择一位成员");
        } else if (qqcnt > 1) {
            declare.popupTip("请仅选择一位成员");
        } else {
            final long qq = curSelMemberIDs.get(0);
            String memberName = findMemberNameByID(qq);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startWaitDialog("提交信息");

                    new Thread() {
                        @Override
                        public void run() {
                            if (declare.setGroupAdmin(curGroup.groupid, qq)) {
                                closeMe(1);
                            } else {
                                mhandler.post(dealFailed);
                            }
                            super.run();
                        }
                    }.start();
                }
            };
            builder.setPositiveButton("确认", dialogOnclicListener);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setTitle("确认移交");
            builder.setMessage("请确认是否将管理员移交给 " + memberName);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Joins the selected IDs into a comma-separated list, so IDs 101 and 205 become "101,205". It
     * then offers a single-choice list whose first entry means no class. Picking an entry sends
     * the list and the chosen class ID in one setClassOfMember call.
     */
    final void onClickSetClass() {
        int qqcnt = curSelMemberIDs.size();

        if (qqcnt == 0) {
            declare.popupTip("请先选择至少一位成员");
        } else {
            String qqlist = "";
            for (int i=0;i<qqcnt;i++) {
                qqlist = qqlist + String.valueOf(curSelMemberIDs.get(i));

                if (i < qqcnt-1) qqlist = qqlist + ",";
            }

            final String memberIds = qqlist;

            int classcnt = curGroup.classes.size();

            // One slot more than the class count, because entry 0 is the no-class option and entry
            // i+1 is classes.get(i).
            String[] strClassItems = new String[classcnt + 1];
            strClassItems[0] = "不分组";
            for (int i=0;i<classcnt;i++) {
                strClassItems[i+1] = curGroup.classes.get(i).classname;
            }

            new AlertDialog.Builder(this)
                    .setTitle("请选择分组")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(strClassItems, 0,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogi, final int which) {
                                    // which 0 maps to class ID 0L (no class) and which k maps to
                                    // classes.get(k-1).classid, so with two classes which 2 picks
                                    // classes.get(1). The dialog closes on the first tap whether
                                    // or not a request was started.
                                    if ((which>-1) && (which<=curGroup.classes.size())) {
                                        final long classId = which > 0 ? curGroup.classes.get(which - 1).classid : 0L;

                                        startWaitDialog("提交信息");

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // On success only the member list is reloaded before
                                                // afterQuery rebuilds the spinner and rows.
                                                if (declare.setClassOfMember(curGroup.groupid, classId, memberIds) ) {
                                                    declare.getGroupMember(curGroup);
                                                    mhandler.post(afterQuery);
                                                } else {
                                                    mhandler.post(dealFailed);
                                                }
                                                super.run();
                                            }
                                        }.start();
                                    }

                                    dialogi.dismiss();
                                }
                            }
                    )
                    .setNegativeButton("取消",null)
                    .show();
        }
    }
    /**
     * Renames the class selected in the spinner, using the same position-minus-one mapping as
     * onClickDelClass. The edit box starts with the current name, and an empty entry only shows a
     * tip. On success only the classes are reloaded before afterQuery refreshes the screen.
     */
    final void onClickSetClassName() {
        int classidx = spClasses.getSelectedItemPosition() - 1;

        if (classidx == -1) {
            declare.popupTip("请选择一个分组进行修改");
        } else if ((classidx>-1) && (classidx<curGroup.classes.size())) {
            final long classid = curGroup.classes.get(classidx).classid;
            String className = curGroup.classes.get(classidx).classname;

            final NoEnterEditText text = new NoEnterEditText(this);
            text.setText(className);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("输入分组的名称").setIcon(android.R.drawable.ic_dialog_info).setView(text).setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ((text.getText() != null) && (text.getText().toString() != null) && (text.getText().toString().length() > 0)) {
                        final String name = text.getText().toString();

                        startWaitDialog("提交信息");

                        new Thread() {
                            @Override
                            public void run() {
                                if (declare.setClassName(curGroup.groupid, classid, name)) {
                                    declare.getGroupClass(curGroup);
                                    mhandler.post(afterQuery);
                                } else {
                                    mhandler.post(dealFailed);
                                }
                                super.run();
                            }
                        }.start();
                        dialog.dismiss();
                    } else {
                        declare.popupTip("请输入分组的新名称");
                    }
                }
            });
            builder.show();
        }
    }
    /**
     * Shows a wait dialog and loads the group, then its classes and members, on a worker thread.
     * afterQuery is posted even when queryGroup returns null, so the wait dialog is closed in that
     * case too; fillClassList then does nothing and refreshContent only clears the selection.
     */
    private void queryGroupInfo() {
        startWaitDialog("获取社区信息");

        new Thread() {
            @Override
            public void run() {
                curGroup = declare.queryGroup(m_groupid);

                if (curGroup != null) {
                    // Classes are fetched before members, and refreshContent reads both.
                    declare.getGroupClass(curGroup);
                    declare.getGroupMember(curGroup);
                }
                mhandler.post(afterQuery);
                super.run();
            }
        }.start();
    }

    /**
     * Rebuilds the member list for the class picked in the spinner: one row per member, each
     * holding a switch tagged with the member's userid and a name label. Called on spinner
     * selection, by afterQuery, and once at the end of createContent.
     */
    final void refreshContent() {
        // Every switch is recreated in the off state, so the selection is emptied to match.
        curSelMemberIDs.clear();

        if (curGroup != null) {
            layoutClasses.removeAllViews();

            int gap = (int) declare.smallTxtSize;
            // Row height is one and a half times two text heights, the same as the button height
            // in createContent; sp2px returning 30 gives 30*2*3/2 = 90 pixels.
            int rowheight = declare.sp2px(this, declare.normalTxtSize) * 2 * 3 / 2;

            int cnt = curGroup.members.size();
            if (cnt > 0) {
                int classidx = spClasses.getSelectedItemPosition() - 1;

                long classid = -1; // -1为所有分组

                // classidx -1 (all classes) and an index outside the class list both leave classid
                // at -1, which shows every member.
                if (classidx == -1) {
                    classid = -1;
                } else if ((classidx > -1) && (classidx < curGroup.classes.size())) {
                    classid = curGroup.classes.get(classidx).classid;
                }

                LinearLayout.LayoutParams tmpLp;

                tmpLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tmpLp.topMargin = gap / 2;
                tmpLp.bottomMargin = gap / 2;

                LinearLayout.LayoutParams lpLine = tmpLp;

                tmpLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowheight);
                tmpLp.leftMargin = gap;
                tmpLp.rightMargin = gap;
                tmpLp.topMargin = gap;
                tmpLp.bottomMargin = gap;

                LinearLayout.LayoutParams lpCheckbox = tmpLp;

                tmpLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowheight);
                // The name label starts two row heights to the right of the switch.
                tmpLp.leftMargin = rowheight*2;
                tmpLp.rightMargin = gap;
                tmpLp.topMargin = gap;
                tmpLp.bottomMargin = gap;

                LinearLayout.LayoutParams lpName = tmpLp;


                for (int i=0;i<cnt;i++) {
                    // A member is shown when its class matches the selected one, or in every case
                    // for the all-classes view.
                    if ((curGroup.members.get(i).classid == classid) || (classid == -1)) {
                        LinearLayout horzline = new LinearLayout(this);
                        horzline.setOrientation(LinearLayout.HORIZONTAL);
                        horzline.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
                        horzline.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                        Switch memberSw = new Switch(this);
                        // The userid goes in the tag so the listener can tell which member this
                        // switch belongs to.
                        memberSw.setTag(curGroup.members.get(i).userid);
                        memberSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Reads back the userid set as the tag, through its string form.
                                long qq = Long.parseLong(((Switch) buttonView).getTag().toString());

                                if (isChecked) {
                                    if (!isMemberInArray(qq)) {
                                        curSelMemberIDs.add(qq);
                                    }
                                } else {
                                    if (isMemberInArray(qq)) {
                                        removeMemberFromArray(qq);
                                    }
                                }
                                dumpSel();
                            }
                        });
                        horzline.addView(memberSw,lpCheckbox);

                        TextView tvName = new TextView(this);

                        String showname = curGroup.members.get(i).nickname;

                        // In the all-classes view each name gets its class name appended, looked
                        // up by the member's index i in curGroup.members.
                        if (classid == -1) {
                            showname = showname + "(" + curGroup.getUserClassNameByIdx(i) + ")";
                        }

                        tvName.setText(showname);
                        tvName.setTextColor(Color.BLACK);
                        tvName.setTextSize(declare.normalTxtSize);
                        tvName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        horzline.addView(tvName,lpName);
                        layoutClasses.addView(horzline, lpLine);
                    }
                }
            }

            layoutClasses.invalidate();
        }
    }
    /**
     * Removes the first entry equal to qq. remove(i) is given an int, so it removes by position
     * and not by value.
     */
    final void removeMemberFromArray(long qq) {
        int qqcnt = curSelMemberIDs.size();

        if (qqcnt < 1) return;

        for (int i=0;i<qqcnt;i++) {
            if (curSelMemberIDs.get(i) == qq) {
                curSelMemberIDs.remove(i);
                break;
            }
        }
    }

    /**
     * Reuses the open dialog if there is one. The message is set only when a new dialog is
     * created, so a second call while one is open keeps the earlier text.
     */
    final void startWaitDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = CustomWaitDialog.createDialog(GroupManagerActivity.this);
            waitDialog.setMessage(msg + "\r\n请稍候...");
        }

        waitDialog.show();
    }

    /**
     * Clearing the field makes the next startWaitDialog create a fresh dialog with its own
     * message.
     */
    final void stopWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Bound to the looper of the thread that initialises the class; the worker threads post
     * afterQuery and dealFailed through it.
     */
    static Handler mhandler = new Handler();

    /**
     * Closes any wait dialog and finishes with result+1. closeMe(0) from back gives 1, closeMe(1)
     * after an admin handover gives 2, and closeMe(2) after a dismissal gives 3; none of these
     * equals RESULT_OK (-1) or RESULT_CANCELED (0). It is called both from the UI and from worker
     * threads.
     */
    public void closeMe(int result) {
        stopWaitDialog();

        setResult(result+1);
        finish();
    }

    /**
     * Failure path for worker requests: closes the wait dialog and shows declare.lastError as
     * reported by the server.
     */
    Runnable dealFailed = new Runnable() {
        @Override
        public void run() {
            stopWaitDialog();
            declare.popupTip("操作失败，服务器返回错误信息：" + declare.lastError);
        }
    };
    /**
     * Success path: closes the wait dialog, then rebuilds the spinner before the member list,
     * since refreshContent reads the spinner position.
     */
    Runnable afterQuery = new Runnable() {
        @Override
        public void run() {
            stopWaitDialog();
            fillClassList();
            refreshContent();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from onClickDealApply, is handled, and the group is reloaded only
        // when that screen returned RESULT_OK.
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    queryGroupInfo();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fixes portrait orientation, reads the group ID, builds the views and starts the first
        // load. createContent must run before queryGroupInfo because afterQuery uses spClasses and
        // layoutClasses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        declare = GlobalDeclare.getInstance(this);

        mainLayout = (RelativeLayout)findViewById(R.id.snsGroupManagerLayout);

        m_groupid = 0;

        curGroup = null;
        // Created before createContent, whose final refreshContent call clears it.
        curSelMemberIDs = new ArrayList<Long>();

        Intent intent=getIntent();
        Bundle b = intent.getExtras();

        if (b != null) {
            // A missing extra reads as 0, so m_groupid stays 0 unless a positive ID was passed.
            if (intent.getExtras().getLong("groupid") > 0) {
                m_groupid = intent.getExtras().getLong("groupid");
            }
        }
        declare.logInfo(TAG,"groupid:" + m_groupid);

        createContent();
        queryGroupInfo();
    }

    /**
     * View IDs set in createContent so that RelativeLayout rules can anchor views to one another
     * through getId(); they must all differ.
     */
    static final int idOfTitle = 180001;
    static final int idOfBack = 180002;
    static final int idOfSpinner = 180003;
    static final int idOfNewClass = 180004;
    static final int idOfRenameClass = 180005;
    static final int idOfDelClass = 180006;
    static final int idOfSetGroupInfo = 180007;
    static final int idOfSetAdmin = 180008;
    static final int idOfSetDismiss = 180009;
    static final int idOfSetClass = 180010;
    static final int idOfRemoveMember = 180011;
    static final int idOfDealApply = 180012;

    static final int idOfScrollView = 180021;
    static final int idOfClassesList = 180031;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key ends the screen through closeMe(0), giving result code 1, and reports the
        // key as handled so the default back handling does not also run.
        boolean ret = false;

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                closeMe(0);
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode,event);
                break;
        }
        return ret;
    }

    /**
     * Builds the screen in code inside mainLayout: a title with a back button, the class spinner,
     * a row of three class buttons under it, two rows of three buttons at the bottom, and a
     * scrolling member list between them. Widths and heights come from declare's screen width and
     * text sizes.
     */
    public void createContent() {
        int sw;
        int margin,gap,rowheight,boxwidth;

        sw = declare.screenWidth;

        margin = (int)declare.smallTxtSize;
        rowheight = declare.sp2px(this,declare.normalTxtSize)*2;
        gap = margin;

        // Each button takes a third of the screen width less two margins; width 1080 and margin 12
        // give 360 - 24 = 336 pixels.
        boxwidth = sw/3 - margin*2;

        RelativeLayout.LayoutParams rlp;

        tvTitle = new TextView(this);
        tvTitle.setId(idOfTitle);
        tvTitle.setText("社区管理");
        tvTitle.setTextSize(declare.bigTxtSize);
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setIncludeFontPadding(false);

        rlp = new RelativeLayout.LayoutParams(sw, rowheight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        rlp.topMargin = gap;
        mainLayout.addView(tvTitle,rlp);

        btnBack = new Button(this);
        btnBack.setId(idOfBack);
        btnBack.setBackgroundResource(R.drawable.goback);
        rlp = new RelativeLayout.LayoutParams(rowheight, rowheight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        rlp.topMargin = gap;
        rlp.leftMargin = gap;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMe(0);
            }
        });
        mainLayout.addView(btnBack,rlp);

        spClasses = new Spinner(this);
        spClasses.setId(idOfSpinner);
        spClasses.setBackgroundResource(R.drawable.spinner2);

        // Each new spinner selection rebuilds the member list for that class.
        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, tvTitle.getId());
        rlp.topMargin = gap;
        rlp.leftMargin = gap;
        rlp.rightMargin = gap;
        rlp.bottomMargin = gap;
        mainLayout.addView(spClasses,rlp);

        //end title

        int boxheight = rowheight*3/2;


        Button btnCreateClass = new Button(this);
        btnCreateClass.setId(idOfNewClass);
        btnCreateClass.setBackgroundResource(R.drawable.white_back);
        btnCreateClass.setTextColor(Color.BLUE);
        btnCreateClass.setTextSize(declare.normalTxtSize);
        btnCreateClass.setText("新增分组");
        btnCreateClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNewClass();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);

        rlp.topMargin = gap;
        // The top row goes under the spinner: this button aligns to its left edge, the next is
        // centred, and the third aligns to its right edge.
        rlp.addRule(RelativeLayout.ALIGN_LEFT, spClasses.getId());
        rlp.addRule(RelativeLayout.BELOW, spClasses.getId());
        mainLayout.addView(btnCreateClass, rlp);

        Button btnRenameClass = new Button(this);
        btnRenameClass.setId(idOfRenameClass);
        btnRenameClass.setBackgroundResource(R.drawable.white_back);
        btnRenameClass.setTextColor(Color.BLUE);
        btnRenameClass.setTextSize(declare.normalTxtSize);
        btnRenameClass.setText("重命名分组");
        btnRenameClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSetClassName();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnCreateClass.getId());
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mainLayout.addView(btnRenameClass, rlp);

        Button btnDelClass = new Button(this);
        btnDelClass.setId(idOfDelClass);
        btnDelClass.setBackgroundResource(R.drawable.white_back);
        btnDelClass.setTextColor(Color.RED);
        btnDelClass.setTextSize(declare.normalTxtSize);
        btnDelClass.setText("删除分组");
        btnDelClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDelClass();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnCreateClass.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, spClasses.getId());
        mainLayout.addView(btnDelClass, rlp);

        Button btnSetGroupInfo = new Button(this);
        btnSetGroupInfo.setId(idOfSetGroupInfo);
        btnSetGroupInfo.setBackgroundResource(R.drawable.white_back);
        btnSetGroupInfo.setTextColor(Color.BLUE);
        btnSetGroupInfo.setTextSize(declare.normalTxtSize);
        btnSetGroupInfo.setText("设置社区信息");
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.topMargin = gap;
        rlp.bottomMargin = gap;
        rlp.addRule(RelativeLayout.ALIGN_LEFT, spClasses.getId());
        // The bottom row rests on the parent's bottom edge, and the other two buttons in it align
        // their tops to this one.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        mainLayout.addView(btnSetGroupInfo, rlp);

        Button btnSetAdmin = new Button(this);
        btnSetAdmin.setId(idOfSetAdmin);
        btnSetAdmin.setBackgroundResource(R.drawable.white_back);
        btnSetAdmin.setTextColor(Color.RED);
        btnSetAdmin.setTextSize(declare.normalTxtSize);
        btnSetAdmin.setText("移交管理员");
        btnSetAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSetAdmin();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnSetGroupInfo.getId());
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mainLayout.addView(btnSetAdmin, rlp);

        Button btnSetDismiss = new Button(this);
        btnSetDismiss.setId(idOfSetDismiss);
        btnSetDismiss.setBackgroundResource(R.drawable.white_back);
        btnSetDismiss.setTextColor(Color.RED);
        btnSetDismiss.setTextSize(declare.normalTxtSize);
        btnSetDismiss.setText("解散社区");
        btnSetDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDismiss();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnSetGroupInfo.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, spClasses.getId());
        mainLayout.addView(btnSetDismiss, rlp);

        Button btnSetClass = new Button(this);
        btnSetClass.setId(idOfSetClass);
        btnSetClass.setBackgroundResource(R.drawable.white_back);
        btnSetClass.setTextColor(Color.BLUE);
        btnSetClass.setTextSize(declare.normalTxtSize);
        btnSetClass.setText("设置人员分组");
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.topMargin = gap;
        // The middle row sits above the bottom row with four gaps of space below it.
        rlp.bottomMargin = gap*4;
        rlp.addRule(RelativeLayout.ALIGN_LEFT, btnSetGroupInfo.getId());
        rlp.addRule(RelativeLayout.ABOVE, btnSetGroupInfo.getId());
        btnSetClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSetClass();
            }
        });
        mainLayout.addView(btnSetClass, rlp);

        Button btnRemoveMember = new Button(this);
        btnRemoveMember.setId(idOfRemoveMember);
        btnRemoveMember.setBackgroundResource(R.drawable.white_back);
        btnRemoveMember.setTextColor(Color.RED);
        btnRemoveMember.setTextSize(declare.normalTxtSize);
        btnRemoveMember.setText("踢出所选人员");
        btnRemoveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRemoveMember();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnSetClass.getId());
        // Aligned to the centre and right buttons of the bottom row so the buttons form three
        // columns.
        rlp.addRule(RelativeLayout.ALIGN_LEFT, btnSetAdmin.getId());
        mainLayout.addView(btnRemoveMember, rlp);

        Button btnDealApply = new Button(this);
        btnDealApply.setId(idOfDealApply);
        btnDealApply.setBackgroundResource(R.drawable.white_back);
        btnDealApply.setTextColor(Color.BLUE);
        btnDealApply.setTextSize(declare.normalTxtSize);
        btnDealApply.setText("处理加入申请");
        btnDealApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onClickDealApply();
            }
        });
        rlp = new RelativeLayout.LayoutParams(boxwidth, boxheight);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, btnSetDismiss.getId());
        rlp.addRule(RelativeLayout.ALIGN_TOP, btnSetClass.getId());
        mainLayout.addView(btnDealApply, rlp);

        scrollClasses = new ScrollView(this);
        scrollClasses.setId(idOfScrollView);

        layoutClasses = new LinearLayout(this);
        layoutClasses.setId(idOfClassesList);
        layoutClasses.setOrientation(LinearLayout.VERTICAL);
        layoutClasses.setGravity(Gravity.START);

        scrollClasses.addView(layoutClasses,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollClasses.setVerticalScrollBarEnabled(true);

        scrollClasses.setBackgroundColor(Color.LTGRAY);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // The scroll view stretches between the top button row and the middle row, within the
        // spinner's left and right edges.
        rlp.addRule(RelativeLayout.BELOW, btnCreateClass.getId());
        rlp.addRule(RelativeLayout.ABOVE, btnSetClass.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT, spClasses.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, spClasses.getId());
        rlp.topMargin = gap*2;
        rlp.bottomMargin = gap*2;

        mainLayout.addView(scrollClasses,rlp);
        // curGroup is still null here, so this call only empties the selection; rows appear once
        // queryGroupInfo posts afterQuery.
        refreshContent();
    }
}
