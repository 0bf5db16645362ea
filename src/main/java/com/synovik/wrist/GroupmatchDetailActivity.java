/*
 * Shows one group match's details and its ranking list. onCreate reads the group and match ids
 * from the intent, builds every view in code, then starts queryMatchInfo, which loads the group,
 * its members, the match and its ranks on a background thread and posts afterQuery or dealFailed
 * back through mhandler. afterQuery calls refreshContent, which fills the labels and rebuilds the
 * ranking rows. Images missing from the memory cache are requested through declare.startGetBitmap,
 * and snsGroupmatchDetailHandler, registered with declare from onCreate to onDestroy, applies each
 * image to the logo or avatars when its ready message arrives. Joining repeats the same loading
 * sequence after a successful joinGroupMatch.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GroupmatchDetailActivity extends Activity {
	static String TAG = "GroupmatchDetailActivity";

    /**
     * Shared instance obtained in onCreate; every method below reads it, so none may run before
     * onCreate.
     */
    public GlobalDeclare declare;
    
    private RelativeLayout mainLayout;
    private TextView tvTitle;
    private Button btnBack;
    private CustomWaitDialog waitDialog=null;

    /**
     * onCreate resets this to 0 and replaces it only with a positive extra, so the -1 start value
     * is never used after onCreate.
     */
    long m_groupid=-1;
    /**
     * Stays -1 when the intent has no positive matchid; refreshContent then leaves the match
     * labels and join button hidden because matchid>0 fails.
     */
    private long m_matchid=-1;
    /**
     * Replaced by the background query threads and read on the main thread by refreshContent and
     * the handler.
     */
    GroupInfo curGroup;
    /**
     * One object filled in place by the query calls; refreshContent and onClickJoin read its
     * matchid, status, myrank and ranks.
     */
    GroupMatchInfo curMatch;
    
    private ScrollView scrollUsers;
    private LinearLayout layoutUsers;
    ImageView ivLogo=null;
    
    private TextView tvmtitle=null;
    private TextView tvmintro=null;
    private TextView tvmmode=null;
    private TextView tvmstatus=null;
    private TextView tvmduration=null;
    private Button btnjoin=null;
    /**
     * Created when the class is initialized, so it uses that thread's looper; background threads
     * post afterQuery and dealFailed here so dialogs and views are touched on that thread.
     */
    static Handler mhandler=new Handler();
    
    /**
     * Maps "memberid_avatarname" to the avatar view in each ranking row; refreshContent clears and
     * refills it, and the handler reads it to place images that arrive later.
     */
    HashMap<String, CircularImage> allRankAvatars=new HashMap<String, CircularImage>();
    
    @SuppressLint("HandlerLeak")
    private Handler snsGroupmatchDetailHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		declare.logInfo(TAG,"MSG_BITMAP_READY received");
    		// Only messages with what 6 and a non-empty "body" image name are handled; the bitmap
    		// must already be in declare's memory cache, otherwise nothing changes.
    		if (msg.what == 6 &&
    				msg.getData()!=null) {
    			if (msg.getData().getString("body")!=null && msg.getData().getString("body").length()>0) {
    				String imgName = msg.getData().getString("body");
    				declare.logInfo(TAG, imgName + " is ready");
    				Bitmap bm = declare.getBitmapFromMemCache(imgName);
    				if (bm!=null && curGroup!=null) {
    					// The logo is updated only when the ready image is the match image; equals
    					// on a null matchimage simply returns false.
    					if (imgName.equals(curMatch.matchimage) && ivLogo!=null) {
    						ivLogo.setImageBitmap(bm);
    						ivLogo.invalidate();
    					}
    					
    					if (allRankAvatars.size()>0) {
    						for (Map.Entry<String, CircularImage> entry : allRankAvatars.entrySet()) {
    							// Avatar keys have the form "memberid_avatarname", so matching on
    							// the suffix "_"+imgName updates every row whose member uses the
    							// image that just loaded.
    							if (entry.getKey().endsWith("_"+imgName) && entry.getValue()!=null) {
    								entry.getValue().setImageBitmap(bm);
    								entry.getValue().invalidate();
    							}
    						}
    					}
    				}
    			}

			}
    	}
	};

	/**
	 * Success path of both background queries: the wait dialog closes before the rows are rebuilt.
	 */
	Runnable afterQuery=new Runnable() {
		public void run() {
		    stopWaitDialog();
		    refreshContent();
		}
	};

	/**
	 * Failure path: shows declare.lastError, which the failed call is expected to have set, and
	 * leaves the current content as it was.
	 */
	Runnable dealFailed=new Runnable() {
		public void run() {
		    stopWaitDialog();
		    declare.popupTip("操作失败，服务器返回错误信息：" + declare.lastError);
		}
	};
	
    /**
     * Builds the static layout: a title bar with back button, a 16:9 logo band, the match title
     * and intro overlaid on the logo, an info line along its bottom edge, and a scrolling ranking
     * list below; the fixed ids exist so RelativeLayout rules can refer to views.
     */
    private void createContent() {
		int nScreenWidth = declare.screenWidth;
        int nNormalFontSize = declare.sp2px(this, declare.normalTxtSize);
        int nSmallFontSize = declare.sp2px(this, declare.smallTxtSize);
        int nLargeFontSize = declare.sp2px(this, declare.largeTxtSize);
        int nBtnWH=nNormalFontSize*2;
        
        tvTitle = new TextView(this);
        tvTitle.setId(195001);
        tvTitle.setText("竞赛详情");
        tvTitle.setTextSize(declare.bigTxtSize);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setIncludeFontPadding(false);
        LayoutParams lp = new LayoutParams(nScreenWidth, nBtnWH);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = nSmallFontSize;
        mainLayout.addView(tvTitle, lp);
        
        btnBack = new Button(this);
        btnBack.setId(195002);
        btnBack.setBackgroundResource(R.drawable.goback);
        lp = new LayoutParams(nBtnWH, nBtnWH);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.topMargin = nSmallFontSize;
        lp.leftMargin = nSmallFontSize;
        btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeMe();
			}
		});
        mainLayout.addView(btnBack,lp);

        ivLogo=new ImageView(this);
        ivLogo.setId(195005);
        ivLogo.setImageResource(R.drawable.default_match_img);
        // Logo height keeps a 16:9 ratio to screen width, e.g. 1080 px wide gives 1080*9/16 = 607
        // after integer division.
        int nLogoH=nScreenWidth*9/16;
        ivLogo.setBackgroundColor(0xffcccccc);
        ivLogo.setImageAlpha(128);
        lp = new LayoutParams(nScreenWidth, nLogoH);
        lp.addRule(RelativeLayout.BELOW, tvTitle.getId());
        mainLayout.addView(ivLogo,lp);
        
        tvmtitle=new TextView(this);
        tvmtitle.setId(195003);
        tvmtitle.setText("竞赛标题");
        tvmtitle.setTextSize(declare.bigTxtSize);
        tvmtitle.setTextColor(Color.BLACK);
        tvmtitle.setGravity(Gravity.CENTER);
        tvmtitle.setIncludeFontPadding(false);
        tvmtitle.setLines(1);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, ivLogo.getId());
        lp.addRule(RelativeLayout.ALIGN_RIGHT, ivLogo.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, ivLogo.getId());
		// Places the title above the logo's vertical centre: with logo 607, large font 60 and
		// small 30 px, the margin is 303-120-30 = 153.
		lp.topMargin=nLogoH/2-nLargeFontSize*2-nSmallFontSize;
        mainLayout.addView(tvmtitle, lp);

        tvmintro=new TextView(this);
        tvmintro.setId(195004);
        tvmintro.setText("竞赛简介");
        tvmintro.setTextSize(declare.normalTxtSize);
        tvmintro.setTextColor(Color.BLACK);
        tvmintro.setGravity(Gravity.CENTER);
        tvmintro.setLines(1);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, ivLogo.getId());
        lp.addRule(RelativeLayout.ALIGN_RIGHT, ivLogo.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, ivLogo.getId());
		// Places the intro just below the centre: 303+30 = 333 px from the logo top in the same
		// example.
		lp.topMargin=nLogoH/2+nSmallFontSize;
        mainLayout.addView(tvmintro, lp);

        LinearLayout.LayoutParams alp0 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        alp0.leftMargin = nSmallFontSize;
        alp0.rightMargin = nSmallFontSize;
        // Join button height equals the normal font's pixel size, so it fits within the small-text
        // info line.
        LinearLayout.LayoutParams alpbtn = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                nNormalFontSize);
        alpbtn.leftMargin = nSmallFontSize;

        LinearLayout lMatchLine=new LinearLayout(this);
        lMatchLine.setId(195006);
        lMatchLine.setOrientation(LinearLayout.HORIZONTAL);
        lMatchLine.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        lMatchLine.setBackgroundColor(Color.TRANSPARENT);
        tvmmode=new TextView(this);
        tvmmode.setText("模式");
        tvmmode.setTextSize(declare.smallTxtSize);
        tvmmode.setTextColor(Color.BLACK);
        tvmmode.setGravity(Gravity.START);
        lMatchLine.addView(tvmmode, alp0);
        tvmstatus=new TextView(this);
        tvmstatus.setText("状态");
        tvmstatus.setTextSize(declare.smallTxtSize);
        tvmstatus.setTextColor(Color.BLACK);
        tvmstatus.setGravity(Gravity.START);
        lMatchLine.addView(tvmstatus, alp0);
        tvmduration=new TextView(this);
        tvmduration.setText("时间");
        tvmduration.setTextSize(declare.smallTxtSize);
        tvmduration.setGravity(Gravity.START);
        lMatchLine.addView(tvmduration, alp0);
        btnjoin=new Button(this);
        btnjoin.setBackgroundColor(Color.TRANSPARENT);
        btnjoin.setText("加入");
        btnjoin.setTextSize(declare.smallTxtSize);
        btnjoin.setTextColor(Color.WHITE);
        btnjoin.setBackgroundResource(R.drawable.back_blue);
        btnjoin.setIncludeFontPadding(false);
        btnjoin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onClickJoin();
			}
		});
        lMatchLine.addView(btnjoin, alpbtn);
        
        // Hidden until refreshContent has a match with a positive id to show.
        tvmmode.setVisibility(View.INVISIBLE);
        tvmstatus.setVisibility(View.INVISIBLE);
        tvmduration.setVisibility(View.INVISIBLE);
        btnjoin.setVisibility(View.INVISIBLE);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, ivLogo.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, ivLogo.getId());
        lp.bottomMargin=nSmallFontSize/2;
        lp.leftMargin=nSmallFontSize;
        lp.rightMargin=nSmallFontSize;
        mainLayout.addView(lMatchLine, lp);

        scrollUsers=new ScrollView(this);
        scrollUsers.setId(195021);
        layoutUsers=new LinearLayout(this);
        layoutUsers.setId(195031);
        layoutUsers.setOrientation(LinearLayout.VERTICAL);
        layoutUsers.setGravity(Gravity.START);
        // Ranking rows are added to layoutUsers by refreshContent; the scroll view only provides
        // scrolling below the logo.
        scrollUsers.addView(layoutUsers,new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        scrollUsers.setVerticalScrollBarEnabled(true);
        scrollUsers.setBackgroundColor(0xffcccccc);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, ivLogo.getId());
        mainLayout.addView(scrollUsers,lp);
    }
    
    /**
     * Acts only when the match exists, is still open (status 0) and the user has no rank
     * (myrank<0), the same condition under which refreshContent shows the button.
     */
    final void onClickJoin() {
    	if (curMatch.matchid>0 && curMatch.status==0 && curMatch.myrank<0) {
    		startWaitDialog("提交加入申请");
    		new Thread(){
    			public void run() {
    				// On a successful join the whole group and match are reloaded so the new rank
    				// appears; a failed join or group query posts dealFailed instead.
    				if (declare.joinGroupMatch(curGroup.groupid, curMatch.matchid)) {
    		            GroupInfo g = declare.queryGroup(m_groupid);
    		            if (g == null) {
    		            	mhandler.post(dealFailed);
    		            	return;
    		            }
    		            curGroup = g;
    		            declare.getGroupMember(curGroup);
    		            declare.queryGroupMatchInfo(curMatch, m_groupid);
    		            declare.queryGroupMatchMember(curMatch, m_groupid);
    		            curGroup.matches.add(curMatch);
    		    		mhandler.post(afterQuery);
    				} else {
            			mhandler.post(dealFailed);
    				}
    			}
    		}.start();
    	}
    }
    
    /**
     * The group must load first, since a null result aborts with dealFailed; the member list is
     * needed because refreshContent maps each rank's memberid to a member for avatar and nickname.
     */
    private void queryMatchInfo() {
		startWaitDialog("获取竞赛信息");
		new Thread(){
			public void run() {
		        GroupInfo g = declare.queryGroup(m_groupid);
		        if (g == null) {
		        	mhandler.post(dealFailed);
		        	return;
		        }
		        curGroup = g;
		        declare.getGroupMember(curGroup);
		        declare.queryGroupMatchInfo(curMatch, m_groupid);
		        declare.queryGroupMatchMember(curMatch, m_groupid);
		        curGroup.matches.add(curMatch);
		        
		        mhandler.post(afterQuery);
			}
		}.start();
    }
	
    /**
     * Runs on mhandler's thread after a query. Mode 1 shows the timed label, any other mode the
     * step label; status 0 shows not started when startday is later than now, otherwise in
     * progress; any non-zero status shows ended.
     */
    final void refreshContent() {
    	if (curMatch.matchid>0) {
			tvmtitle.setText(curMatch.matchtitle);
			tvmtitle.invalidate();
			tvmintro.setText(curMatch.matchintro);
			tvmintro.invalidate();
			tvmmode.setText("计步模式");
			if (curMatch.mode==1) {
				tvmmode.setText("计时模式");
			}
			Date d=new Date();
			if (curMatch.status==0) {
				// startday is read directly, so a match with status 0 must carry a start date.
				if (curMatch.startday.getTime()>d.getTime()) {
					tvmstatus.setText("尚未开始");
				} else {
					tvmstatus.setText("火热进行中");
				}
			} else {
				tvmstatus.setText("已结束");
			}
			tvmduration.setText(declare.shortStringFromTime(curMatch.startday)+" - "+declare.shortStringFromTime(curMatch.endday));
			tvmduration.invalidate();

			tvmmode.setVisibility(View.VISIBLE);
			tvmstatus.setVisibility(View.VISIBLE);
			tvmduration.setVisibility(View.VISIBLE);
			if (curMatch.status==0 && curMatch.myrank<0) {
				btnjoin.setText("立即加入！");
				btnjoin.setVisibility(View.VISIBLE);
			} else {
				btnjoin.setVisibility(View.INVISIBLE);
			}
			btnjoin.invalidate();
    	}
    	
    	ArrayList<String> needCircle=new ArrayList<String>();
    	// Cleared before the rows are rebuilt so image messages no longer reach avatar views from
    	// an earlier refresh.
    	allRankAvatars.clear();
    	// A cached logo is shown at once; otherwise it is requested and the handler sets it when
    	// ready.
    	Bitmap bmLogo=declare.getBitmapFromMemCache(curMatch.matchimage);
    	if (bmLogo!=null && ivLogo!=null) {
    		ivLogo.setImageBitmap(bmLogo);
    		ivLogo.invalidate();
    	} else {
    		declare.startGetBitmap(curMatch.matchimage);
    	}
    	
    	layoutUsers.removeAllViews();
    	
		int nScreenWidth = declare.screenWidth;
        int nLargeFontSize = declare.sp2px(this, declare.largeTxtSize);
        int nNormalFontSize = declare.sp2px(this, declare.normalTxtSize);
        int nSmallFontSize = declare.sp2px(this, declare.smallTxtSize);
        int nIconWH=nNormalFontSize*2;
        int nCircleWH=nNormalFontSize*3;
        int uCount=curMatch.ranks.size();
        
        if (uCount>0) {
            LinearLayout.LayoutParams lpline = new LinearLayout.LayoutParams(
            		LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lpline.topMargin=1;
            LinearLayout.LayoutParams lpcircle = new LinearLayout.LayoutParams(
            		nCircleWH,
            		nCircleWH);
            lpcircle.leftMargin=nSmallFontSize;
            lpcircle.rightMargin=nSmallFontSize;
            lpcircle.topMargin=nSmallFontSize;
            lpcircle.bottomMargin=nSmallFontSize;
            LinearLayout.LayoutParams lpname = new LinearLayout.LayoutParams(
            		nLargeFontSize*6,
            		LayoutParams.WRAP_CONTENT);
            lpname.rightMargin=nSmallFontSize;
            // Width left for the nickname: screen minus two circles, four circle margins, the step
            // column and its margin; e.g. 1080 px, normal 40, small 30, large 60 gives
            // 1080-240-120-360-30 = 330.
            int nNameW=nScreenWidth-nCircleWH*2-nSmallFontSize*4-nLargeFontSize*6-nSmallFontSize;
            for (int i=0; i<uCount; i++) {
            	LinearLayout lyIt=new LinearLayout(this);
            	lyIt.setOrientation(LinearLayout.HORIZONTAL);
            	lyIt.setBackgroundColor(Color.WHITE);
            	lyIt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				
            	Button btnIcon=new Button(this);
            	// Ranks 1 to 3 get medal backgrounds; later ranks show their 1-based position as
            	// text, e.g. i=3 shows "4".
            	if (i==0) 
            		btnIcon.setBackgroundResource(R.drawable.metal_first);
            	else if (i==1) 
            		btnIcon.setBackgroundResource(R.drawable.metal_second);
            	else if (i==2) 
            		btnIcon.setBackgroundResource(R.drawable.metal_third);
            	else {
            		btnIcon.setBackgroundResource(R.drawable.rank_back);
            		btnIcon.setText(String.valueOf(i+1));
            		btnIcon.setTextSize(declare.normalTxtSize);
            		btnIcon.setTextColor(Color.WHITE);
            	}
            	btnIcon.setClickable(false);
            	lyIt.addView(btnIcon,lpcircle);

            	CircularImage avatar=new CircularImage(this);
            	// A result of -1 means no member matched; the row then gets no avatar entry in
            	// allRankAvatars and an empty nickname.
            	int nMemIndex=curGroup.findMemberByID(curMatch.ranks.get(i).memberid);
            	String avatarName="";
            	if (nMemIndex>-1) {
            		avatarName=curGroup.members.get(nMemIndex).avatarname;
            		// Registered before any image request is made, so a ready message for this
            		// avatar can always find the view.
            		allRankAvatars.put(String.valueOf(curMatch.ranks.get(i).memberid)+"_"+avatarName, avatar);
                	avatar.setImageResource(R.drawable.default_avatar);
                	// Only names longer than four characters are looked up; shorter or null names
                	// keep the default avatar.
                	if (avatarName!=null && avatarName.length()>4) {
        			    Bitmap bmavatarname=declare.getBitmapFromMemCache(avatarName);
        			    if (bmavatarname!=null) {
        			    	avatar.setImageBitmap(bmavatarname);
        			    } else {
        					avatar.setImageResource(R.drawable.default_avatar);
        					// Missing avatars are collected and requested after the loop, once
        					// every row exists.
        					needCircle.add(avatarName);
        			    }
                	}
            	}
            	lyIt.addView(avatar,lpcircle);
            	TextView label=new TextView(this);
            	label.setText(nMemIndex>-1 ? curGroup.members.get(nMemIndex).nickname : "");
            	label.setTextColor(Color.BLACK);
            	label.setTextSize(declare.normalTxtSize);
            	label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            	lyIt.addView(label,nNameW, LayoutParams.WRAP_CONTENT);
            	
            	//stepNum
            	TextView stepNum=new TextView(this);
            	stepNum.setText(String.valueOf(curMatch.ranks.get(i).step));
            	stepNum.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            	stepNum.setTextSize(declare.largeTxtSize);
            	// Step counts of 10000 or more are coloured to stand out; lower counts stay black.
            	if (curMatch.ranks.get(i).step>=10000) {//橙黄
            		stepNum.setTextColor(getResources().getColor(R.color.colorChengHong));
            	} else {
            		stepNum.setTextColor(Color.BLACK);
            	}

            	lyIt.addView(stepNum, lpname);
            	layoutUsers.addView(lyIt, lpline);
            }// for members
        }//if members>0
        if (needCircle.size()>0) {
        	for (int i=0; i<needCircle.size(); i++) {
        		declare.startGetBitmap(needCircle.get(i));
        	}
        }
    	scrollUsers.invalidate();
    }
    
    /**
     * A dialog is created only when none exists, so a second call while one is open shows it again
     * with its earlier message.
     */
    private void startWaitDialog(String hint) {
        if (waitDialog == null) {
        	waitDialog = CustomWaitDialog.createDialog(this);
        	waitDialog.setMessage(hint+"\r\n请稍候...");
        }
        waitDialog.show();
    }
	
    /**
     * Resetting to null lets the next startWaitDialog build a fresh dialog with a new hint.
     */
    final void stopWaitDialog() {
        if (waitDialog != null) {
        	waitDialog.dismiss();
            waitDialog = null;
        }
    }
    
    /**
     * Shared exit for the back button and back key: the dialog is dismissed and RESULT_OK is
     * returned to the caller.
     */
    public void closeMe() {
    	stopWaitDialog();
    	setResult(RESULT_OK);
		finish();
    }

	@Override
	protected void onDestroy() {
		// The app-wide declare lets go of this screen's handler, unless a newer one replaced it.
		if (declare.snsGroupmatchDetailHandler == snsGroupmatchDetailHandler)
			declare.setSnsGroupmatchDetailHandler(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmatch_detail);
		declare=GlobalDeclare.getInstance(this);
		// Registered before queryMatchInfo starts image requests, so ready messages have somewhere
		// to go.
		declare.setSnsGroupmatchDetailHandler(snsGroupmatchDetailHandler);
        mainLayout=(RelativeLayout) findViewById(R.id.snsGroupmatchDetailLayout);
        // A missing groupid extra leaves 0 here, while matchid keeps its -1 start value.
        m_groupid=0;
        Intent it=this.getIntent();
        if(it.getExtras()!=null) {
            // getLong returns 0 for an absent key, so the >0 checks ignore both missing and
            // non-positive ids.
            if(it.getExtras().getLong("groupid")>0) m_groupid=it.getExtras().getLong("groupid");
            if(it.getExtras().getLong("matchid")>0) m_matchid=it.getExtras().getLong("matchid");
        }
        declare.logInfo(TAG,"groupid:"+m_groupid+" matchid:"+m_matchid);
        curGroup=new GroupInfo();
        curMatch=new GroupMatchInfo();
        curGroup.groupid=m_groupid;
        curMatch.matchid=m_matchid;
        // Views must exist before the query starts, because afterQuery calls refreshContent, which
        // writes into them.
        createContent();
        queryMatchInfo();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			bRet = true;
			closeMe();
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

}
