/*
 * Shows a scrollable list of group matches under a title bar with a back button, and opens a
 * detail screen when a row is tapped. onCreate registers matchListHandler with the shared
 * GlobalDeclare, builds the fixed widgets, then loads the match list on a worker thread. The
 * worker posts afterQuery, which closes the wait dialog and rebuilds one row per match. Rows whose
 * image is not yet in the memory cache are kept in allMatchRows and their links passed to
 * declare.startGetBitmap. matchListHandler later paints a cached bitmap onto every waiting row
 * whose key ends with the link it receives.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.HashMap;
import java.util.Map;

public class MatchActivity extends Activity {
	static String TAG = "matchListActivity";	
	private CustomWaitDialog waitDialog = null; 

	private RelativeLayout mainLayout; 
	private ScrollView scrollMatches; 
	private LinearLayout layoutMatches; 
	
	public GlobalDeclare declare; 
	/**
	 * Replaced as a whole by the worker thread in queryData; each row's position in this list is
	 * its tag, which onClickMatchDetail uses as an index.
	 */
	ArrayList<GroupMatchSimple> gmss = new ArrayList<GroupMatchSimple>(); 
	
	private boolean justmine = true; 

	/**
	 * The worker thread posts afterQuery through this handler so the view rebuild runs on the
	 * handler's looper thread instead of the worker.
	 */
	static Handler mhandler=new Handler(); 
	
	// rows waiting for their image, keyed by "matchid_imagelink"
	HashMap <String, LinearLayout> allMatchRows = new HashMap <String, LinearLayout>(); 
	
	/**
	 * Reacts only to messages with what 6 whose "body" holds a non-empty image link. Keys are
	 * built as matchid + "_" + link, so a body of "a.png" repaints the row stored as "12_a.png"
	 * and any other row waiting for the same link. Entries are not removed here, so a repeated
	 * message repaints the same rows again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler matchListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			declare.logInfo(TAG, "MSG_BITMAP_READY received"); 
			if (msg.what==6)
			{
				if((msg.getData()!=null) && (msg.getData().getString("body") != null) && (msg.getData().getString("body").length()>0)){
					String body = msg.getData().getString("body"); 
					declare.logInfo(TAG, body+" is ready"); 
					
					// Nothing is painted unless the bitmap is already in the memory cache when the
					// message arrives.
					Bitmap b = declare.getBitmapFromMemCache(body); 
					if(b != null){
						if(allMatchRows.size()>0){
							for (Map.Entry<String, LinearLayout> entry : allMatchRows.entrySet()) {  
							    if((entry.getKey().endsWith("_"+body)) && (entry.getValue()!=null)){
							    	BitmapDrawable d = new BitmapDrawable(b); 
							    	if(d!=null){
							    		entry.getValue().setBackground(d);
							    		entry.getValue().invalidate(); 
							    	}
							    }
							}
						}
					}					
				}
			}
		}
	};	

    /**
     * The tag is the row index into gmss; a negative or out-of-range index opens nothing. The
     * detail screen gets the match's groupid and matchid and is started with request code 3.
     */
    final void onClickMatchDetail(int tag)
    {   
    	if(gmss != null){
    		if((tag >= 0) && (tag < gmss.size())){
    	        Intent intent = new Intent();
    	        intent.putExtra("groupid", gmss.get(tag).groupid);
    	        intent.putExtra("matchid", gmss.get(tag).matchid);
    	        
    	        intent.setClass(MatchActivity.this, GroupmatchDetailActivity.class);
    	        startActivityForResult(intent, 3);    	        
    		}
    	}
    }	
	
	Runnable afterQuery = new Runnable() { 
		public void run() { 
			stopWaitDialog(); 
			refreshContent(); 
		} 
	};	
	
	/**
	 * The wait dialog is shown before the thread starts, and afterQuery closes it, so the dialog
	 * stays up for the whole query.
	 */
	private void queryData(){   	
		startWaitDialog("获取竞赛信息"); 
		new Thread()
		{
			@Override
			public void run()
			{
				gmss = declare.getAllGroupmatch(); 
				mhandler.post(afterQuery); 
			}
		}.start();  
	}	
	
	/**
	 * The message is set only when a new dialog is created; calling this while a dialog already
	 * exists shows it again with its old text.
	 */
	private void startWaitDialog(String msg){
		if(waitDialog == null){
			waitDialog = CustomWaitDialog.createDialog(MatchActivity.this); 
			waitDialog.setMessage(msg + "\r\n请稍候..."); 
		}
		waitDialog.show(); 			
	}
	
	/**
	 * Clearing the field lets the next startWaitDialog create a fresh dialog with a new message.
	 */
	final void stopWaitDialog(){
		if(waitDialog != null){
			waitDialog.dismiss(); 
			waitDialog = null; 
		}				
	}
	
	/**
	 * Used by both the back button and the Back key, so leaving this screen always reports
	 * RESULT_OK.
	 */
	public void closeMe(){
		stopWaitDialog(); 
		setResult(RESULT_OK);
		finish();		
	}
	
	/**
	 * h is twice the normal text size converted to pixels. The title is w wide and h tall with h/2
	 * margins above and below, and the back button is an h by h square at the top left. For
	 * example, if the normal size converts to 20 px, h is 40 and both buttons start 20 px down. hm
	 * uses smallTxtSize as a plain number without conversion.
	 */
	public void createContent(){
		int w = declare.screenWidth; 
		int hm = (int)declare.smallTxtSize; 
		int h = declare.sp2px(this, declare.normalTxtSize)*2; 		
		
		TextView textTitle = new TextView(this); 
		textTitle.setId(60001); 
		textTitle.setText("牛人竞赛"); 
		textTitle.setTextSize( declare.bigTxtSize ); 
		textTitle.setGravity(Gravity.CENTER); 
		textTitle.setTextColor(getResources().getColor(R.color.colorWhite)); 
		textTitle.setIncludeFontPadding(false); 
		LayoutParams params5 = new LayoutParams(
					w, h);	
				params5.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params5.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				params5.topMargin = h/2; 
				params5.bottomMargin = h/2; 
				mainLayout.addView(textTitle, params5); 

        Button buttonBack = new Button(this); 
        buttonBack.setId(60002); 
        buttonBack.setBackgroundResource(R.drawable.goback);
		LayoutParams params4 = new LayoutParams(
					h, h);	
				params4.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params4.topMargin = h/2; 
				params4.leftMargin = hm;
				buttonBack.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						closeMe(); 
					}
				});
				mainLayout.addView(buttonBack, params4); 
		
		// The scroll area sits below the title and fills the rest of the screen. Its only child,
		// layoutMatches, is the column that refreshContent empties and refills.
		scrollMatches = new ScrollView(this); 
		scrollMatches.setId(196021); 
		layoutMatches = new LinearLayout(this); 
		layoutMatches.setId(196031); 
		layoutMatches.setOrientation(LinearLayout.VERTICAL); 
		layoutMatches.setGravity(Gravity.START); 
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		scrollMatches.addView(layoutMatches, p1);
		scrollMatches.setVerticalScrollBarEnabled(true); 
		scrollMatches.setBackgroundColor(Color.LTGRAY); 
		LayoutParams params6 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
				);
		params6.addRule(RelativeLayout.BELOW, textTitle.getId());
		params6.topMargin = hm; 
		mainLayout.addView(scrollMatches, params6); 
	}		
	
	@Override
	protected void onDestroy() {
		// The app-wide declare lets go of this screen's handler, unless a newer one replaced it.
		if (declare.matchListHandler == matchListHandler)
			declare.setMatchListHandler(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createContent must run before queryData, because the refresh posted by the query writes
		// into layoutMatches and scrollMatches. The handler is registered first so that image
		// messages can reach this screen.
		setContentView(R.layout.activity_match);		
		
		declare = GlobalDeclare.getInstance(this);   
		declare.setMatchListHandler(matchListHandler); 
		
		mainLayout = (RelativeLayout)this.findViewById(R.id.matchListLayout); 

		createContent(); 
		queryData(); 
	}
	
	/**
	 * Back is consumed here (true is returned) and closes the screen through closeMe; every other
	 * key goes to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	closeMe();
                break;            
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;

    }	
	
	/**
	 * Old rows and their pending image entries are cleared first, so rows from an earlier load
	 * never receive images; an empty list leaves the column blank.
	 */
	public void refreshContent(){
		layoutMatches.removeAllViews(); 
		allMatchRows.clear(); 
		int len = gmss.size();  
		if(len>=1){
			int w = declare.screenWidth;
			int h = declare.sp2px(this, declare.normalTxtSize); 
			int smallh = declare.sp2px(this, declare.smallTxtSize); 
			// Each row is 9/16 of the screen width tall and split into four equal bands. For
			// example, w = 1080 gives labelh = 607 and h2 = 151.
			int labelh = w * 9 / 16; 
			int h2 = labelh / 4; 					

			ArrayList<String> imagelink = new ArrayList<String>(); 
			
			LinearLayout.LayoutParams params;
			TextView textView; 
			ImageView iv; 
			LinearLayout row; 
			for(int i=0; i<len; i++){
				row = new LinearLayout(this); 
				row.setOrientation(LinearLayout.VERTICAL); 
				// The index stored here is read back in the click listener to find the match.
				row.setTag(i); 
								
				row.setBackgroundResource(R.drawable.default_match_img);
				String image = gmss.get(i).matchimage; 
				// Links of four characters or fewer keep the default background and are never
				// fetched.
				if((image != null) && (image.length()>4))
				{
					Bitmap b = declare.getBitmapFromMemCache(image); 
					if(b != null){
						BitmapDrawable d = new BitmapDrawable(b); 
						if(d!=null){
							row.setBackground(d);
						}
					}
					else{
						// image not cached yet: remember the row and fetch it later
						allMatchRows.put(String.valueOf(gmss.get(i).matchid)+"_"+image, row); 
						// A link shared by several rows is listed once for each of them.
						imagelink.add(image); 
					}
				}
			
				textView = new TextView(this); 
				textView.setText(gmss.get(i).groupname); 
				textView.setTextColor(Color.WHITE); 
				textView.setTextSize(declare.largeTxtSize); 
				textView.setGravity(Gravity.CENTER); 
				textView.setIncludeFontPadding(false); 
								
	    		params = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.MATCH_PARENT,
	    				h2
	    				);
	    		params.leftMargin = smallh; 
	    		params.rightMargin = smallh; 
	    		row.addView(textView, params); 
	    		
				textView = new TextView(this); 
				textView.setText(gmss.get(i).matchtitle); 
				textView.setTextColor(Color.WHITE); 
				textView.setTextSize( declare.bigTxtSize ); 
				textView.setGravity(Gravity.BOTTOM|Gravity.CENTER); 
				textView.setLines(1); 
				textView.setIncludeFontPadding(false); 				
	    		params = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.MATCH_PARENT,
	    				h2
	    				);
	    		params.leftMargin = smallh; 
	    		params.rightMargin = smallh; 
	    		row.addView(textView, params); 
	    		
				textView = new TextView(this); 
				textView.setText(gmss.get(i).matchintro); 
				textView.setTextColor(Color.WHITE); 
				textView.setTextSize(declare.normalTxtSize); 
				textView.setGravity(Gravity.TOP|Gravity.CENTER); 
				textView.setLines(1); 
	    		params = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.MATCH_PARENT,
	    				h2
	    				);
	    		params.leftMargin = smallh; 
	    		params.rightMargin = smallh; 
	    		row.addView(textView, params); 
	    		
	    		LinearLayout users = new LinearLayout(this); 
	    		users.setOrientation(LinearLayout.HORIZONTAL); 
	    		users.setGravity(Gravity.END|Gravity.CENTER_VERTICAL); 
	    		
	    		LinearLayout userslabel = new LinearLayout(this); 
	    		userslabel.setOrientation(LinearLayout.HORIZONTAL); 
	    		userslabel.setGravity(Gravity.START|Gravity.CENTER_VERTICAL); 
	    		userslabel.setBackgroundResource(R.drawable.back_halfblack_2); 
	    		
	    		iv = new ImageView(this); 
	    		iv.setImageResource(R.drawable.person); 
	    		userslabel.addView(iv, smallh, smallh); 
	    		
	    		TextView num = new TextView(this); 
	    		// Spaces pad the member count so it does not touch the icon or the label's edge.
	    		String strMC = " "+String.valueOf(gmss.get(i).membercount) + " "; 
	    		num.setText(strMC); 
	    		num.setTextColor(Color.WHITE); 
				num.setTextSize(declare.smallTxtSize); 
				num.setGravity(Gravity.START|Gravity.CENTER_VERTICAL); 
				num.setIncludeFontPadding(false); 
				num.setLines(1); 
	    		userslabel.addView(num); 

	    		users.addView(userslabel); 
	    		
	    		params = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.MATCH_PARENT,
	    				h2
	    				);
	    		params.leftMargin = smallh; 
	    		params.rightMargin = smallh; 
	    		row.addView(users, params);    
	    		
	    		row.setClickable(true); 
	    		row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int tag = -1; 
						// The tag was set from an int, so its string form always parses back to
						// the row index.
						tag = Integer.parseInt(((LinearLayout)view).getTag().toString()); 
						onClickMatchDetail(tag); 
					}
				}); 
	    		
				params = new LinearLayout.LayoutParams(w,
						labelh); 				
				
				layoutMatches.addView(row, params); 
			}
			
			// Fetches begin only after every row is registered in allMatchRows, so each waiting
			// row is already in the map when a reply looks for it.
			if(imagelink.size()>0){
				for(int i=0; i<imagelink.size(); i++){
					declare.startGetBitmap(imagelink.get(i)); 
				}
			}
			
			scrollMatches.invalidate(); 
		}

	}	
		
}
