/*
 * Shows the detail screen of one community group: a header with logo, name, location, counts and
 * intro, then four tabs for posts, matches, members and ranking. The whole view tree is built in
 * code by createContent, while every server request runs on a new Thread wrapping a
 * ServerParaThread. Replies come back as messages to snsGroupHandler, which is registered with
 * declare. The handler posts Runnables onto mhandler; these copy results from declare.snsGroups
 * into curGroup, blogs and ranks and then call refreshContent. refreshContent empties every tab
 * container and rebuilds only the one named by curTab. Screens opened with request codes 1 to 5
 * report back through onActivityResult, which fetches fresh data.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shared state: curGroup, blogs and ranks are replaced as server replies arrive, and each
 * refreshContent call rebuilds the visible tab from their current contents.
 */
public class GroupActivity extends Activity {
	/**
	 * Set in onCreate from GlobalDeclare.getInstance. Supplies text sizes, screen width, the
	 * bitmap memory cache, the user session and the snsGroups result holder that the handler
	 * reads.
	 */
	public GlobalDeclare declare;
	private RelativeLayout mainLayout;
	static String TAG="GroupActivity";
	/**
	 * Static, so it is shared by every instance of this screen. Each result Runnable is posted
	 * through it instead of being run directly inside snsGroupHandler.handleMessage.
	 */
	static Handler mhandler=new Handler();
	private TextView tvTitle;
	private Button btnBack;
	private Button btnMenu;
	private TextView tvGroupName;
	private TextView tvGroupLocation;
	private TextView tvGroupCount;
	private TextView tvGroupIntro;
	CircularImage ivLogo;
	/**
	 * Stays null until afterQuery receives a result holding exactly one group. Until then
	 * refreshContent returns at once, so the tabs stay empty.
	 */
	GroupInfo curGroup;
	private CustomWaitDialog waitDialog=null;
	/**
	 * Read by onSelMenu for non-members. 0 means an application is pending, 1 approved, 2 rejected
	 * (curApplyReply is shown) and 3 means the user may apply directly. -1 matches no case, so the
	 * apply menu item does nothing.
	 */
	int curApplyStatus=-1;
	String curApplyReply="";
	int curTab=0;	//0:status,1:matches,2:class,3:rank
	/**
	 * The four tab buttons. A button's index in this list equals its tag and the curTab value it
	 * stands for, and refreshContent relies on that to highlight btnChangeTo.get(curTab).
	 */
	private ArrayList<Button> btnChangeTo=new ArrayList<Button>();
	private LinearLayout layoutBlog;
	private LinearLayout layoutClasses;
	private LinearLayout layoutRank;
	private LinearLayout layoutMatches;
	Spinner spClasses;
	Spinner spRank;
	PullToRefreshScrollView scrollBlog;
	PullToRefreshScrollView scrollMatches;
	private ScrollView scrollClasses;
	private ScrollView scrollRank;
	/**
	 * Decides which popup menu items are offered and whether the heart and reply buttons on posts
	 * get click listeners.
	 */
	boolean iammember=false;
	ArrayList<BlogInfo> blogs;
	ArrayList<RankInfo> ranks;
	/**
	 * These maps record the views built for images that may still be loading. Keys are
	 * blogid_avatarname for post avatars and the first image name for post photos. Match images
	 * use 0_matchid_image, and members and ranks use userid_avatarname. All five are cleared on
	 * every rebuild, so they hold only the views currently on screen.
	 */
	HashMap<String, ImageView> allBlogImages=new HashMap<String, ImageView>();
	HashMap<String, ImageView> allBlogAvatars=new HashMap<String, ImageView>();
	HashMap<String, ImageView> allMatchImages=new HashMap<String, ImageView>();
	HashMap<String, CircularImage> allClassesAvatars=new HashMap<String, CircularImage>();
	HashMap<String, CircularImage> allRankAvatars=new HashMap<String, CircularImage>();
	/**
	 * Blog list scroll offset, saved before the posts are rebuilt and restored afterwards.
	 */
	int lastScrollYBlog;
	
	/**
	 * Removes from infos each entry whose blogid is already in blogs, then appends what is left.
	 * The caller's list is changed in place. Example: blogs holds ids 5 and 6 and infos holds 6
	 * and 7; infos shrinks to just 7 and blogs becomes 5, 6, 7. Duplicates inside infos itself are
	 * not checked, because only blogs is searched.
	 */
	final void AppendBlogs(ArrayList<BlogInfo> infos){
		int cntSource=infos.size();
		if (cntSource<1)return;
		//清除重复部分
		for (int i=cntSource-1;i>=0;i--){
			if (i<0)break;
			int idx=findBlogById(infos.get(i).blogid);
			if(idx>-1)infos.remove(i);
		}
		if (infos.size()>0){
			blogs.addAll(infos);
		}
	}
	
	/**
	 * Rebuilds the header text and the contents of the current tab from curGroup, blogs and ranks.
	 * It needs createContent to have made every view first. For tabs 0 and 3, blogs and ranks must
	 * be non-null, which afterQuery guarantees. Any image not found in the memory cache gets a
	 * placeholder and is requested at the end.
	 */
	final void refreshContent(){
		if (curGroup==null)return;
		// Read before removeAllViews below, because emptying the container shrinks its content and
		// loses the offset; it is restored once the posts are back.
		lastScrollYBlog=scrollBlog.getRefreshableView().getScrollY();
		// Resets all tab buttons and then marks only the current one; an out-of-range curTab
		// leaves every button unmarked.
		for (int i=0;i<btnChangeTo.size();i++)btnChangeTo.get(i).setBackgroundResource(R.drawable.btn_back_normal);
		if (curTab>-1 && curTab<btnChangeTo.size())btnChangeTo.get(curTab).setBackgroundResource(R.drawable.btn_back_sel);
		
		// A cache hit sets the logo straight away. On a miss a download is started, and the view
		// keeps whatever image it already shows.
		Bitmap bm=declare.getBitmapFromMemCache(curGroup.imagefile);
		if (null!=bm && ivLogo!=null){
			ivLogo.setImageBitmap(bm);
			ivLogo.invalidate();
		}else{
			declare.startGetBitmap(curGroup.imagefile);
		}
		
		tvGroupName.setText(curGroup.groupname);
		tvGroupName.invalidate();
		tvGroupLocation.setText(declare.getTotalNameOfPlace(curGroup.locationid));
		tvGroupLocation.invalidate();
		// The text is the member count followed by the number of classes in the group.
		tvGroupCount.setText(curGroup.membercount+"名成员 "+curGroup.classes.size()+"个分组");
		tvGroupCount.invalidate();
		tvGroupIntro.setText(curGroup.groupintro);
		tvGroupIntro.invalidate();
		
		// Sizes are derived from the shared text sizes converted to pixels, so the layout scales
		// with the font setting. The avatar is three normal-text heights square.
		int blogAvatarSize=declare.sp2px(this, declare.normalTxtSize)*3;
		
		int blogFrameL=declare.sp2px(this, declare.largeTxtSize);
		int blogFrameN=declare.sp2px(this, declare.normalTxtSize);
		int blogFrameS=declare.sp2px(this, declare.smallTxtSize);
		int blogActionSize=blogFrameS*2;
		
		// Names of images missing from the cache during this rebuild. They are requested only
		// after every view is registered in the maps above. The list is not de-duplicated, so an
		// avatar used by two posts is requested twice.
		ArrayList<String> allImgNames=new ArrayList<String>();
		
		// All four containers and maps are emptied even though only one tab is rebuilt, so hidden
		// tabs never keep stale rows or stale map entries.
		allBlogImages.clear();
		allBlogAvatars.clear();
		layoutBlog.removeAllViews();
		allClassesAvatars.clear();
		layoutClasses.removeAllViews();
		allRankAvatars.clear();
		layoutRank.removeAllViews();
		allMatchImages.clear();
		layoutMatches.removeAllViews();
		
		if (curTab==0){
			//帖子动态状态
			LinearLayout.LayoutParams lpTopInfo=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lpTopInfo.bottomMargin=1;
			LinearLayout.LayoutParams lpAvatar=new LinearLayout.LayoutParams(blogAvatarSize,blogAvatarSize);
			lpAvatar.leftMargin=blogFrameS;
			lpAvatar.rightMargin=lpAvatar.leftMargin;
			lpAvatar.topMargin=lpAvatar.leftMargin;
			// The text column takes the screen width minus the avatar and its margins and a right
			// frame. Example: with a 1080 px screen, a 144 px avatar and blogFrameS of 36, the
			// width is 1080-144-36-36-36 = 828.
			LinearLayout.LayoutParams lpBlogContent=new LinearLayout.LayoutParams(declare.screenWidth-blogAvatarSize-lpAvatar.leftMargin-lpAvatar.rightMargin-blogFrameS, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpBlogContent.topMargin=blogFrameS;
			LinearLayout.LayoutParams lpBlogImage=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lpBlogImage.topMargin=blogFrameS;
			LinearLayout.LayoutParams lpPraiseInfo=new LinearLayout.LayoutParams(lpBlogContent.width,ViewGroup.LayoutParams.WRAP_CONTENT);
			lpPraiseInfo.topMargin=blogFrameS;lpPraiseInfo.bottomMargin=blogFrameS;
			
			// With no posts nothing is added, not even the button that loads more.
			int cntTop=blogs.size();
			if (cntTop>0){
				for (int i=0;i<cntTop;i++){
					LinearLayout ll_topinfo=new LinearLayout(this);
					ll_topinfo.setOrientation(LinearLayout.HORIZONTAL);
					ll_topinfo.setBackgroundResource(R.color.colorWhite);
					ll_topinfo.setGravity(Gravity.TOP|Gravity.START);
					
					ImageView iv_avatar=new ImageView(this);
					//先放上默认图片
					allBlogAvatars.put(String.valueOf(blogs.get(i).blogid)+"_"+blogs.get(i).author.avatarname,iv_avatar);
					iv_avatar.setImageResource(R.drawable.default_avatar);
					String imgName=blogs.get(i).author.avatarname;
					// A null name, or one of four characters or fewer, keeps the default avatar
					// and is never requested.
					if (imgName!=null && imgName.length()>4){
						Bitmap bm_in_cache=declare.getBitmapFromMemCache(imgName);
						if (bm_in_cache!=null)iv_avatar.setImageBitmap(bm_in_cache);
						else {
							iv_avatar.setImageResource(R.drawable.default_avatar);
							allImgNames.add(imgName);
						}
					}
					ll_topinfo.addView(iv_avatar, lpAvatar);
					
					LinearLayout ll_content=new LinearLayout(this);
					ll_content.setOrientation(LinearLayout.VERTICAL);
					TextView nickname=new TextView(this);
					nickname.setTextSize(declare.normalTxtSize);
					nickname.setTextColor(Color.BLACK);
					nickname.setIncludeFontPadding(false);
					nickname.setBackgroundColor(Color.TRANSPARENT);
					String strNickname=blogs.get(i).author.nickname;
					// The author's class name, when non-empty, is added in parentheses after the
					// nickname.
					String strClass=curGroup.getUserClassName(blogs.get(i).author.userid);
					nickname.setText(strClass.length()>0?strNickname+"("+strClass+")":strNickname);
					nickname.setGravity(Gravity.TOP|Gravity.START);
					ll_content.addView(nickname,lpBlogContent);
					
					TextView tv_content=new TextView(this);
					tv_content.setText(blogs.get(i).blogword);
					tv_content.setTextSize(declare.normalTxtSize);
					tv_content.setTextColor(Color.BLACK);
					tv_content.setBackgroundColor(Color.TRANSPARENT);
					tv_content.setIncludeFontPadding(false);
					ll_content.addView(tv_content,lpBlogContent);
					
					// Only the first image of a post is shown. Its map key is the bare image name,
					// so two posts with the same first image share one key and the later view
					// replaces the earlier.
					if (blogs.get(i).imagecount>0){
						ImageView iv_blogPhoto=new ImageView(this);
						allBlogImages.put(blogs.get(i).imagenames.get(0),iv_blogPhoto);
						Bitmap bm_in_cache=declare.getBitmapFromMemCache(blogs.get(i).imagenames.get(0));
						if (bm_in_cache!=null)iv_blogPhoto.setImageBitmap(bm_in_cache);
						else{
							iv_blogPhoto.setImageResource(R.drawable.icon_walk_whiteback);
							allImgNames.add(blogs.get(i).imagenames.get(0));
						}
						ll_content.addView(iv_blogPhoto,lpBlogImage);
					}
					
					// Action row layout: the time takes half of the text column, and the heart
					// group and the reply group take a quarter each.
					LinearLayout ll_blogAction=new LinearLayout(this);
					ll_blogAction.setOrientation(LinearLayout.HORIZONTAL);
					ll_blogAction.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
					TextView tv_blogTime=new TextView(this);
					tv_blogTime.setTextColor(Color.GRAY);
					tv_blogTime.setTextSize(declare.smallTxtSize);
					tv_blogTime.setText(declare.getTimeOffset(blogs.get(i).blogtime));
					tv_blogTime.setBackgroundColor(Color.TRANSPARENT);
					tv_blogTime.setIncludeFontPadding(false);
					ll_blogAction.addView(tv_blogTime,lpBlogContent.width/2,ViewGroup.LayoutParams.WRAP_CONTENT);
					LinearLayout ll_blogHeart=new LinearLayout(this);
					ll_blogHeart.setOrientation(LinearLayout.HORIZONTAL);
					ll_blogHeart.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
					Button btn_blogHeart=new Button(this);
					// The post index is stored as the tag. The listener reads it back and checks
					// it against the current blogs, which the handler may have replaced since this
					// row was built.
					btn_blogHeart.setTag(Integer.valueOf(i));
					// Heart states: a non-member or the post's own author gets the disabled icon
					// and no listener. A user who already praised the post gets the done icon.
					// Anyone else gets the normal icon, and tapping it calls doPraiseBlog.
					if (iammember){
						if (blogs.get(i).author.userid==declare.userInfo.userid){
							btn_blogHeart.setBackgroundResource(R.drawable.icon_heart_disable);
						}else if (blogs.get(i).hasPraise(declare.userInfo.userid)){
							btn_blogHeart.setBackgroundResource(R.drawable.icon_heart_done);
						}else{
							btn_blogHeart.setBackgroundResource(R.drawable.icon_heart_normal);
							btn_blogHeart.setOnClickListener(new OnClickListener(){ 
								@Override
								public void onClick(View arg0) {
									int idx=(int)arg0.getTag();
									if (idx>-1 && idx<blogs.size()){
										doPraiseBlog(idx);
									}
								}
							});
						}
					}else{
						btn_blogHeart.setBackgroundResource(R.drawable.icon_heart_disable);
					}
					ll_blogHeart.addView(btn_blogHeart,blogActionSize,blogActionSize);
					TextView tv_blogHeartCount=new TextView(this);
					tv_blogHeartCount.setText(String.valueOf(blogs.get(i).praisecount));
					tv_blogHeartCount.setTextSize(declare.smallTxtSize);
					tv_blogHeartCount.setTextColor(Color.BLACK);
					tv_blogHeartCount.setIncludeFontPadding(false);
					// The count fills the rest of its quarter after the square heart button.
					ll_blogHeart.addView(tv_blogHeartCount,lpBlogContent.width/4-blogActionSize,ViewGroup.LayoutParams.WRAP_CONTENT);
					
					ll_blogAction.addView(ll_blogHeart,lpBlogContent.width/4,ViewGroup.LayoutParams.WRAP_CONTENT);
					LinearLayout ll_blogReply=new LinearLayout(this);
					ll_blogReply.setOrientation(LinearLayout.HORIZONTAL);
					ll_blogReply.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
					
					Button btnReply=new Button(this);
					btnReply.setTag(Integer.valueOf(i));
					btnReply.setBackgroundResource(R.drawable.icon_reply_blog);
					// The reply icon is always drawn, but only members get a listener that opens
					// doReplyBlog.
					if (iammember){
						btnReply.setOnClickListener(new OnClickListener(){ 
							@Override
							public void onClick(View arg0) {
								int idx=(int)arg0.getTag();
								if (idx>-1 && idx<blogs.size()){
									doReplyBlog(idx);
								}
							}
						});
					}
					TextView tv_blogReplyCount=new TextView(this);
					tv_blogReplyCount.setText(String.valueOf(blogs.get(i).replycount));
					tv_blogReplyCount.setTextSize(declare.smallTxtSize);
					tv_blogReplyCount.setTextColor(Color.BLACK);
					tv_blogReplyCount.setIncludeFontPadding(false);
					ll_blogReply.addView(btnReply,blogActionSize,blogActionSize);
					ll_blogReply.addView(tv_blogReplyCount,lpBlogContent.width/4-blogActionSize,ViewGroup.LayoutParams.WRAP_CONTENT);
					ll_blogAction.addView(ll_blogReply,lpBlogContent.width/4,ViewGroup.LayoutParams.WRAP_CONTENT);
					
					ll_content.addView(ll_blogAction,lpPraiseInfo);
					// A grey line naming the users who praised the post appears only when the
					// count is above zero; it is cut to one line with an ellipsis.
					if (blogs.get(i).praisecount>0){
						LinearLayout ll_praiseInfo=new LinearLayout(this);
						ll_praiseInfo.setOrientation(LinearLayout.HORIZONTAL);
						ll_praiseInfo.setGravity(Gravity.BOTTOM|Gravity.START);
						ll_praiseInfo.setBackgroundColor(getResources().getColor(R.color.colorSuperGray));
						
						ImageView imgHeart=new ImageView(this);
						imgHeart.setImageResource(R.drawable.icon_heart_normal);
						ll_praiseInfo.addView(imgHeart,blogFrameS,blogFrameS);
						TextView tvPraiseDetail=new TextView(this);
						tvPraiseDetail.setTextSize(declare.smallTxtSize);
						tvPraiseDetail.setTextColor(Color.RED);
						tvPraiseDetail.setText(blogs.get(i).praiseUsers());
						tvPraiseDetail.setIncludeFontPadding(false);
						tvPraiseDetail.setLines(1);
						tvPraiseDetail.setEllipsize(TextUtils.TruncateAt.END);
						ll_praiseInfo.addView(tvPraiseDetail,lpBlogContent.width-blogFrameS,ViewGroup.LayoutParams.WRAP_CONTENT);
						
						ll_content.addView(ll_praiseInfo,lpBlogContent.width,ViewGroup.LayoutParams.WRAP_CONTENT);
					}
					if (blogs.get(i).replys.size()>0){
						// Each reply is shown as its author name and body joined by a full-width
						// colon, one TextView per reply.
						for (int j=0;j<blogs.get(i).replys.size();j++){
							TextView tv_reply=new TextView(this);
							tv_reply.setTextSize(declare.smallTxtSize);
							tv_reply.setBackgroundColor(getResources().getColor(R.color.colorSuperGray));
							tv_reply.setTextColor(Color.BLACK);
							tv_reply.setText(blogs.get(i).replys.get(j).username+"："+blogs.get(i).replys.get(j).replybody);
							ll_content.addView(tv_reply,lpBlogContent.width,ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}
					// An empty small-text line that adds space under each post.
					TextView tvTail=new TextView(this);
					tvTail.setText(" ");
					tvTail.setTextSize(declare.smallTxtSize);
					ll_content.addView(tvTail);
					
					ll_topinfo.addView(ll_content,lpBlogContent.width,ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutBlog.addView(ll_topinfo,lpTopInfo);
				}
			
				// Placed after the last post. appendData asks for the next page, starting at the
				// current number of loaded posts.
				Button btnMore=new Button(this);
				btnMore.setText("查看更多");
				btnMore.setBackgroundResource(R.drawable.white_back);
				btnMore.setTextSize(declare.largeTxtSize);
				btnMore.setTextColor(Color.GRAY);
				btnMore.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						appendData();
					}
				});
				layoutBlog.addView(btnMore, lpTopInfo);
			}
			
		}else if (curTab==1){
			//赛事
			int imgWidth=declare.screenWidth/2-blogFrameS*2;
			int imgHeight=imgWidth*9/16;
			LinearLayout.LayoutParams llImgMatch=new LinearLayout.LayoutParams(imgWidth, imgHeight);
			llImgMatch.leftMargin=blogFrameS;llImgMatch.rightMargin=blogFrameS;llImgMatch.topMargin=blogFrameS;llImgMatch.bottomMargin=blogFrameS;
			LinearLayout.LayoutParams matchL=new LinearLayout.LayoutParams(declare.screenWidth/2-blogFrameS, ViewGroup.LayoutParams.WRAP_CONTENT);
			matchL.topMargin=blogFrameS;
			LinearLayout.LayoutParams llLine=new LinearLayout.LayoutParams(declare.screenWidth/2-blogFrameS, ViewGroup.LayoutParams.WRAP_CONTENT);
			llLine.topMargin=1;
			LinearLayout.LayoutParams llLine2=new LinearLayout.LayoutParams(declare.screenWidth/2-blogFrameS, ViewGroup.LayoutParams.WRAP_CONTENT);
			llLine2.topMargin=1;llLine2.bottomMargin=blogFrameS;
			LinearLayout.LayoutParams mainLine=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mainLine.bottomMargin=1;
			//按筛选查看竞赛列表：1进行中，2已结束，3我参加的
			LinearLayout llFilter=new LinearLayout(this);
			// The three filter buttons pass 1, 2 and 3 to onClickListMatch. filter is a fresh
			// final per pass, so each listener keeps its own value.
			String[] filters={"进行中的竞赛","已结束的竞赛","我参加的竞赛"};
			for (int i=0;i<filters.length;i++){
				Button btnFilter=new Button(this);
				btnFilter.setText(filters[i]);
				btnFilter.setTextSize(declare.smallTxtSize);
				btnFilter.setBackgroundResource(R.drawable.btn_back_normal);
				final int filter=i+1;
				btnFilter.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						onClickListMatch(filter);
					}
				});
				llFilter.addView(btnFilter,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
			}
			layoutMatches.addView(llFilter,mainLine);
			
			for (int i=0;i<curGroup.matches.size();i++){
				GroupMatchInfo gmi=curGroup.matches.get(i);
				LinearLayout llMatch=new LinearLayout(this);
				llMatch.setOrientation(LinearLayout.HORIZONTAL);llMatch.setBackgroundColor(Color.WHITE);
				llMatch.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				ImageView iv_matchimg=new ImageView(this);
				//先放上默认图片
				String matchimg=gmi.matchimage;
				// Keyed with a 0_ prefix plus match id and image name. A cache miss keeps the
				// rounded-rectangle placeholder set on the next line.
				allMatchImages.put("0_"+String.valueOf(gmi.matchid)+"_"+matchimg,iv_matchimg);
				iv_matchimg.setImageResource(R.drawable.white_roundrect);
				if (matchimg!=null && matchimg.length()>4){
					Bitmap bm_in_cache=declare.getBitmapFromMemCache(matchimg);
					if (bm_in_cache!=null){
						iv_matchimg.setImageBitmap(bm_in_cache);
					}
					else {
						allImgNames.add(matchimg);
					}
				}
				llMatch.addView(iv_matchimg, llImgMatch);
				
				LinearLayout llMatchInfo=new LinearLayout(this);
				llMatchInfo.setOrientation(LinearLayout.VERTICAL);
				llMatchInfo.setGravity(Gravity.TOP|Gravity.START);
				
				TextView tvMactchTitle=new TextView(this);
				tvMactchTitle.setText(gmi.matchtitle);
				tvMactchTitle.setTextSize(declare.normalTxtSize);
				tvMactchTitle.setLines(1);
				tvMactchTitle.setTextColor(Color.BLACK);
				tvMactchTitle.setGravity(Gravity.TOP|Gravity.START);
				tvMactchTitle.setIncludeFontPadding(false);
				llMatchInfo.addView(tvMactchTitle,matchL);
				
				TextView tvSubTitle=new TextView(this);
				tvSubTitle.setText(gmi.matchintro);
				tvSubTitle.setLines(1);
				tvSubTitle.setTextSize(declare.smallTxtSize);
				tvSubTitle.setTextColor(Color.GRAY);
				tvSubTitle.setGravity(Gravity.TOP|Gravity.START);
				tvSubTitle.setIncludeFontPadding(false);
				llMatchInfo.addView(tvSubTitle,llLine);
				
				TextView tvStatus=new TextView(this);
				// Status text: status 1 means finished in light grey. Otherwise a remainDay of 0
				// gives the red "ends today" text, and any other value is shown as that many days
				// left in blue.
				long remain_day=gmi.remainDay();
				String txt;
				if (gmi.status==1){
					txt="已结束";
					tvStatus.setTextColor(Color.LTGRAY);
				}else{
					if (remain_day==0){
						txt="今日结束";
						tvStatus.setTextColor(Color.RED);
					}else{
						txt=remain_day+"日后结束";
						tvStatus.setTextColor(Color.BLUE);
					}
				}
				tvStatus.setText(txt);
				tvStatus.setLines(1);
				tvStatus.setTextSize(declare.smallTxtSize);
				tvStatus.setGravity(Gravity.BOTTOM|Gravity.START);
				tvStatus.setIncludeFontPadding(false);
				llMatchInfo.addView(tvStatus,llLine);
				
				TextView tvMatchTop=new TextView(this);
				tvMatchTop.setTextSize(declare.smallTxtSize);
				String name,summary;
				// The first rank entry is shown as the current leader with its steps; with no
				// ranks the line holds a single space, so the row height stays the same.
				if (gmi.ranks.size()>0){
					name="当前冠军："+curGroup.getMemberNameByID(gmi.ranks.get(0).memberid)+"，共"+String.valueOf(gmi.ranks.get(0).step)+"步";
				}else{
					name=" ";
				}
				tvMatchTop.setText(name);
				tvMatchTop.setLines(1);
				tvMatchTop.setTextColor(Color.GRAY);
				tvMatchTop.setGravity(Gravity.TOP|Gravity.START);
				llMatchInfo.addView(tvMatchTop,llLine);
				// myrank above 0 shows the user's place, 0 shows entered without a place, and a
				// negative value shows not entered.
				if (gmi.myrank>0)
					summary=gmi.membercount+"人参赛，我列第"+gmi.myrank;
				else if (gmi.myrank==0)
					summary=gmi.membercount+"人参赛，我无名次";
				else
					summary=gmi.membercount+"人参赛，我未参与";
				
				TextView tvMyRank=new TextView(this);
				tvMyRank.setTextSize(declare.smallTxtSize);
				tvMyRank.setText(summary);
				tvMyRank.setLines(1);
				tvMyRank.setTextColor(Color.GRAY);
				tvMyRank.setGravity(Gravity.START);
				llMatchInfo.addView(tvMyRank,llLine2);
				
				llMatch.addView(llMatchInfo,declare.screenWidth/2,ViewGroup.LayoutParams.WRAP_CONTENT);
				// The match id is boxed as a Long tag and unboxed in the listener, so the listener
				// holds no reference to gmi.
				llMatch.setTag(Long.valueOf(gmi.matchid));
				llMatch.setClickable(true);//实现click
				llMatch.setOnClickListener(new OnClickListener(){ 
					@Override
					public void onClick(View arg0) {
						long matchid=(long)arg0.getTag();
						onClickMatchDetail(matchid);
					}
				});
				
				layoutMatches.addView(llMatch, mainLine);
			}
			
		}else if (curTab==2){
			//成员列表
			if (curGroup.members.size()>0){
				int columnWidth=declare.screenWidth/4;
				// Spinner position p maps to class index p-1. Position 0, or an index outside
				// curGroup.classes, leaves class_id at -1 for getMembersOfClass.
				int classIdx=spClasses.getSelectedItemPosition()-1;
				
				long class_id=-1;
				if (classIdx!=-1){
					if (classIdx>-1 && classIdx<curGroup.classes.size()){
						class_id=curGroup.classes.get(classIdx).classid;
					}
				}
				
				ArrayList<GroupMember> members=curGroup.getMembersOfClass(class_id);
				if (members.size()>0){
					// Rows are the member count divided by four, rounded up. Example: 9 members
					// gives 9/4 = 2; since 2*4 = 8 is less than 9, it becomes 3 rows. The outer
					// check rules out zero members.
					int rowCount=members.size()/4;
					if (rowCount<1)rowCount=1;
					if (rowCount*4<members.size())rowCount++;
					
					LinearLayout.LayoutParams classRowL=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Each column is a quarter of the screen. The avatar is half the column with a
					// quarter-column margin on each side, so together they fill it. Example: a
					// 1080 px screen gives a 270 px column, a 135 px avatar, 67 px side and top
					// margins and a 33 px bottom margin.
					LinearLayout.LayoutParams classMemL=new LinearLayout.LayoutParams(columnWidth/2,columnWidth/2);
					classMemL.leftMargin=columnWidth/4;classMemL.topMargin=classMemL.leftMargin;
					classMemL.rightMargin=classMemL.leftMargin;classMemL.bottomMargin=classMemL.leftMargin/2;
					LinearLayout.LayoutParams classMemN=new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams classMemClm=new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					for (int i=0;i<rowCount;i++){
						LinearLayout classRow=new LinearLayout(this);
						classRow.setOrientation(LinearLayout.HORIZONTAL);
						for (int j=0;j<4;j++){
							// The last row may be short; indexes past the member count are
							// skipped, so no empty cells are added.
							int idx=i*4+j;
							if (idx>-1 && idx<members.size()){
								LinearLayout classMem=new LinearLayout(this);
								classMem.setOrientation(LinearLayout.VERTICAL);
								classMem.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
								CircularImage ivClassAvatar=new CircularImage(this);
								String imgName=members.get(idx).avatarname;
								allClassesAvatars.put(String.valueOf(members.get(idx).userid)+"_"+imgName,ivClassAvatar);
								ivClassAvatar.setImageResource(R.drawable.default_avatar);
								if (imgName!=null && imgName.length()>4){
									Bitmap bm_in_cache=declare.getBitmapFromMemCache(imgName);
									if (bm_in_cache!=null)ivClassAvatar.setImageBitmap(bm_in_cache);
									else {
										ivClassAvatar.setImageResource(R.drawable.default_avatar);
										allImgNames.add(imgName);
									}
								}
								classMem.addView(ivClassAvatar,classMemL);
								
								TextView tvName=new TextView(this);
								tvName.setText(members.get(idx).nickname);
								// Gender 0 is shown in blue, 1 in colorChengHong and any other
								// value in black.
								if (members.get(idx).gender==0)tvName.setTextColor(Color.BLUE);
								else if (members.get(idx).gender==1)tvName.setTextColor(getResources().getColor(R.color.colorChengHong));
								else tvName.setTextColor(Color.BLACK);
								tvName.setTextSize(declare.normalTxtSize);
								tvName.setLines(1);
								tvName.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
								classMem.addView(tvName,classMemN);
								
								classRow.addView(classMem,classMemClm);
							}
						}
						layoutClasses.addView(classRow,classRowL);
					}
				}
			}
			
		} else if (curTab==3){
			//排名
			int cntTop=ranks.size();
			
			if (cntTop>0){
				// Row geometry: two square images ri wide (medal and avatar), each with a frame on
				// both sides, then the name, then a steps column six large frames wide with a
				// right frame. Example: ri 144, blogFrameS 36 and blogFrameL 60 on a 1080 px
				// screen leave 1080-288-144-360-36 = 252 px for the name.
				int ri=blogFrameN*3;
				LinearLayout.LayoutParams llRank=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				llRank.topMargin=1;
				LinearLayout.LayoutParams llImgPicRank=new LinearLayout.LayoutParams(ri,ri);
				llImgPicRank.leftMargin=blogFrameS;llImgPicRank.rightMargin=blogFrameS;
				llImgPicRank.topMargin=blogFrameS;llImgPicRank.bottomMargin=blogFrameS;
				LinearLayout.LayoutParams llTvPicRanknum=new LinearLayout.LayoutParams(blogFrameL*6, ViewGroup.LayoutParams.WRAP_CONTENT);
				llTvPicRanknum.rightMargin=blogFrameS;
				int rankNameWidth=declare.screenWidth-ri*2-blogFrameS*4-blogFrameL*6-blogFrameS;
				
				for (int i=0;i<cntTop;i++){
					LinearLayout llpr=new LinearLayout(this);
					llpr.setOrientation(LinearLayout.HORIZONTAL);llpr.setBackgroundColor(Color.WHITE);
					llpr.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
					Button buttonRank=new Button(this);
					// The first three rows get medal images. From the fourth row on, the place
					// number i+1 is written on a plain background.
					if (i==0){
						buttonRank.setBackgroundResource(R.drawable.metal_first);
					}else if (i==1){
						buttonRank.setBackgroundResource(R.drawable.metal_second);
					}else if (i==2){
						buttonRank.setBackgroundResource(R.drawable.metal_third);
					}else{
						buttonRank.setBackgroundResource(R.drawable.rank_back);
						buttonRank.setText(String.valueOf(i+1));
						buttonRank.setTextSize(declare.normalTxtSize);
						buttonRank.setTextColor(Color.WHITE);
					}
					buttonRank.setClickable(false);
					
					llpr.addView(buttonRank, llImgPicRank);
					CircularImage ivAvatar=new CircularImage(this);
					String imgName=ranks.get(i).avatarname;
					allRankAvatars.put(String.valueOf(ranks.get(i).userid)+"_"+imgName,ivAvatar);
					ivAvatar.setImageResource(R.drawable.default_avatar);
					if (imgName!=null && imgName.length()>4){
						Bitmap bm_in_cache=declare.getBitmapFromMemCache(imgName);
						if (bm_in_cache!=null){
							ivAvatar.setImageBitmap(bm_in_cache);
						}
						else {
							ivAvatar.setImageResource(R.drawable.default_avatar);
							allImgNames.add(imgName);
						}
					}
					llpr.addView(ivAvatar, llImgPicRank);
					
					TextView tvName=new TextView(this);
					tvName.setText(ranks.get(i).nickname);
					tvName.setTextColor(Color.BLACK);
					tvName.setTextSize(declare.normalTxtSize);
					tvName.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
					llpr.addView(tvName,rankNameWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
					
					TextView tvNum=new TextView(this);
					tvNum.setText(String.valueOf(ranks.get(i).steps));
					tvNum.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
					tvNum.setTextSize(declare.largeTxtSize);
					// Step counts of 10000 or more are highlighted in colorChengHong.
					if (ranks.get(i).steps>=10000)tvNum.setTextColor(getResources().getColor(R.color.colorChengHong));
					else tvNum.setTextColor(Color.BLACK);
					llpr.addView(tvNum,llTvPicRanknum);
					
					layoutRank.addView(llpr, llRank);
				}
			}
		}
		
		// Shows the views belonging to curTab and hides the other tabs' views. The spinners are
		// visible only on tabs 2 and 3. The blog list is put back to lastScrollYBlog, where it was
		// before this rebuild.
		if (curTab==0){
			scrollBlog.setVisibility(View.VISIBLE);
			scrollBlog.invalidate();
			scrollBlog.getRefreshableView().scrollTo(0, lastScrollYBlog);
			spClasses.setVisibility(View.INVISIBLE);scrollClasses.setVisibility(View.INVISIBLE);
			spRank.setVisibility(View.INVISIBLE);scrollRank.setVisibility(View.INVISIBLE);
			scrollMatches.setVisibility(View.INVISIBLE);
		}else if (curTab==1){
			scrollMatches.invalidate();
			scrollMatches.setVisibility(View.VISIBLE);
			scrollBlog.setVisibility(View.INVISIBLE);
			spClasses.setVisibility(View.INVISIBLE);scrollClasses.setVisibility(View.INVISIBLE);
			spRank.setVisibility(View.INVISIBLE);scrollRank.setVisibility(View.INVISIBLE);
		}else if (curTab==2){
			scrollBlog.setVisibility(View.INVISIBLE);
			spClasses.setVisibility(View.VISIBLE);scrollClasses.setVisibility(View.VISIBLE);
			scrollClasses.invalidate();
			spRank.setVisibility(View.INVISIBLE);scrollRank.setVisibility(View.INVISIBLE);
			scrollMatches.setVisibility(View.INVISIBLE);
		}else if (curTab==3){
			scrollBlog.setVisibility(View.INVISIBLE);
			spClasses.setVisibility(View.INVISIBLE);scrollClasses.setVisibility(View.INVISIBLE);
			spRank.setVisibility(View.VISIBLE);scrollRank.setVisibility(View.VISIBLE);
			scrollRank.invalidate();
			scrollMatches.setVisibility(View.INVISIBLE);
		}
		
		// Downloads start only now, after every waiting view is registered in the maps.
		if (allImgNames.size()>0){
			for (int i=0;i<allImgNames.size();i++){
				declare.startGetBitmap(allImgNames.get(i));
			}
		}
	}
	/**
	 * Opens one match with request code 3; when it returns, onActivityResult calls refreshData.
	 */
	final void onClickMatchDetail(long matchid){
		Intent intent=new Intent();
		intent.putExtra("groupid", curGroup.groupid);
		intent.putExtra( "matchid"  ,matchid);
		intent.setClass(GroupActivity.this, GroupmatchDetailActivity.class);
		startActivityForResult(intent, 3) ;
	}
	/**
	 * Opens the match list for filter 1, 2 or 3 with request code 4; its return also triggers
	 * refreshData.
	 */
	private void onClickListMatch(int filter){
		Intent intent=new Intent();
		intent.putExtra("groupid", curGroup.groupid);
		intent.putExtra( "filter"  ,filter);
		intent.setClass(GroupActivity.this, GroupmatchListActivity.class);
		startActivityForResult(intent, 4) ;
	}
	/**
	 * Asks for confirmation before sending the exit request. The wait dialog stays open until the
	 * handler posts exitGroupOK or exitGroupFailed.
	 */
	private void onClickQuit(){
		Builder builder = new Builder(this);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startWaitDialog("退出社区");
				new Thread(new ServerParaThread(curGroup.groupid,GlobalDeclare.PT_EXIT_GROUP,declare.userInfo.session)).start();
				dialog.dismiss();
			}
		});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        builder.setTitle("退出"+getResources().getString(R.string.app_name1));
        builder.setMessage("请确认是否退出社区："+curGroup.groupname);
        builder.create().show();
	}
	/**
	 * Request code 1. Only a RESULT_OK return reloads the posts.
	 */
	private void onCreateNewBlog(){
		Intent intent=new Intent();
		intent.putExtra("groupid", curGroup.groupid);
		intent.setClass(GroupActivity.this, NewblogActivity.class);
		startActivityForResult(intent, 1) ;
	}
	/**
	 * Request code 5. A RESULT_OK return switches to the matches tab and reloads it.
	 */
	private void onNewGroupMatch(){
		Intent intent=new Intent();
		intent.putExtra("groupid", curGroup.groupid);
		intent.setClass(GroupActivity.this, NewGroupmatchActivity.class);
		startActivityForResult(intent, 5) ;
	}
	/**
	 * Always returns RESULT_OK to the caller, including when loading the group failed.
	 */
	public void closeMe() {
		stopWaitDialog();
		setResult(RESULT_OK);
		finish();
	}
	@SuppressLint("HandlerLeak")
	private Handler snsGroupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case GlobalDeclare.SNS_GET_GROUPINFO_SUCCESS:
                	mhandler.post(afterQuery);
                    break;
				case GlobalDeclare.SNS_GET_GROUPINFO_FAILED:
					closeMe();
					break;
				case GlobalDeclare.SNS_GET_BLOG_OK:
					// No break here: a successful load takes the new list and then falls through,
					// so success and failure both post finishRefresh.
					blogs=declare.snsGroups.blogs;	//取到的帖子（往后取的已接在原有的后面）
				case GlobalDeclare.SNS_GET_BLOG_FAILED:
					mhandler.post(finishRefresh);
					break;
				case GlobalDeclare.SNS_MATCH_APPLY_OK:
					// A group with prilevel 0 goes to applyOKAndEnter; any other level goes to
					// applyOKAndWait, which also shows a notice. Both query the group again.
					mhandler.post(curGroup.prilevel==0?applyOKAndEnter:applyOKAndWait);
					break;
				case GlobalDeclare.SNS_MATCH_APPLY_FAILED:
					mhandler.post(applyFailed);
					break;
				case GlobalDeclare.SNS_PROVIDE_RANK_OK:
					ranks=declare.snsGroups.ranks;
					mhandler.post(afterGetRank);
					break;
				case GlobalDeclare.SNS_PRAISE_CHECKIN_OK:
					mhandler.post(praiseOK);
					break;
				case GlobalDeclare.SNS_PRAISE_CHECKIN_FAILED:
					mhandler.post(praiseFailed);
					break;
				case GlobalDeclare.SNS_REPLY_CHECKIN_FAILED:
					mhandler.post(replyFailed);
					break;
				case GlobalDeclare.SNS_EXIT_GROUP_OK:
					mhandler.post(exitGroupOK);
					break;
				case GlobalDeclare.SNS_EXIT_GROUP_FAILED:
					mhandler.post(exitGroupFailed);
					break;
				// Messages with what 6 are handed on, as they are, to a GroupActivity$1 instance.
				case 6:		//图片已就绪
					new GroupActivity$1(GroupActivity.this).handleMessage(msg);
					break;
			}
		}
	};
	/**
	 * Prompts for a short reply to the post at index. The post id is read before the dialog opens,
	 * so the reply goes to that post even if blogs is replaced while the user is typing. Empty
	 * input sends nothing, and no wait dialog is shown.
	 */
	final void doReplyBlog(final int index){
		if (null==curGroup || blogs.size()<1)return;
		if (index<0 || index>=blogs.size())return;
		final long blogid=blogs.get(index).blogid;
		NoEnterEditText et = new NoEnterEditText(this);
	    Builder builder = new Builder(this);
	    builder.setTitle("输入简短评论")
	           .setIcon(android.R.drawable.ic_dialog_info).setView(et)
	           .setNegativeButton("取消", null);
	    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text=et.getText().toString();
				if (text.length()>0){
					new Thread(new ServerParaThread(blogid, GlobalDeclare.PT_REPLY_CHECKIN,declare.userInfo.session,text,replyFailed)).start();
					dialog.dismiss();
				}
			}
		});
	    builder.show();
	}
	/**
	 * Sends a praise for the post at index with an empty text. The wait dialog is closed by
	 * praiseOK or praiseFailed.
	 */
	final void doPraiseBlog(final int index){
		if (null==curGroup || blogs.size()<1)return;
		if (index<0 || index>=blogs.size())return;
		final long blogid=blogs.get(index).blogid;
		startWaitDialog("提交申请");
		new Thread(new ServerParaThread(blogid, GlobalDeclare.PT_PRAISE_BLOG,declare.userInfo.session,"",praiseFailed)).start();//赞
	}
	/**
	 * Takes the group, its posts and ranks from declare.snsGroups. A result holding other than
	 * exactly one group leaves curGroup as it was.
	 */
	Runnable afterQuery=new Runnable(){
		public void run() {
			stopWaitDialog();
			if (declare.snsGroups.cntGroups==1){
				curGroup=declare.snsGroups.curGroup;
				blogs=declare.snsGroups.blogs;ranks=declare.snsGroups.ranks;
				// Membership is judged from the user id alone and decides the menu and the post
				// buttons.
				iammember=curGroup.isUserID(declare.userInfo.userid);
				ApplyInfo ai=curGroup.getMyApplyInfo();
				if (ai!=null){
					curApplyStatus=ai.applystatus;
					curApplyReply=ai.applyreply;
				}else{
					// With no apply record, a group of prilevel 0 gets status 3, so the menu
					// applies directly; other levels get -1, which the menu ignores.
					curApplyStatus=curGroup.prilevel==0?3:-1;
					curApplyReply="";
				}
			}
			// Swaps null lists for empty ones, because refreshContent, appendData and refreshData
			// call size() on them.
			if (blogs==null)blogs=new ArrayList<BlogInfo>();
			if (ranks==null)ranks=new ArrayList<RankInfo>();
			new GroupActivity$3(GroupActivity.this).run();	//填好两个分组下拉框再显示
		}
	};
	/**
	 * Only the posts tab pages. Example: with 20 posts loaded and COUNT_PER_PAGE at 10, the
	 * request asks for 10 posts starting at 20. The reply comes back as SNS_GET_BLOG_OK.
	 */
	final void appendData(){
		if (curTab==0){
			//Blog
			startWaitDialog("获取信息");
			long from=blogs.size();
			long count=declare.COUNT_PER_PAGE;
			new Thread(new ServerParaThread(from, count,GlobalDeclare.PT_APPEND_BLOG,declare.userInfo.session)).start();
		}
	}
	/**
	 * Ends the pull indicator on both lists, whichever one started the refresh, and then rebuilds
	 * the tab.
	 */
	Runnable finishRefresh=new Runnable(){
		public void run() {
			stopWaitDialog();
			scrollBlog.onRefreshComplete();
			scrollMatches.onRefreshComplete();
			refreshContent();
		}
	};
	/**
	 * index is the position in the list built by popupMenu, so the two must stay in the same
	 * order. For members, 0 is a new post, 1 a new match, 2 the separator line and 3 quitting. 4
	 * and 5 are for admins. A non-member only has index 0, whose action depends on curApplyStatus.
	 */
	final void onSelMenu(int index){
		//index=0 从0开始
		if (iammember){
			if (index==0){
				onCreateNewBlog();
			}else if (index==1){
				onNewGroupMatch();	//发起赛事
			}else if (index==2){
			
			}else if (index==3){		//退出
				onClickQuit();
			}else if (index==4){		//管理
				// The admin check is repeated here even though popupMenu lists this item only for
				// admins.
				if (curGroup.isAdmin(declare.userInfo.userid)){
					Intent intent=new Intent();
					intent.putExtra("groupid", curGroup.groupid);
					intent.setClass(GroupActivity.this, GroupManagerActivity.class);
					startActivityForResult(intent, 2) ;
				}
			}else if (index==5){	//群间赛
				if (curGroup.isAdmin(declare.userInfo.userid)){
				}
			}
		}else{
			if (index==0){
				switch (curApplyStatus){
				case 0:
					declare.popupTip("您已申请加入该社区，请等待管理员审核");
					break;
				case 1:
					declare.popupTip("您的申请已经审核通过");
					break;
				case 2:
					Builder builder = new Builder(this);
					builder.setPositiveButton("再次申请", new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startApplyGroup();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setTitle("申请被驳回"+getResources().getString(R.string.app_name1));
					builder.setMessage("您的申请被驳回，管理员反馈信息为：【"+curApplyReply+"】，是否再次申请？");
					builder.create().show();
					break;
				case 3:
					startApplyGroup();
					break;
				}
			}
		}
	}
	/**
	 * Items are added in the order onSelMenu expects. Non-admin members see four items and admins
	 * six. Non-members see only the apply item.
	 */
	final void popupMenu(){
		ArrayList<String> items=new ArrayList<String>();
		if (iammember){
			items.add("发布状态");
			items.add("发起竞赛");
			items.add("--------");
			items.add("退出社区");
			if (curGroup.isAdmin(declare.userInfo.userid)){
				items.add("社区管理");
				items.add("发起社区间竞赛");
			}
		}else{
			items.add("申请加入");
		}
		String[] arrayItems=items.toArray(new String[items.size()]);
	
		new AlertDialog.Builder(this).setTitle("选择希望进行的操作").setItems(arrayItems,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						onSelMenu(which);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	/**
	 * Linear scan that returns the first index with a matching id, or -1 when none matches or
	 * blogs is empty.
	 */
	private int findBlogById(long blogid){
		int idx=-1;
		int cnt=blogs.size();
		if (cnt<1)return -1;
		for (int i=0;i<cnt;i++){
			if (blogs.get(i).blogid==blogid){
				return i;
			}
		}
		return idx;
	}
	
	/**
	 * Reloads the posts so the heart state and praise count show the new praise.
	 */
	Runnable praiseOK=new Runnable(){
		public void run() {
			stopWaitDialog();
			refreshData();
		}
	};
	
	Runnable praiseFailed=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("提交请求失败");
		}
	};
	Runnable replyFailed=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("提交请求失败");
		}
	};
	/**
	 * Sends the same detail request as onCreate; the reply goes to afterQuery, which updates
	 * membership and apply status. curGroup must be non-null.
	 */
	private void reQueryGroup(){
		long groupID=curGroup.groupid;
		startWaitDialog("获取社区信息");
		new Thread(new ServerParaThread(groupID,GlobalDeclare.PT_GET_GROUPDETAIL,declare.userInfo.session)).start();
	
	}
	/**
	 * Spinner position 0 asks for class 0; position p asks for the class at p-1. Today's date is
	 * packed as year*10000+month*100+day, with 1 added to the zero-based Calendar month. For
	 * example, month 3 and day 7 end the number in 0307. The reply arrives as SNS_PROVIDE_RANK_OK.
	 */
	final void getRank(){
		if (null==curGroup)return;
		int pos=spRank.getSelectedItemPosition();
		long class_id=0;
		if (pos>0 && pos<=curGroup.classes.size())class_id=curGroup.classes.get(pos-1).classid;
		Calendar cal=Calendar.getInstance(Locale.CHINA);
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH)+1;
		int day=cal.get(Calendar.DAY_OF_MONTH);
		long qtime=year*10000+month*100+day;
		long groupid=curGroup.groupid;
		new Thread(new ServerParaThread(groupid,class_id,qtime,GlobalDeclare.PT_GET_RANK,declare.userInfo.session)).start();
	}
	/**
	 * Shows a notice and then closes the screen with RESULT_OK.
	 */
	Runnable exitGroupOK=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("退出社区请求已提交成功");
			closeMe();
		}
	};
	Runnable exitGroupFailed=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("申请未成功");
		}
	};
	/**
	 * Used when the group needs approval. It re-queries the group so curApplyStatus reflects the
	 * pending application.
	 */
	Runnable applyOKAndWait=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("请求已发送，等待审核");
			reQueryGroup();
		}
	};
	/**
	 * Used for prilevel 0 groups, where the user joins at once. The re-query makes iammember true,
	 * so member actions appear.
	 */
	Runnable applyOKAndEnter=new Runnable(){
		public void run() {
			stopWaitDialog();
			reQueryGroup();
		}
	};
	Runnable applyFailed=new Runnable(){
		public void run() {
			stopWaitDialog();
			declare.popupTip("申请未成功");
		}
	};
	Runnable afterGetRank=new Runnable(){
		public void run() {
			//刷新
			refreshContent();
		}
	};
	/**
	 * Rebuilds only when the posts tab is still showing.
	 */
	Runnable finishAppend=new Runnable(){
		public void run() {
			stopWaitDialog();
			if (curTab==0){
				refreshContent();
			}
		}
	};
	/**
	 * The posts tab reloads as many posts as are loaded now, never fewer than one page. Example:
	 * with a page of 20, 35 loaded posts reload 35 and 5 loaded posts reload 20. The matches tab
	 * requests the group's matches. Tabs 2 and 3 send nothing.
	 */
	final void refreshData(){
		if (curTab==0){
			startWaitDialog("获取信息");
			//只取初始化条数
			int pageSize=blogs.size();
			if (pageSize<declare.COUNT_PER_PAGE)pageSize=declare.COUNT_PER_PAGE;
			new Thread(new ServerParaThread(pageSize, GlobalDeclare.PT_APPEND_BLOG,declare.userInfo.session)).start();
		}else if (curTab==1){
			startWaitDialog("获取最新竞赛信息");
			new Thread(new ServerParaThread(curGroup.groupid,GlobalDeclare.PT_GET_GROUPMATCHES,declare.userInfo.session)).start();//查询所有为最新
		}
	}
	/**
	 * The dialog is created only when none exists, and its message is set only then. While one is
	 * open, a second call just shows it again with the old message.
	 */
	final void startWaitDialog(String msg){
		if (waitDialog==null){
			waitDialog=CustomWaitDialog.createDialog(this);
			waitDialog.setMessage(msg+"\r\n请稍候...");
		}
		waitDialog.show();
	}
	/**
	 * Clearing the field makes the next startWaitDialog build a new dialog with its own message.
	 */
	final void stopWaitDialog(){
		if (waitDialog!=null){
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
	
	/**
	 * Asks for an optional note and sends the application even when the note is empty. Only a
	 * prilevel 0 group shows a wait dialog here; the reply is handled as SNS_MATCH_APPLY_OK or
	 * SNS_MATCH_APPLY_FAILED.
	 */
	final void startApplyGroup(){
		NoEnterEditText et = new NoEnterEditText(this);
	    Builder builder = new Builder(this);
	    builder.setTitle("输入申请附言")
	           .setIcon(android.R.drawable.ic_dialog_info).setView(et)
	           .setNegativeButton("取消", null);
	    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text=et.getText().toString();
				if (curGroup.prilevel==0){
					startWaitDialog("加入社区");
					new Thread(new ServerParaThread(curGroup.groupid, GlobalDeclare.PT_APPLY_GROUP,declare.userInfo.session,text)).start();
				
				}else{
					new Thread(new ServerParaThread(curGroup.groupid, GlobalDeclare.PT_APPLY_GROUP,declare.userInfo.session,text)).start();
				}
				dialog.dismiss();
			}
		});
	    builder.show();
	}
	/**
	 * Request codes match the starters above. For code 2 the result is shifted down by one:
	 * results 1 and 2 re-query the group and 3 closes this screen. Results below 1 are ignored.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (requestCode==1){	//BLOG 正常退出
			if (resultCode==RESULT_OK){
				refreshData();
			}
		} else if (requestCode==2){	//社区管理
			if (resultCode>=1){
				int i=resultCode-1;
				if (i==0){
					reQueryGroup();
				}else if (i==1){
					reQueryGroup();
				}else if (i==2){
					closeMe();
				}
			}
		} else if (requestCode==3){	//竞赛详情
			refreshData();
		} else if (requestCode==4){	//竞赛列表
			refreshData();
		} else if (requestCode==5){
			if (resultCode==RESULT_OK){
				// The new match belongs on the matches tab, so that tab is chosen before the
				// reload.
				curTab=1;	//新竞赛在竞赛页
				refreshData();
			}
		}
	}
    
	/**
	 * Builds the fixed header, the tab bar and every tab's scroll container into mainLayout, using
	 * view ids for the RelativeLayout rules. It ends with refreshContent, which does nothing while
	 * curGroup is still null.
	 */
	public void createContent(){
		int mainW=declare.screenWidth;
		int smallTxtSize=(int) declare.smallTxtSize;
		int ipixel2=(declare.sp2px(this, declare.normalTxtSize))*2;
		int ipixelSmall=(declare.sp2px(this, declare.smallTxtSize));
		// smallTxtSize here is the raw text size cast to int and used as pixels, unlike the
		// sp2px-converted values around it.
		int logoSize=declare.sp2px(this, declare.bigTxtSize)+ipixel2-smallTxtSize*2;
		
		tvTitle=new TextView(this);
		tvTitle.setId(80001);
		tvTitle.setText("社区详情");
		tvTitle.setTextSize(declare.bigTxtSize);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);
		
		LayoutParams lpTitle=new LayoutParams(mainW,ipixel2);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpTitle.topMargin=ipixel2/2;lpTitle.bottomMargin=ipixel2/2;
		mainLayout.addView(tvTitle,lpTitle);

		LayoutParams lpComment=new LayoutParams(ipixel2,ipixel2);
		btnBack=new Button(this);
		btnBack.setId(80002);
		btnBack.setBackgroundResource(R.drawable.goback);
		lpComment.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lpComment.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpComment.topMargin=ipixel2/2;lpComment.leftMargin=smallTxtSize;
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeMe();
			}
		});
		mainLayout.addView(btnBack,lpComment);
		
		btnMenu=new Button(this);
		btnMenu.setId(80301);
		btnMenu.setBackgroundResource(R.drawable.icon_menu);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupMenu();
			}
		});
		LayoutParams lpMenu=new LayoutParams(ipixel2,ipixel2);
		lpMenu.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lpMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpMenu.topMargin=ipixel2/2;lpMenu.rightMargin=smallTxtSize;
		mainLayout.addView(btnMenu,lpMenu);
		
		BitmapDrawable b=(BitmapDrawable)getResources().getDrawable(R.drawable.slogan_run);
		int w=b.getBitmap().getWidth();
		// Scales the slogan image to the full screen width with the same aspect ratio. Example: a
		// 720x300 bitmap on a 1080 px screen gets 300*1080/720 = 450 px height.
		int h=b.getBitmap().getHeight()*mainW/w;
		//画背景图
		ImageView iv_slogan=new ImageView(this);
		iv_slogan.setImageResource(R.drawable.slogan_run);
		iv_slogan.setId(87654);
		LayoutParams llSlogan=new LayoutParams(mainW,h);
		llSlogan.addRule(RelativeLayout.BELOW, tvTitle.getId());
		mainLayout.addView(iv_slogan,llSlogan);
		
		// A translucent round backing two pixels larger than the logo. The logo sits one pixel in
		// from its top-left, leaving a one-pixel ring around it.
		CircularImage ivTmpLogo=new CircularImage(this);
		ivTmpLogo.setBackgroundColor(Color.TRANSPARENT);
		ivTmpLogo.setImageResource(R.drawable.white_roundrect);
		ivTmpLogo.setImageAlpha(50);
		ivTmpLogo.setId(80003);
		LayoutParams llLogo_tmp=new LayoutParams(logoSize+2,logoSize+2);
		llLogo_tmp.addRule(RelativeLayout.ALIGN_LEFT, iv_slogan.getId());
		llLogo_tmp.addRule(RelativeLayout.ALIGN_TOP, iv_slogan.getId());
		llLogo_tmp.topMargin=logoSize/4;llLogo_tmp.leftMargin=logoSize/4;
		
		mainLayout.addView(ivTmpLogo,llLogo_tmp);
		
		ivLogo=new CircularImage(this);
		ivLogo.setImageResource(R.drawable.default_avatar);
		ivLogo.setId(80004);
		
		LayoutParams llLogo=new LayoutParams(logoSize,logoSize);
		llLogo.addRule(RelativeLayout.ALIGN_TOP, ivTmpLogo.getId());
		llLogo.addRule(RelativeLayout.ALIGN_LEFT, ivTmpLogo.getId());
		llLogo.leftMargin=1;llLogo.topMargin=1;
		mainLayout.addView(ivLogo,llLogo);
		
		tvGroupName=new TextView(this);
		tvGroupName.setId(80015);
		tvGroupName.setTextColor(Color.BLACK);
		tvGroupName.setBackgroundColor(Color.TRANSPARENT);
		tvGroupName.setLines(1);
		tvGroupName.setGravity(Gravity.TOP|Gravity.START);
		tvGroupName.setTextSize(declare.bigTxtSize);
		
		// The group name sits right of the logo and is narrower than the screen by two logo
		// widths.
		LayoutParams lclp=new LayoutParams(mainW-logoSize*2,ViewGroup.LayoutParams.WRAP_CONTENT);
		lclp.addRule(RelativeLayout.ALIGN_TOP, ivLogo.getId());
		lclp.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
		lclp.leftMargin=logoSize/2;
		mainLayout.addView(tvGroupName,lclp);
		
		tvGroupCount=new TextView(this);
		tvGroupCount.setId(80006);
		tvGroupCount.setTextColor(Color.BLACK);
		tvGroupCount.setLines(1);
		tvGroupCount.setBackgroundColor(Color.TRANSPARENT);
		tvGroupCount.setTextSize(declare.smallTxtSize);
		lclp=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ipixel2/2);
		lclp.addRule(RelativeLayout.ALIGN_LEFT, tvGroupName.getId());
		lclp.addRule(RelativeLayout.BELOW,tvGroupName.getId());
		lclp.topMargin=ipixelSmall;
		mainLayout.addView(tvGroupCount,lclp);
		
		tvGroupLocation=new TextView(this);
		tvGroupLocation.setId(80005);
		tvGroupLocation.setTextColor(Color.WHITE);
		tvGroupLocation.setLines(1);
		tvGroupLocation.setBackgroundColor(Color.TRANSPARENT);
		tvGroupLocation.setTextSize(declare.smallTxtSize);
		tvGroupLocation.setGravity(Gravity.END);
		lclp=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ipixel2/2);
		lclp.addRule(RelativeLayout.ALIGN_BOTTOM, iv_slogan.getId());
		lclp.addRule(RelativeLayout.ALIGN_RIGHT, iv_slogan.getId());
		lclp.rightMargin=ipixelSmall;
		mainLayout.addView(tvGroupLocation,lclp);
		
		tvGroupIntro=new TextView(this);
		tvGroupIntro.setId(80007);
		tvGroupIntro.setTextColor(Color.WHITE);
		tvGroupIntro.setTextSize(declare.smallTxtSize);
		tvGroupIntro.setBackgroundColor(Color.TRANSPARENT);
		tvGroupIntro.setLines(1);
		tvGroupIntro.setEllipsize(TextUtils.TruncateAt.END);
		tvGroupIntro.setGravity(Gravity.END);
		
		// The intro is right-aligned directly above the location, both on the slogan's
		// bottom-right edge.
		lclp=new LayoutParams(mainW-logoSize/2,ipixel2/2);
		lclp.addRule(RelativeLayout.ALIGN_RIGHT, tvGroupLocation.getId());
		lclp.addRule(RelativeLayout.ABOVE, tvGroupLocation.getId());
		mainLayout.addView(tvGroupIntro,lclp);
		
		// Each tab button gets id 81000+i and tag i and shares a GroupActivity$6 listener.
		for (int i=0;i<4;i++){
			Button btn=new Button(this);
			btn.setId(81000+i);
			btn.setTag(Integer.valueOf(i));
			btn.setBackgroundResource(R.drawable.btn_back_normal);
			btn.setTextSize(declare.normalTxtSize);
			btn.setTextColor(Color.BLACK);
			btn.setOnClickListener(new GroupActivity$6(this));
			btnChangeTo.add(btn);
		}
		btnChangeTo.get(0).setText("动态");
		btnChangeTo.get(1).setText("竞赛");
		btnChangeTo.get(2).setText("成员");
		btnChangeTo.get(3).setText("排名");
		
		LinearLayout llBar=new LinearLayout(this);
		llBar.setId(80009);
		llBar.setOrientation(LinearLayout.HORIZONTAL);
		int widthItem=mainW/4;
		// Each tab gets a quarter of the screen width and one and a half title heights.
		LinearLayout.LayoutParams lpBar=new LinearLayout.LayoutParams(widthItem, ipixel2*3/2);
		for (int i=0;i<4;i++){
			llBar.addView(btnChangeTo.get(i),lpBar);
		}
		lclp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lclp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lclp.addRule(RelativeLayout.BELOW,iv_slogan.getId());
		mainLayout.addView(llBar,lclp);
		
		//Blog
		scrollBlog=new PullToRefreshScrollView(this);
		scrollBlog.setId(80010);
		scrollBlog.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollBlog.setOnRefreshListener(new OnRefreshListener<ScrollView>() {      
    		@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
    			refreshData();
    		}
    	});
		layoutBlog=new LinearLayout(this);
		layoutBlog.setId(80011);
		layoutBlog.setOrientation(LinearLayout.VERTICAL);
		layoutBlog.setGravity(Gravity.START);
		LinearLayout.LayoutParams llbl=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollBlog.addView(layoutBlog,llbl);
		scrollBlog.setVerticalScrollBarEnabled(true);
		scrollBlog.setBackgroundColor(Color.LTGRAY);
		// This params object is reused for scrollMatches below, so both lists fill the same area
		// under the tab bar and only visibility tells them apart.
		lclp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lclp.addRule(RelativeLayout.BELOW,llBar.getId());
		lclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		mainLayout.addView(scrollBlog,lclp);
		
		//Matches
		scrollMatches=new PullToRefreshScrollView(this);
		scrollMatches.setId(80050);
		scrollMatches.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollMatches.setOnRefreshListener(new OnRefreshListener<ScrollView>() {      
    		@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
    			refreshData();
    		}
    	});
		layoutMatches=new LinearLayout(this);
		layoutMatches.setId(80051);
		layoutMatches.setOrientation(LinearLayout.VERTICAL);
		layoutMatches.setGravity(Gravity.START);
		LinearLayout.LayoutParams llbl_matches=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollMatches.addView(layoutMatches,llbl_matches);
		scrollMatches.setBackgroundColor(Color.LTGRAY);
		scrollMatches.setVerticalScrollBarEnabled(true);
		mainLayout.addView(scrollMatches,lclp);
		scrollMatches.setVisibility(View.INVISIBLE);
		
		spClasses=new Spinner(this);
		spClasses.setId(80020);
		spClasses.setBackgroundResource(R.drawable.spinner2);
		// A GroupActivity$9 instance handles class selection in the members tab.
		spClasses.setOnItemSelectedListener(new GroupActivity$9(this));
		// Shared by both spinners, so they occupy the same spot under the tab bar; refreshContent
		// shows at most one.
		LayoutParams lpSpinner=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lpSpinner.addRule(RelativeLayout.BELOW,llBar.getId());
		lpSpinner.topMargin=smallTxtSize*2;
		lpSpinner.leftMargin=smallTxtSize;
		lpSpinner.rightMargin=smallTxtSize;
		lpSpinner.bottomMargin=smallTxtSize*2;
		mainLayout.addView(spClasses,lpSpinner);
		
		scrollClasses=new ScrollView(this);
		scrollClasses.setId(80021);
		layoutClasses=new LinearLayout(this);
		layoutClasses.setId(80031);
		layoutClasses.setOrientation(LinearLayout.VERTICAL);
		layoutClasses.setGravity(Gravity.START);
		LinearLayout.LayoutParams llClasses=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollClasses.addView(layoutClasses,llClasses);
		scrollClasses.setBackgroundColor(Color.WHITE);
		scrollClasses.setVerticalScrollBarEnabled(true);
		
		lclp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lclp.addRule(RelativeLayout.BELOW,spClasses.getId());
		lclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		mainLayout.addView(scrollClasses,lclp);
		
		spClasses.setVisibility(View.INVISIBLE);
		scrollClasses.setVisibility(View.INVISIBLE);
		
		spRank=new Spinner(this);
		spRank.setId(80040);
		spRank.setBackgroundResource(R.drawable.spinner2);
		// Choosing a class starts getRank. Its reply goes through afterGetRank to refreshContent.
		spRank.setOnItemSelectedListener(new OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
            	getRank();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
		mainLayout.addView(spRank,lpSpinner);
		
		scrollRank=new ScrollView(this);
		scrollRank.setId(80041);
		layoutRank=new LinearLayout(this);
		layoutRank.setId(80042);
		layoutRank.setOrientation(LinearLayout.VERTICAL);
		layoutRank.setGravity(Gravity.START);
		LinearLayout.LayoutParams llRank=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollRank.addView(layoutRank,llRank);
		scrollRank.setBackgroundColor(Color.LTGRAY);
		scrollRank.setVerticalScrollBarEnabled(true);
		
		lclp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lclp.addRule(RelativeLayout.BELOW,spRank.getId());
		lclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		mainLayout.addView(scrollRank,lclp);
		
		spRank.setVisibility(View.INVISIBLE);
		scrollRank.setVisibility(View.INVISIBLE);
		
		refreshContent();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		declare=GlobalDeclare.getInstance(GroupActivity.this);
		declare.setSnsGroupInfoHandler(snsGroupHandler);
		mainLayout = (RelativeLayout)findViewById(R.id.snsGroupInfoLayout);
		
		Intent intent=getIntent();
		long groupid=-1;
		if (intent.getExtras()!=null && intent.getExtras().getLong("groupid")>0){
			groupid=intent.getExtras().getLong("groupid");
		}
		groupid=Long.parseLong(intent.getExtras().get("groupid").toString());

		declare.logInfo(TAG, "groupid:"+groupid);
		
		createContent();
		
		// The first group query. Its reply reaches afterQuery or, on failure, closes the screen.
		startWaitDialog("获取社区信息");
		new Thread(new ServerParaThread(groupid,GlobalDeclare.PT_GET_GROUPDETAIL,declare.userInfo.session)).start();
		
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				closeMe();
				return true;
			case KeyEvent.KEYCODE_MENU:
				popupMenu();		//弹出菜单
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

}
