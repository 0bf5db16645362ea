/*
 * Shows one community's matches as a scrolling list of cards and opens a match's detail screen
 * when a card is tapped. onCreate reads the group id and a 1-based filter from the intent. It
 * builds the fixed title bar and an empty scroll area, hands the image handler to the shared
 * GlobalDeclare and starts queryData. queryData loads the group, its members and its matches on a
 * worker thread, then posts afterQuery, which closes the wait dialog and rebuilds the cards
 * through refreshContent. Images not yet in the memory cache are fetched through GlobalDeclare,
 * and the handler puts each finished bitmap on the cards waiting for that URL.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//社区竞赛列表
public class GroupmatchListActivity extends Activity {

	static String TAG="GroupmatchListActivity";
	/**
	 * Shared by all instances of the screen; queryData's worker thread posts afterQuery through
	 * it.
	 */
	static Handler mhandler= new Handler();
	
	public GlobalDeclare declare;
	private RelativeLayout mainLayout;
	private TextView tvTitle;
	private Button btnBack;
	private ScrollView scrollMatches;
	private LinearLayout layoutMatches;
	
	//社区
	GroupInfo curGroup;
	
	//异步更新的图片的索引
	HashMap<String,TextImageView> allMatchImages=new HashMap<String,TextImageView>();

	/**
	 * Zero-based filter passed to filterMatch. onCreate sets it to the intent's filter extra minus
	 * one, and while it stays -1 refreshContent draws nothing.
	 */
	private int filter=-1;
	
	/**
	 * Handles message 6, whose body extra carries an image URL; onCreate registers this handler
	 * with GlobalDeclare.
	 */
	@SuppressLint("HandlerLeak")
	private Handler snsGroupmatchListHandler = new Handler() {
		public void handleMessage(Message msg) {
			declare.logInfo(TAG,"MSG_BITMAP_READY received");
			switch(msg.what) {
			case 6:
				//处理图片下载完成
				if( msg.getData()!=null && msg.getData().getString("body")!=null && msg.getData().getString("body").length()>0){
					String imgUrl=msg.getData().getString("body");
					declare.logInfo(TAG,imgUrl+" is ready");
					Bitmap bmp=declare.getBitmapFromMemCache(imgUrl);
					// The bitmap is read back from the memory cache, and a null leaves the
					// placeholder. Matching by suffix updates every card whose key ends in "_"
					// plus the URL, so all matches sharing one picture get it: key 0_42_a.png ends
					// with _a.png.
					if(bmp!=null && curGroup!=null && allMatchImages.size()>0){//通知到具体图片
						for(  Map.Entry<String, TextImageView> entry: allMatchImages.entrySet()){
				    		if(entry.getKey().endsWith("_"+imgUrl) && entry.getValue()!=null ){
				    			entry.getValue().setImageBitmap(bmp);
				    			entry.getValue().invalidate();
				    		}
				    	}
					}
					
				}
				break;
			}
		}
	};
	

	/**
	 * Builds the parts that never change: the title, the back button and the scroll view around
	 * layoutMatches, which refreshContent later fills. Title and button are twice the normal font
	 * size in pixels high.
	 */
	private void createContent() {
		int inWidth=declare.screenWidth;
		int iMargin=(int)declare.smallTxtSize;
		int iFontSize=declare.sp2px(this, declare.normalTxtSize);
		int iTitleHeight = iFontSize*2;
	
		tvTitle=new TextView(this);
		tvTitle.setId(196001);
		tvTitle.setText("竞赛列表");
		tvTitle.setTextSize(declare.bigTxtSize);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);
		LayoutParams titleParams= new LayoutParams(inWidth, iTitleHeight);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleParams.topMargin=iMargin;
		mainLayout.addView(tvTitle, titleParams);
		
		//返回按钮
		btnBack=new Button(this);
		btnBack.setId(196002);
		btnBack.setBackgroundResource(R.drawable.goback);
		LayoutParams backParams = new LayoutParams(iTitleHeight,iTitleHeight);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backParams.topMargin=iMargin;
		backParams.leftMargin=iMargin;
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMe();
			}
		});
		mainLayout.addView(btnBack, backParams);
		
		//竞赛列表
		scrollMatches= new ScrollView(this);
		scrollMatches.setId(196021);
		layoutMatches=new LinearLayout(this);
		layoutMatches.setId(196031);
		layoutMatches.setOrientation(LinearLayout.VERTICAL);
		layoutMatches.setGravity(Gravity.START);
		scrollMatches.addView(layoutMatches,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		scrollMatches.setVerticalScrollBarEnabled(true);
		scrollMatches.setBackgroundColor(Color.LTGRAY);
		LayoutParams scrollBodyParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The list is placed below the title by its id, so the title's id must be set before this
		// rule is added.
		scrollBodyParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
		scrollBodyParams.topMargin=iMargin;
		mainLayout.addView(scrollMatches, scrollBodyParams);

	}
	
	
	//点击某竞赛
    final void onClickMatchDetail(long matchid){
    	// The detail screen gets both the group id and the match id. Request code 3 is what
    	// onActivityResult checks to reload the list on return.
    	Intent intent= new Intent();
    	intent.putExtra("groupid", curGroup.groupid);
    	intent.putExtra("matchid",matchid);
    	intent.setClass(GroupmatchListActivity.this, GroupmatchDetailActivity.class);
    	startActivityForResult(intent,3);
    }
	
	// 等待界面
	private CustomWaitDialog waitDialog = null;
   	
	/**
	 * groupid is read before the thread starts because the thread replaces curGroup. If queryGroup
	 * returns null, curGroup keeps the group shown before, so its cards stay usable.
	 */
	private void queryData(){
		final long groupid=curGroup.groupid;
		startWaitDialog("获取社区信息");
		new Thread(){
			public void run() {
				//获取社区
				GroupInfo group=declare.queryGroup(groupid);
				if(group!=null){
					//获取社区成员信息（昵称、头像）
					declare.getGroupMember(group);
					//获取竞赛列表
					declare.listGroupMatch(group);
					// Swapped in only after its members and matches are filled, so afterQuery
					// always sees a complete group.
					curGroup=group;
				}
				//更新界面
				mhandler.post(afterQuery);
			}
		}.start();
	}

	/**
	 * Runs after every query, whether or not the group was found; with a null result it redraws
	 * the previous curGroup.
	 */
	Runnable afterQuery=new Runnable() {
		public void run() {
			stopWaitDialog();
			refreshContent();
		}
	 };
	    
	//重绘页面
	final void refreshContent(){
	   	// Needs both a group and a filter of 0 or above; otherwise the cards already shown are
	   	// left as they are.
	   	if(curGroup==null ) return;
		if(filter<0) return;
	   	int inWidth=declare.screenWidth;
		int iMargin=(int)declare.smallTxtSize;
		
		//异步获取图片
		ArrayList<String> curImgUrl=new ArrayList<String>();
		// The image index is cleared together with the views, so the image handler never touches
		// cards that are no longer shown.
		allMatchImages.clear();
		layoutMatches.removeAllViews();
		//竞赛列表
		LinearLayout.LayoutParams paramsMatche= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsMatche.leftMargin=iMargin;
		paramsMatche.rightMargin=iMargin;
		paramsMatche.topMargin=iMargin;
		paramsMatche.bottomMargin=iMargin;
		//图片
		int itemWidth=inWidth;
		// Images are 16:9 across the full screen width: a 1080-pixel screen gives 1080*9/16 = 607
		// pixels high after integer division.
		int itemHeight=itemWidth*9/16;
		LinearLayout.LayoutParams paramsMatcheImg=new LinearLayout.LayoutParams(itemWidth,itemHeight);
		paramsMatcheImg.leftMargin=iMargin;
		paramsMatcheImg.rightMargin=iMargin;
		
		//过滤
		ArrayList<GroupMatchInfo> filterMatches=new ArrayList<GroupMatchInfo>();
		filterMatches=declare.filterMatch(curGroup.matches, filter);
		int iTotalMatches=filterMatches.size();
		// With no entries after filtering, the list is simply left empty.
		if(iTotalMatches<1){
			//无竞赛
			layoutMatches.invalidate();
		}
		else{
			for(int k=0; k<iTotalMatches; k++ ){
				LinearLayout layoutMatch= new LinearLayout(this);
				layoutMatch.setOrientation(LinearLayout.VERTICAL);
				layoutMatch.setBackgroundResource(R.drawable.white_back);
				layoutMatch.setGravity(Gravity.CENTER_HORIZONTAL);
				// The match id is kept on the card so that the click listener can read it back
				// from the tapped view.
				layoutMatch.setTag(filterMatches.get(k).matchid );
				
				//竞赛名称
				TextView tvTitleItem=new TextView(this);
				tvTitleItem.setText(filterMatches.get(k).matchtitle);
				tvTitleItem.setLines(1);
				tvTitleItem.setTextSize(declare.normalTxtSize);
				tvTitleItem.setTextColor(Color.BLACK);
				tvTitleItem.setGravity(Gravity.CENTER);
				tvTitleItem.setIncludeFontPadding(false);
				layoutMatch.addView(tvTitleItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				
				//图片
				TextImageView ivMatchImg=new TextImageView(this);
				String curUrl=filterMatches.get(k).matchimage;
				// The key is "0_", the match id, "_" and the image URL; the handler finds cards by
				// the URL suffix.
				allMatchImages.put("0_"+String.valueOf(filterMatches.get(k).matchid)+"_"+curUrl, ivMatchImg);
				ivMatchImg.setImageResource(R.drawable.white_roundrect);
				ivMatchImg.setText(filterMatches.get(k).remainString());
				//是否下载图片
				if( curUrl!=null&&curUrl.length()>4 ){
					Bitmap curBitmap= declare.getBitmapFromMemCache(curUrl);
					if(curBitmap!=null ){
						ivMatchImg.setImageBitmap(curBitmap);
					}
					else{
						curImgUrl.add(curUrl);
					}
				}
				
				layoutMatch.addView(ivMatchImg,paramsMatcheImg);
				
				//竞赛结果
				for(int i=0 ;i<3; i++){
					// Each card always gets three result rows: ranks 1 to 3 where present, and a
					// single space otherwise, so every card has the same rows.
					TextView tvMatchResult= new TextView(this);
					tvMatchResult.setTextSize(declare.smallTxtSize);
					String matchResult="";
					if(i<filterMatches.get(k).ranks.size() ){
						String nickname=curGroup.getMemberNameByID(filterMatches.get(k).ranks.get(i).memberid);
						GroupMember gm=curGroup.getMemberByID(filterMatches.get(k).ranks.get(i).memberid);
						long steps=filterMatches.get(k).ranks.get(i).step;
						// Reads like 第2名：name（5300步）, followed by the member's announce text when
						// the member is found in curGroup.
						matchResult="第"+String.valueOf(i+1)+"名："+nickname+"（"+String.valueOf(steps)+"步）";
						if( gm!=null )
							matchResult=matchResult+"  "+gm.announce;//显示个人宣言
					}
					else{
						matchResult=" ";
					}
					
					tvMatchResult.setText(matchResult);
					tvMatchResult.setLines(1);
					tvMatchResult.setTextColor(Color.BLACK);
					tvMatchResult.setGravity(Gravity.START);
					layoutMatch.addView( tvMatchResult, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				}
				
				//我的名次
				if (this.filter == 0 || this.filter == 2){
					// The own-rank line appears only for filter 0 and 2. A myrank of 0 or less
					// reads as no rank, and ranks 1 to 3 are drawn in red.
					TextView tvMyResult= new TextView(this);
					tvMyResult.setTextSize(declare.smallTxtSize);
					String matchResult="共"+filterMatches.get(k).membercount+"人参与，我";
					if( filterMatches.get(k).myrank>0)
						matchResult=matchResult+"暂列第"+filterMatches.get(k).myrank;
					else
						matchResult=matchResult+"暂无名次";
					
					tvMyResult.setText(matchResult);
					tvMyResult.setLines(1);
					tvMyResult.setTextColor(Color.DKGRAY);
					if(filterMatches.get(k).myrank>0 && filterMatches.get(k).myrank<4)
						tvMyResult.setTextColor(Color.RED);
					tvMyResult.setGravity(Gravity.START);
					layoutMatch.addView( tvMyResult, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));	
					
				}
				//点击事件
				layoutMatch.setClickable(true);
				layoutMatch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag was set from the long matchid, so its string form parses back to
						// the same id.
						Long matchid=Long.parseLong(((LinearLayout)v).getTag().toString());
						onClickMatchDetail(matchid);
					}
				});
	    		
				layoutMatches.addView(layoutMatch,paramsMatche);
				
			}
			
			//下载图片
			if(curImgUrl.size()>0){
				for(int i=0; i< curImgUrl.size(); i++){
					// Downloads start only after every card and its image entry exist, so a
					// finished download can find its cards.
					declare.startGetBitmap(curImgUrl.get(i));
				}
			}
		}
		
	}
	   
    private void startWaitDialog(String message){
		// The dialog and its message are created only when none exists; a later call while one is
		// open shows it again with the old message.
		if( waitDialog == null ){
			waitDialog=CustomWaitDialog.createDialog(GroupmatchListActivity.this);
			waitDialog.setMessage(message+"\r\n请稍候...");
		}
		waitDialog.show();  	
    }
	   
    final void stopWaitDialog(){
		if( waitDialog != null ){
			waitDialog.dismiss();
			// Nulling it lets the next startWaitDialog build a fresh dialog with its own message.
			waitDialog = null;
 		}
    }
	   
    /**
     * Used by the back button and the back key. The dialog is dismissed before finishing so it
     * does not outlive the screen.
     */
    public void closeMe(){
		stopWaitDialog();
    	this.setResult(RESULT_OK);
		finish();
    }
	   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any return from the detail screen, whatever its result code, reloads the group and its
		// matches.
		case 3:
			//竞赛详情
			queryData();
			break;
		}
    }
	
	
	
	
	@Override
    protected void onDestroy() {
        // The app-wide declare lets go of this screen's handler, unless a newer one replaced it.
        if (declare.snsGroupmatchListHandler == snsGroupmatchListHandler)
            declare.setSnsGroupmatchListHandler(null);
        super.onDestroy();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmatch_list);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The handler is registered right after the shared instance is fetched; onDestroy removes
        // it again.
        declare=GlobalDeclare.getInstance(this);
    	declare.setSnsGroupmatchListHandler(snsGroupmatchListHandler);
    	
    	// Starts as an empty group carrying only the id; queryData replaces it once the full group
    	// is loaded.
    	curGroup = new GroupInfo();
    	mainLayout=(RelativeLayout)findViewById(R.id.snsGroupmatchListLayout);
    	
    	Intent intent = getIntent();
		long groupid=0;
		// A missing or non-positive groupid leaves 0. A filter extra of 1 becomes filter 0, while
		// 0 or an absent value keeps -1, so the list stays empty.
		if( intent.getExtras()!=null ){
			if( intent.getExtras().getLong("groupid") >0 ){
				groupid=intent.getExtras().getLong("groupid");
			}
			curGroup.groupid=groupid;
			
			
			if( intent.getExtras().getInt("filter") >0 ){
				filter=intent.getExtras().getInt("filter")-1;
			}
		}
		
		declare.logInfo(TAG,"groupid:"+groupid);
    	//创建内容
		createContent();
		
		//获取数据
		queryData();
		
        
    }
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// The back key closes through closeMe so that the result is set; other keys fall
	    	// through to the default handling.
	    	boolean bHandled=false;
	    	switch( keyCode ){	    	
	        case KeyEvent.KEYCODE_BACK:
	        	this.closeMe();
	            bHandled=true;
	            break;
	    	}
	        return bHandled ? true : super.onKeyDown(keyCode, event);
	    }
}
