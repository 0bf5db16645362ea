/*
 * Shows a portrait screen listing discussion groups, with one tab for all groups and one for the
 * user's own groups, plus a keyword search box, pull-to-refresh and a "load more" button. onCreate
 * registers snsHallHandler with the shared GlobalDeclare, builds the fixed controls in
 * createContent, then calls initData to fetch the first page of both lists on a worker thread.
 * Each fetch (initData, refreshData, appendData) runs declare.getGroupList off the UI thread and
 * posts finishRefresh or finishAppend to mhandler. Those runnables call refreshContent, which
 * rebuilds every row from whichever list isMine selects. Group icons come from the memory cache or
 * are requested with declare.startGetBitmap, and snsHallHandler applies each bitmap as it arrives,
 * matched by image key.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Locale;

public class SnsActivity extends Activity{
    static String TAG = "SnsActivity";
    /**
     * Handler() with no arguments binds to the looper of the thread that creates it, here the
     * thread that first loads this class; worker threads post finishRefresh and finishAppend
     * through it so the view rebuild runs on that looper rather than on the network thread.
     */
    static Handler mhandler = new Handler();
    //全局对象
    public GlobalDeclare declare;
    //----------------------似有变量------------------------------------------------------
    boolean isMine;                 //是不是显示我参加的圈子
    /**
     * Holds one icon view per row of the list currently shown, in the same order as that list;
     * snsHallHandler relies on this index match and on the two sizes being equal.
     */
    ArrayList<RoundrectImage> ivLogos;  //图标
    ArrayList<GroupInfo> allgroups; //所有的圈子
    ArrayList<GroupInfo> mygroups;  //我参加的圈子
    /**
     * Set only when the "more" button is clicked, and read back only by refreshContent(true), so
     * an append brings the user back to where they were reading.
     */
    int lastScrollY;                //视图滚动条位置
    //----------------------界面元素定义----------------------------------------------------
    private CustomWaitDialog waitDialog = null; //等待
    private RelativeLayout mainLayout;  //最外层的视图布局器
    private TextView tvTitle;   //标题文字区域
    private Button btnBack; //返回按钮
    private Button btnNewGroup; //创建新圈子按钮
    private Button btnChangeToAllGroup; //切换到全部圈子按钮
    private Button btnChangeToMyGroup;  //切换到我的圈子按钮
    private EditText etKeyword;
    private Button btnSearch;
    private LinearLayout layoutDetail;   //圈子详情主控件
    PullToRefreshScrollView scrollDetail; //滚动视图
    /**
     * Starts as "" but becomes null after a search with an empty box; whichever value it holds is
     * passed unchanged to every getGroupList call.
     */
    String curKeyword = ""; //当前的查询关键字
    //----------------------处理事件-------------------------------------------------------
    final void createNewGroup()   //创建新圈子
    {
        // Request code 1 is what onActivityResult checks to tell a finished group creation apart
        // from a return from a group's detail screen.
        Intent intent = new Intent();
        intent.setClass(SnsActivity.this, NewgroupActivity.class);
        startActivityForResult(intent, 1);
    }
    final void doStartSearch()
    {
        // An empty or missing box clears the filter by setting null, so the next fetch is
        // unfiltered; only the tab now shown is reloaded, and the other list keeps its earlier
        // results until it is fetched again.
        if(null == etKeyword || null == etKeyword.getText() || etKeyword.getText().toString().length() < 1) { curKeyword = null; }
        else { curKeyword = etKeyword.getText().toString(); }
        refreshData();
    }
    @SuppressLint("HandlerLeak")
    private Handler snsHallHandler = new Handler()
    {
        // Receives notice that a bitmap has been stored in declare's memory cache. The "body"
        // string is the image key; the bitmap is looked up again in the cache, and nothing is
        // drawn if it has already gone. Messages whose what is not 6, with no body, or with an
        // empty body are ignored.
        public void handleMessage(Message msg)
        {
            declare.logInfo(TAG, "MSG_BITMAP_READY received");
            if(msg.what != 6) { return; }  //不是就返回
            if(msg.getData() == null || msg.getData().getString("body") == null) { return; }
            if(msg.getData().getString("body").length() < 1) { return; }
            String key = msg.getData().getString("body");
            declare.logInfo(TAG, key + " is ready");
            Bitmap b = declare.getBitmapFromMemCache(key);
            if (b == null) {return; }
            //显示出来
            if(!isMine)
            {
                int count = allgroups.size();
                // If the list was swapped or rebuilt since the icons were created, the sizes
                // differ and the bitmap is dropped instead of being applied to a row at the wrong
                // index.
                if(count <= 0 || count != ivLogos.size()) { return; }
                for (int i = 0; i < count; i++)
                {
                    // The loop does not stop at the first match, because several groups can share
                    // one image file and refreshContent requests each distinct file only once.
                    if(allgroups.get(i).imagefile.equals(key) && ivLogos.get(i) != null)
                    {
                        ivLogos.get(i).setImageBitmap(b);
                        ivLogos.get(i).invalidate();
                    }
                }
            }
            else    //显示我的圈子图片
            {
                int count = mygroups.size();
                if(count <= 0 || count != ivLogos.size()) { return; }
                for (int i = 0; i < count; i++)
                {
                    if(mygroups.get(i).imagefile.equals(key) && ivLogos.get(i) != null)
                    {
                        ivLogos.get(i).setImageBitmap(b);
                        ivLogos.get(i).invalidate();
                    }
                }
            }
        }
    };
    /**
     * Linear search with equals, used by refreshContent to keep duplicate image keys out of the
     * request queue; an empty list returns false at once.
     */
    private boolean foundString(ArrayList<String> strs, String tofind)
    {
        int count = strs.size();
        if(count < 1) { return false; }
        for (int i = 0; i < count; i++)
        {
            if(strs.get(i).equals(tofind)) { return true; }
        }
        return false;
    }
    final void onShowGroup(long groupid)
    {
        Intent intent = new Intent();
        intent.putExtra("groupid", groupid);
        intent.setClass(SnsActivity.this, GroupActivity.class);
        // Request code 2 makes onActivityResult reload the current tab whatever result code the
        // group screen returns, so edits or leaving a group show up in the list.
        startActivityForResult(intent, 2);
    }
    private void startWaitDialog(String strNotice)
    {
        // A dialog that already exists is shown again without its text being changed, so the
        // message only takes effect when stopWaitDialog has cleared the previous dialog.
        if(waitDialog == null)
        {
            waitDialog = CustomWaitDialog.createDialog(SnsActivity.this);
            waitDialog.setMessage(strNotice + "\r\n请稍候...");
        }
        waitDialog.show();
    }
    final void stopWaitDialog()
    {
        // Setting the field to null forces the next startWaitDialog to build a new dialog with its
        // own message.
        if(waitDialog != null) { waitDialog.dismiss(); waitDialog = null; }
    }
    /**
     * Posted by initData and refreshData once their fetch finishes; it redraws from the top,
     * because the list may have been replaced entirely.
     */
    Runnable finishRefresh = new Runnable()    //刷新显示
    {
        @Override
        public void run()
        {
            stopWaitDialog();
            refreshContent(false);
        }
    };
    /**
     * Posted by appendData; passing true makes refreshContent scroll back to lastScrollY after the
     * rows are rebuilt.
     */
    Runnable finishAppend = new Runnable()    //追加后刷新显示并保持滚动位置
    {
        @Override
        public void run()
        {
            stopWaitDialog();
            refreshContent(true);
        }
    };
    /**
     * Adds only the groups whose groupid is not already in existLists, and removes the duplicates
     * from newLists as a side effect. Example: existing ids {1,2}, new ids {2,3,1}; i=2 removes id
     * 1, i=1 keeps id 3, i=0 removes id 2, so existLists ends as {1,2,3}.
     */
    public void AppendGroups(ArrayList<GroupInfo> existLists, ArrayList<GroupInfo> newLists)
    {
        int newcount = newLists.size();
        if(newcount < 1) { return; }
        // Walking from the end means that removing element i never shifts the elements still
        // waiting to be checked.
        for (int i = newcount - 1; i >= 0; i--)
        {
            if(i >= 0 && findGroupById(existLists, newLists.get(i).groupid) > -1) { newLists.remove(i); }
        }
        if(newLists.size() > 0) { existLists.addAll(newLists); }
    }
    public void appendData()    //加载更多数据
    {
        if(!isMine)
        {
            // The current size is the offset for the next page; it is read here on the UI thread,
            // before the worker starts, so rows loaded earlier are not asked for again.
            final long fromIndex = allgroups.size();
            startWaitDialog("获取信息");
            //开一个线程访问网络
            new Thread()
            {
                public void run()
                {
                    ArrayList<GroupInfo> newLists = declare.getGroupList(0L, curKeyword, 1L, fromIndex, declare.COUNT_PER_PAGE);
                    // A null result leaves the list as it was, but finishAppend is still posted so
                    // the wait dialog is always closed.
                    if(newLists != null) { AppendGroups(allgroups, newLists); }
                    //通知视图组件更新显示了
                    mhandler.post(finishAppend);
                }
            }.start();
        }
        else
        {
            final long fromIndex = mygroups.size();
            startWaitDialog("获取信息");
            //开一个线程访问网络
            new Thread()
            {
                public void run()
                {
                    ArrayList<GroupInfo> newLists = declare.getGroupList(1L, curKeyword, 1L, fromIndex, declare.COUNT_PER_PAGE);
                    // Appended groups land at the end, so the list is sorted again to keep groups
                    // the user administers ahead of the others.
                    if(newLists != null) { AppendGroups(mygroups, newLists); sortMyGroups(); }
                    //通知视图组件更新显示了
                    mhandler.post(finishAppend);
                }
            }.start();
        }
    }
    /**
     * No fetch is made here: both lists are kept in memory, so switching tabs only redraws from
     * the list that is already loaded.
     */
    public void changeToAll()   //切换到全部圈子
    {
        isMine = false;
        refreshContent(false);
    }
    public void changeToMine()  //切换到自己的圈子
    {
        isMine = true;
        refreshContent(false);
    }
    public void closeMe()   //关闭本窗口
    {
        // The dialog is dismissed before finish() so it does not outlive the activity; the caller
        // always gets RESULT_OK, whether the user left by the back button or by the back key.
        stopWaitDialog();
        setResult(RESULT_OK);
        finish();
    }

    //-----------------------处理视图-----------------------------------------------------------
    public void createContent() //显示窗口
    {
        int rWidth, rHeight;   //用于计算控件布局的临时变量
        int pxBoundL = declare.screenWidth; //屏幕宽度(像素)
        int pxTop = (int)declare.smallTxtSize;  //边距(像素)
        // All sizes derive from the text height. Example: txtHeight 40 px gives rowHeight 80 and
        // halfRowHeight 40, so the title is 80 px tall with 40 px above and below it, and the back
        // and add buttons are 80×80.
        int txtHeight = declare.sp2px(SnsActivity.this, declare.normalTxtSize); //文字高度(像素)
        int rowHeight = txtHeight * 2;  //行高度(像素)
        int halfRowHeight = rowHeight / 2;  //半个行高度(像素)
        //----------------------顶部条区域-------------------------------------
        //----------------1、标题文字区域-----------------
        tvTitle = new TextView(SnsActivity.this);
        // The IDs matter because RelativeLayout BELOW rules refer to views by ID; without them the
        // tab buttons, search bar and list could not be placed under one another.
        tvTitle.setId(60001);
        tvTitle.setText("牛人社区");
        tvTitle.setTextSize(declare.bigTxtSize);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setIncludeFontPadding(false);
        rWidth = pxBoundL; rHeight = rowHeight;
        RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutTitle.topMargin = halfRowHeight;
        layoutTitle.bottomMargin = halfRowHeight;
        mainLayout.addView(tvTitle, layoutTitle);
        //----------------2、返回按钮-----------------
        btnBack = new Button(SnsActivity.this);
        btnBack.setId(60002);
        btnBack.setBackgroundResource(R.drawable.goback);
        rWidth = rowHeight; rHeight = rowHeight;
        RelativeLayout.LayoutParams layoutBackBtn = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutBackBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutBackBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutBackBtn.topMargin = halfRowHeight;
        layoutBackBtn.leftMargin = pxTop;
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeMe();  //关闭自己
            }
        });
        mainLayout.addView(btnBack, layoutBackBtn);
        //----------------3、创建新频道按钮-----------------
        btnNewGroup = new Button(SnsActivity.this);
        btnNewGroup.setId(60009);
        btnNewGroup.setBackgroundResource(R.drawable.icon_add);
        rWidth = rowHeight; rHeight = rowHeight;
        RelativeLayout.LayoutParams layoutNewGroupBtn = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutNewGroupBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutNewGroupBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutNewGroupBtn.topMargin = halfRowHeight;
        layoutNewGroupBtn.rightMargin = pxTop;
        btnNewGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createNewGroup();   //创建新圈子
            }
        });
        mainLayout.addView(btnNewGroup, layoutNewGroupBtn);
        //----------------4、切换到所有圈子按钮-----------------
        btnChangeToAllGroup = new Button(SnsActivity.this);
        btnChangeToAllGroup.setId(60003);
        // Each tab takes half the screen width and 1.5 rows in height; for example, a 1080 px
        // screen with an 80 px row gives two 540×120 buttons side by side below the title.
        rWidth = pxBoundL / 2; rHeight = 3 * rowHeight / 2;
        RelativeLayout.LayoutParams layoutChangeAllGroupBtn = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutChangeAllGroupBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutChangeAllGroupBtn.addRule(RelativeLayout.BELOW, tvTitle.getId());
        layoutChangeAllGroupBtn.topMargin = pxTop;
        btnChangeToAllGroup.setText("社区大厅");
        btnChangeToAllGroup.setTextColor(Color.BLACK);
        btnChangeToAllGroup.setTextSize(declare.normalTxtSize);
        btnChangeToAllGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeToAll();  //切换到所有圈子
            }
        });
        mainLayout.addView(btnChangeToAllGroup, layoutChangeAllGroupBtn);
        //----------------5、切换到我的圈子按钮-----------------
        btnChangeToMyGroup = new Button(SnsActivity.this);
        btnChangeToMyGroup.setId(60004);
        rWidth = pxBoundL / 2; rHeight = 3 * rowHeight / 2;
        RelativeLayout.LayoutParams layoutChangeMyGroupBtn = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutChangeMyGroupBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutChangeMyGroupBtn.addRule(RelativeLayout.BELOW, tvTitle.getId());
        layoutChangeMyGroupBtn.topMargin = pxTop;
        btnChangeToMyGroup.setText("我的社区");
        btnChangeToMyGroup.setTextColor(Color.BLACK);
        btnChangeToMyGroup.setTextSize(declare.normalTxtSize);
        btnChangeToMyGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeToMine();  //切换到自己的圈子
            }
        });
        mainLayout.addView(btnChangeToMyGroup, layoutChangeMyGroupBtn);
        //-----------------6-搜索框-----------------------
        int btnWidth = 3 * txtHeight / 2;
        //1--输入框
        //2--搜索按钮
        //----------第一行总容器----------------------
        LinearLayout layoutSrch = new LinearLayout(SnsActivity.this);
        // The search icon is a square btnWidth = 1.5 × txtHeight on each side (60 px for 40 px
        // text), and the text field takes the rest of the screen width, so the row spans the full
        // width.
        layoutSrch.setId(61000);
        //1
        //容器
        etKeyword = new EditText(SnsActivity.this);
        etKeyword.setId(61001);
        etKeyword.setIncludeFontPadding(false);
        etKeyword.setHint("（输入社区关键词进行搜索）");
        etKeyword.setHintTextColor(0xffcccccc);
        etKeyword.setTextSize(declare.normalTxtSize);
        etKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKeyword.setIncludeFontPadding(false);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Handles both the keyboard's search action and a hardware Enter key, since some
                // keyboards send only the key event; returning true stops any further default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    doStartSearch();
                    handled = true;
                }
                return handled;
            }
        });
        layoutSrch.setOrientation(LinearLayout.HORIZONTAL);
        layoutSrch.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        layoutSrch.addView(etKeyword, pxBoundL-btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        //2
        btnSearch = new Button(SnsActivity.this);
        btnSearch.setId(61002);
        btnSearch.setBackgroundResource(R.drawable.icon_search);
        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //搜索圈子
                doStartSearch();
            }
        });
        layoutSrch.addView(btnSearch, btnWidth, btnWidth);   //增加布局器
        layoutSrch.setBackgroundColor(0xffffffff);
        //第一行显示在容器中的参数
        rWidth = RelativeLayout.LayoutParams.MATCH_PARENT; rHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParamsSrch = new RelativeLayout.LayoutParams(rWidth, rHeight);
        // Anchored under the "all groups" tab; both tabs share the same top edge and height, so
        // this also places the bar below the "my groups" tab.
        layoutParamsSrch.addRule(RelativeLayout.BELOW, btnChangeToAllGroup.getId());
        mainLayout.addView(layoutSrch, layoutParamsSrch);
        //----------------7、圈子列表区域-----------------
        //滚动视图
        scrollDetail = new PullToRefreshScrollView(SnsActivity.this);
        // Only pulling down from the top is enabled; loading further pages goes through the "more"
        // button instead.
        scrollDetail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
                // onRefreshComplete runs right after refreshData has started its worker thread, so
                // the pull indicator closes before the data arrives, and the wait dialog covers
                // the rest of the load.
                scrollDetail.onRefreshComplete();
            }
        });
        scrollDetail.setId(60005);
        //圈子总容器
        layoutDetail = new LinearLayout(SnsActivity.this);
        layoutDetail.setId(60006);
        layoutDetail.setOrientation(LinearLayout.VERTICAL);
        layoutDetail.setGravity(Gravity.START);
        scrollDetail.addView(layoutDetail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollDetail.setVerticalScrollBarEnabled(true);
        scrollDetail.setBackgroundColor(0xffcccccc);
        //显示在容器中的参数
        rWidth = RelativeLayout.LayoutParams.MATCH_PARENT; rHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams layoutParamsScroll = new RelativeLayout.LayoutParams(rWidth, rHeight);
        layoutParamsScroll.addRule(RelativeLayout.BELOW, layoutSrch.getId());
        // With both BELOW and ALIGN_PARENT_BOTTOM set, the scroll area stretches over the height
        // left between the search bar and the bottom of the screen.
        layoutParamsScroll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mainLayout.addView(scrollDetail, layoutParamsScroll);
        //刷新显示
        refreshContent(false);
    }
    /**
     * Returns the index of the first entry with this groupid, or -1 for an empty list or no match;
     * AppendGroups uses it only as a yes/no membership test.
     */
    public int findGroupById(ArrayList<GroupInfo> lists, long groupid)
    {
        int count = lists.size();
        if(count < 1) { return -1; }
        for (int i = 0; i < count; i++)
        {
            if(lists.get(i).groupid == groupid) { return i; }
        }
        return -1;
    }
    //初始化数据
    public void initData()
    {
        // Fetches page one of both lists one after the other on a single worker thread, then posts
        // a single finishRefresh, so the screen redraws once with both lists ready.
        startWaitDialog("获取信息");
        //开一个线程访问网络
        new Thread()
        {
            public void run()
            {
                // Loads the first page of both lists from offset 0. The first argument is 0 for
                // all groups and 1 for the user's own groups. A failed load keeps the list shown.
                ArrayList<GroupInfo> newLists = declare.getGroupList(0L, curKeyword, 1L, 0L, declare.COUNT_PER_PAGE);
                if(newLists != null) { allgroups = newLists; }
                newLists = declare.getGroupList(1L, curKeyword, 1L, 0L, declare.COUNT_PER_PAGE);
                if(newLists != null) { mygroups = newLists; }
                // Called even when the "mine" fetch fails, which leaves the older list in its
                // usual admin-first order.
                sortMyGroups();
                //通知视图组件更新显示了
                mhandler.post(finishRefresh);
            }
        }.start();
    }
    @Override   //从子窗口返回
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Requires RESULT_OK from the creation screen; after a group is created the view switches
        // to the "mine" tab and both lists are reloaded, so the new group can appear there.
        if(requestCode == 1 && resultCode == RESULT_OK) //新创建了一个圈子
        {
            isMine = true;
            initData();
        }
        else if(requestCode == 2)   //查看了某个圈子
        {
            // Runs for any result code, so the list reloads even when the user simply backs out of
            // the group screen.
            refreshData();
        }
    }
    //----------------覆盖事件-------------------------
    @Override
    protected void onDestroy()
    {
        // The app-wide declare lets go of this screen's handler, unless a newer one replaced it.
        if (declare.snsHallHandler == snsHallHandler)
            declare.setSnsHallHandler(null);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns);
        // The layout math in createContent takes screenWidth as the row width, and portrait
        // orientation keeps those widths valid.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        //获取全局声明类实例
        declare = GlobalDeclare.getInstance(SnsActivity.this);
        // Registered before any fetch begins, so bitmaps requested by the first refreshContent can
        // be delivered to this screen's handler.
        declare.setSnsHallHandler(snsHallHandler);
        //获取布局器
        mainLayout = (RelativeLayout)findViewById(R.id.snsHallLayout);
        declare.logInfo(TAG, "onCreate");
        //--------------------初始化变量-------------------------------------
        isMine = false;
        // The lists must exist before createContent, since it ends with refreshContent, which
        // reads them; at that point both are empty and only the controls are drawn.
        ivLogos = new ArrayList<RoundrectImage>();
        allgroups = new ArrayList<GroupInfo>();
        mygroups = new ArrayList<GroupInfo>();
        lastScrollY = 0;
        //创建各个控件
        createContent();
        // Runs last, after the list container exists, so finishRefresh has views to fill when the
        // data arrives.
        initData(); //初始化数据
    }
    @Override   //按键事件
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Sent through closeMe so the back key returns RESULT_OK and closes the dialog, just
            // like the on-screen back button.
            case KeyEvent.KEYCODE_BACK:
                closeMe();  //关闭自己
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    //-------------------------------显示内容---------------------------------
    public void refreshContent(boolean reserveScrollPos)
    {
        // Rebuilds the whole list area from nothing: it picks the list and tab highlight from
        // isMine, makes one row per group plus a trailing "more" button, fills icons from the
        // cache, and requests the missing ones. An empty list shows no rows and no "more" button.
        ArrayList<GroupInfo> lists;
        if (isMine)
        {
            //显示一般的按钮样式
            btnChangeToAllGroup.setBackgroundResource(R.drawable.btn_back_normal);
            //显示选择的按钮样式
            btnChangeToMyGroup.setBackgroundResource(R.drawable.btn_back_sel);
            lists = mygroups;
        }
        else
        {
            btnChangeToMyGroup.setBackgroundResource(R.drawable.btn_back_normal);
            //显示选择的按钮样式
            btnChangeToAllGroup.setBackgroundResource(R.drawable.btn_back_sel);
            lists = allgroups;
        }
        // Both clears are needed together: ivLogos must match the new row count, or
        // snsHallHandler's size check would reject every bitmap.
        layoutDetail.removeAllViews();
        ivLogos.clear();
        //获取一些基本的用于布局的数据
        int screenWidth = declare.screenWidth;
        int normalRowHeight = declare.sp2px(SnsActivity.this, declare.normalTxtSize);    //正文内容行高度(像素)
        int smallRowHeight = declare.sp2px(SnsActivity.this, declare.smallTxtSize);  //小文字内容行高度(像素)
        //显示内容
        int listCount = lists.size();   //圈子数量
        if(listCount > 0)
        {
            int marginSmall = (int)declare.smallTxtSize;    //最小边距(像素)
            //显示图标布局器的参数
            int imgWidowth = normalRowHeight + smallRowHeight * 2 + marginSmall * 6 - marginSmall * 2;      //正方形宽度高度(像素)
            //用于布局器的布局参数
            LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams00.topMargin = marginSmall;
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = smallRowHeight / 2;
            layoutParams2.bottomMargin = smallRowHeight / 2;
            // Icons are square with side normalRowHeight + 2·smallRowHeight + 4·marginSmall; for
            // example 40 + 2·30 + 4·14 = 156 px, with margins of 42 px on the left and 14 px on
            // the other sides.
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imgWidowth, imgWidowth);
            imgLayoutParams.leftMargin = marginSmall * 3;
            imgLayoutParams.topMargin = marginSmall;
            imgLayoutParams.rightMargin = marginSmall;
            imgLayoutParams.bottomMargin = marginSmall;
            //用于布局参数控件
            int imgWidthHeight = normalRowHeight + smallRowHeight * 2 + marginSmall * 6 - marginSmall * 2;  //图标宽度高度(像素)
            int memberRightWidth = smallRowHeight * 7 / 2;   //人员数量区域宽度(像素)
            int memberRightMargin = marginSmall * 2; //人员数量区域边界(像素)
            layoutParams1.topMargin = marginSmall/2;
            RoundrectImage ivTemp;
            // Every icon starts with the default avatar, so rows whose bitmap is not cached yet
            // still show an image until snsHallHandler replaces it.
            for (int i = 0; i < listCount; i++)
            {
                ivTemp = new RoundrectImage(SnsActivity.this);  //初始化图标控件
                ivTemp.setImageResource(R.drawable.default_avatar);
                ivLogos.add(ivTemp);
            }
            //人数和管理员标记区域的布局参数
            LinearLayout.LayoutParams memberLayoutParams = new LinearLayout.LayoutParams(memberRightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            memberLayoutParams.rightMargin = memberRightMargin;
            memberLayoutParams.bottomMargin = marginSmall;
            //获取图标宽度
            int rWidthLogo = imgLayoutParams.leftMargin + imgLayoutParams.rightMargin + imgWidthHeight + memberRightWidth + memberLayoutParams.leftMargin + memberLayoutParams.rightMargin;
            // The name and location text get whatever width the icon and member badge leave.
            // Example: a 1080 px screen, a 156 px icon with 42+14 px margins, and a badge 30·7/2 =
            // 105 px wide with a 28 px right margin gives 1080 − 345 = 735 px.
            int rWidthRowFirst = screenWidth - rWidthLogo;    //第一行内容宽度
            //显示每行内容
            for (int i = 0; i < listCount; i++)
            {
                //创建显示本集合的主控件
                LinearLayout thisTotalLayout = new LinearLayout(SnsActivity.this);
                thisTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                thisTotalLayout.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
                thisTotalLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                //增加图标显示控件
                thisTotalLayout.addView(ivLogos.get(i), imgLayoutParams);
                //--------------------------------列表显示的主显示布局器-----------------------
                LinearLayout thisRowLayout = new LinearLayout(SnsActivity.this);
                thisRowLayout.setOrientation(LinearLayout.VERTICAL);
                //----------------------1、名称和人数行---------------------------------------
                LinearLayout name_member_Layout = new LinearLayout(SnsActivity.this);
                name_member_Layout.setOrientation(LinearLayout.HORIZONTAL);
                name_member_Layout.setGravity(Gravity.START | Gravity.BOTTOM);
                //名称区域
                TextView tvTxt = new TextView(SnsActivity.this);
                tvTxt.setText(lists.get(i).groupname);
                tvTxt.setTextColor(Color.BLACK);
                tvTxt.setTextSize(declare.normalTxtSize);
                tvTxt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                tvTxt.setIncludeFontPadding(false);
                name_member_Layout.addView(tvTxt, rWidthRowFirst, LinearLayout.LayoutParams.WRAP_CONTENT);
                //人数区域
                LinearLayout layoutMemberLayout = new LinearLayout(SnsActivity.this);
                layoutMemberLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutMemberLayout.setGravity(Gravity.END | Gravity.BOTTOM);
                //背景容器
                LinearLayout layoutMemberTxtLayout = new LinearLayout(SnsActivity.this);
                layoutMemberTxtLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutMemberTxtLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                layoutMemberTxtLayout.setBackgroundResource(R.drawable.back_blue);
                ImageView ivPerson = new ImageView(SnsActivity.this);
                ivPerson.setImageResource(R.drawable.person);
                layoutMemberTxtLayout.addView(ivPerson, new LinearLayout.LayoutParams(smallRowHeight, smallRowHeight));
                //人数
                TextView tvMemberCount = new TextView(SnsActivity.this);
                // The %6d pattern pads the count on the left to six characters, for example 42
                // becomes "    42", so badges with different counts line up.
                tvMemberCount.setText(String.format(Locale.CHINESE, "%6d", lists.get(i).membercount));
                tvMemberCount.setTextColor(Color.WHITE);
                tvMemberCount.setTextSize(declare.smallTxtSize);
                tvMemberCount.setGravity(Gravity.END | Gravity.BOTTOM);
                tvMemberCount.setIncludeFontPadding(false);
                layoutMemberTxtLayout.addView(tvMemberCount, layoutParams0);
                layoutMemberLayout.addView(layoutMemberTxtLayout, memberRightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                name_member_Layout.addView(layoutMemberLayout, memberLayoutParams);
                thisRowLayout.addView(name_member_Layout, layoutParams00);
                //-----------------------2、位置行-------------------------------------------
                LinearLayout layoutLocation = new LinearLayout(SnsActivity.this);
                layoutLocation.setOrientation(LinearLayout.HORIZONTAL);
                layoutLocation.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ImageView layoutLocationImg = new ImageView(SnsActivity.this);
                layoutLocationImg.setImageResource(R.drawable.location);
                layoutLocation.addView(layoutLocationImg, new LinearLayout.LayoutParams(smallRowHeight, smallRowHeight));
                TextView tvLocation = new TextView(SnsActivity.this);
                tvLocation.setText(declare.getTotalNameOfPlace(lists.get(i).locationid));
                tvLocation.setTextColor(Color.GRAY);
                tvLocation.setTextSize(declare.smallTxtSize);
                layoutLocation.addView(tvLocation, rWidthRowFirst - smallRowHeight, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The admin badge needs a positive groupadmin that equals the current user's id,
                // so a group with groupadmin 0 is never marked.
                if(lists.get(i).groupadmin > 0 && lists.get(i).groupadmin == declare.userInfo.userid)
                {
                    LinearLayout adminLayout = new LinearLayout(SnsActivity.this);    //管理员背景容器
                    adminLayout.setOrientation(LinearLayout.HORIZONTAL);
                    adminLayout.setGravity(Gravity.END | Gravity.BOTTOM);
                    LinearLayout adminBkgLayout = new LinearLayout(SnsActivity.this);
                    adminBkgLayout.setOrientation(LinearLayout.HORIZONTAL);
                    adminBkgLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    adminBkgLayout.setBackgroundResource(R.drawable.back_red);
                    TextView adminTxt = new TextView(SnsActivity.this);
                    adminTxt.setText("管理员");
                    adminTxt.setTextColor(Color.WHITE);
                    adminTxt.setTextSize(declare.smallTxtSize);
                    adminTxt.setIncludeFontPadding(false);
                    adminTxt.setGravity(Gravity.END | Gravity.BOTTOM);
                    adminBkgLayout.addView(adminTxt, layoutParams0);
                    adminLayout.addView(adminBkgLayout, memberRightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutLocation.addView(adminLayout, memberLayoutParams);
                }
                //布局增加第二行
                thisRowLayout.addView(layoutLocation, layoutParams00);
                //-----------------------3、简介行-------------------------------------------
                LinearLayout layoutIntro = new LinearLayout(SnsActivity.this);
                layoutIntro.setOrientation(LinearLayout.HORIZONTAL);
                layoutIntro.setGravity(Gravity.START | Gravity.TOP);
                ImageView layoutIntroImg = new ImageView(SnsActivity.this);
                layoutIntroImg.setImageResource(R.drawable.announce);
                layoutIntro.addView(layoutIntroImg, new LinearLayout.LayoutParams(smallRowHeight, smallRowHeight));
                TextView tvIntro = new TextView(SnsActivity.this);
                tvIntro.setText(lists.get(i).groupintro);
                tvIntro.setTextColor(Color.GRAY);
                tvIntro.setTextSize(declare.smallTxtSize);
                // Limits the introduction to a single line, so every row stays the same height
                // however long the text is.
                tvIntro.setLines(1);    //只显示一行
                tvIntro.setIncludeFontPadding(false);
                layoutIntro.addView(tvIntro, layoutParams0);
                //布局增加第三行
                thisRowLayout.addView(layoutIntro, layoutParams00);
                //----------------------------------------增加到行布局总控件之中---------------------------------------------
                thisTotalLayout.addView(thisRowLayout, layoutParams2);    //布局增加一行
                //--------------------------------为总主控件搞一个Tag-----------------------------------------------------------
                thisTotalLayout.setTag(lists.get(i).groupid);   //设置以便获取
                //设置点击
                thisTotalLayout.setClickable(true);
                // The groupid is stored as the row's tag and read back through toString and
                // parseLong, so one listener class serves every row without capturing the loop
                // index.
                thisTotalLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        long groupid = Long.parseLong(((LinearLayout)v).getTag().toString());
                        onShowGroup(groupid);
                    }
                });
                //显示本条控件在圈子列表中
                layoutDetail.addView(thisTotalLayout, layoutParams1);
            }
            // Added after the last row only when the list is not empty; each click fetches one
            // more page through appendData.
            Button btnToMore = new Button(SnsActivity.this);    //查看更多按钮
            btnToMore.setText("查看更多");
            btnToMore.setBackgroundResource(R.drawable.white_back);
            btnToMore.setTextSize(declare.largeTxtSize);
            btnToMore.setTextColor(Color.GRAY);
            btnToMore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is saved before the fetch starts, because refreshContent(true)
                    // rebuilds every view and would otherwise leave the list scrolled to the top.
                    lastScrollY = scrollDetail.getRefreshableView().getScrollY();
                    appendData();
                }
            });
            layoutDetail.addView(btnToMore, layoutParams1);
            //显示视图
            ArrayList<String> imageReady = new ArrayList<String>();
            // Cached bitmaps are applied at once; each missing image file name is queued once even
            // if several groups use it, and snsHallHandler then fills every row with that key.
            for (int i = 0; i < listCount; i++)
            {
                Bitmap b = declare.getBitmapFromMemCache(lists.get(i).imagefile);
                if(b != null) { ivLogos.get(i).setImageBitmap(b); }
                else
                {
                    //放到准备异步加载队列里面
                    if(!foundString(imageReady, lists.get(i).imagefile)) { imageReady.add(lists.get(i).imagefile); }
                }
            }
            //加载所有异步队列
            if(imageReady.size() > 0)
            {
                // The requests go out only after all rows and ivLogos exist, so a bitmap that
                // arrives fast still finds a matching icon list.
                for (int i = 0; i < imageReady.size(); i++) { declare.startGetBitmap(imageReady.get(i)); }
            }
        }
        //显示按钮和滚动视图
        btnChangeToAllGroup.invalidate();
        btnChangeToMyGroup.invalidate();
        scrollDetail.invalidate();
        // Runs only for appends; a full refresh leaves the scroll position wherever the rebuilt
        // view puts it.
        if(reserveScrollPos) { scrollDetail.getRefreshableView().scrollTo(0, lastScrollY); }
    }
    /**
     * Moves groups whose admin is the current user ahead of the rest. The orders list holds 1 for
     * such a group and 0 otherwise, and is swapped in step with the groups so the comparisons stay
     * right.
     */
    public void sortMyGroups()  //对我的圈子从新排序（管理员在前一般用户在后）
    {
        int total = mygroups.size();    //总的数量
        if(total < 2) { return; }
        ArrayList<Integer> orders = new ArrayList<Integer>();
        for (int i = 0; i < total; i++) { orders.add((mygroups.get(i).groupadmin==declare.userInfo.userid)?1:0); }
        GroupInfo tempItem = new GroupInfo();
        int x = 0;  //交换值
        // Example: orders [0,1,1]. i=0,j=1 swaps to [1,0,1]; i=0,j=2 finds 1<1 false; i=1,j=2
        // swaps to [1,1,0], so both admin groups end up in front. The order among equal keys is
        // not guaranteed to be kept.
        for (int i = 0; i < total - 1; i++) //排序
        {
            for (int j = i + 1; j < total; j++) //比较
            {
                //按是否是管理员排序
                if(orders.get(i) < orders.get(j))    //第i个比后面那个小 交换
                {
                    // Swapping is done through CopyFromOther calls and one scratch item rather
                    // than list.set, so each list slot keeps the same GroupInfo object while its
                    // contents move.
                    x = orders.get(i);
                    orders.set(i, orders.get(j));
                    orders.set(j, x);
                    //两件结构数据交换
                    tempItem.CopyFromOther(mygroups.get(i));
                    mygroups.get(i).CopyFromOther(mygroups.get(j));
                    mygroups.get(j).CopyFromOther(tempItem);
                }
            }
        }
    }
    /**
     * Reloads the current tab from offset 0, asking for at least one page and at least as many
     * rows as are loaded now, so a refresh after "more" does not shrink the list.
     */
    public void refreshData()   //从网络获取数据
    {
        if (!isMine) //显示全部圈子
        {
            long total = allgroups.size();   //已有的数量，至少获取一页
            // Example with a page size of 20: 5 loaded rows request 20, while 45 loaded rows
            // (after two "more" clicks) request 45.
            if(total < declare.COUNT_PER_PAGE) { total = declare.COUNT_PER_PAGE; }
            final long COUNT_WANT = total; //要获取的数量
            startWaitDialog("获取信息");
            new Thread()
            {
                public void run()
                {
                    // The whole list is replaced by the new result, not merged with the old one;
                    // a failed load keeps the list shown.
                    ArrayList<GroupInfo> newLists = declare.getGroupList(0L, curKeyword, 1L, 0L, COUNT_WANT);
                    if(newLists != null) { allgroups = newLists; }
                    //通知视图组件更新显示了
                    mhandler.post(finishRefresh);
                }
            }.start();
        }
        else    //显示我的圈子
        {
            long total = mygroups.size();   //已有的数量，至少获取一页
            if(total < declare.COUNT_PER_PAGE) { total = declare.COUNT_PER_PAGE; }
            final long COUNT_WANT = total; //要获取的数量
            startWaitDialog("获取信息");
            new Thread()
            {
                public void run()
                {
                    ArrayList<GroupInfo> newLists = declare.getGroupList(1L, curKeyword, 1L, 0L, COUNT_WANT);
                    // Only the "mine" list is re-sorted after a reload; the all-groups list stays
                    // in the order getGroupList returned.
                    if(newLists != null) { mygroups = newLists; sortMyGroups(); }
                    //通知视图组件更新显示了
                    mhandler.post(finishRefresh);
                }
            }.start();
        }
    }
}
