/*
 * Builds and drives a screen for creating a community from a name, a logo, a three-level region, a
 * one-line intro and a join rule. A logo comes either from the shared sysicons templates, whose
 * bitmaps arrive later through the registered handler, or from a gallery pick. A gallery pick is
 * cropped to a file, shrunk, uploaded on a worker thread and then requested like a template.
 * Submitting validates the form, resolves the deepest chosen region to one place id and calls
 * createNewGroup off the main thread, posting the outcome back through mhandler.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建社区页面
 */
public class NewgroupActivity extends Activity {
	/**
	 * App-wide singleton set in onCreate; almost every method reads its region tree, icon list,
	 * sizes or network calls, so it must be assigned before createContent runs.
	 */
	public GlobalDeclare declare;
	/**
	 * Shared by all instances; uploadAvatar and onClickSureCreate post their completion runnables
	 * through it instead of touching views from their worker threads.
	 */
	static Handler mhandler = new Handler();
	private CustomWaitDialog waitDialog = null;
	private ScrollView scrollDetail;	// 社区详细页面的滚动容器
	private LinearLayout layoutDetail;	// 实际承载的容器
	/**
	 * Shows the chosen logo; starts as default_avatar and is replaced only when a ready bitmap's
	 * name equals curLogoFilename.
	 */
	RoundrectImage ivCurLogo;	// 当前选中的社区标识
	/**
	 * Kept in the same order as declare.sysicons; the bitmap handler and the click tags both rely
	 * on index i naming the same template in both lists.
	 */
	ArrayList<RoundrectImage> ivSysIcons = new ArrayList<RoundrectImage>();	// 默认标识图像控件
	/**
	 * Name sent as the logo when creating; empty until a template is tapped or an upload finishes,
	 * and onClickSureCreate rejects anything shorter than four characters.
	 */
	String curLogoFilename = "";	// 当前选择的标识文件名
	/**
	 * Where the crop screen writes its output and where uploadAvatar reads it back; set together
	 * with curLocalPicName by createPicName.
	 */
	private String curLocalPicPath = "";	// 当前从相册上传的图片路径
	String curLocalPicName = "";	// 当前从相册上传的图片文件名
	private Button btnBack;
	private TextView tvTitle;
	private NoEnterEditText etName;	// 社区名称输入框
	private NoEnterEditText etIntro;	// 社区介绍的输入框
	private Spinner spFirstplace;	// 当前所在地区
	private Spinner spNextplace;
	private Spinner spThirdplace;
	/**
	 * Each list starts with the "所有地区" entry, so spinner position 0 means no choice at that level
	 * and position p maps to data index p - 1.
	 */
	private List<String> curfp = new ArrayList<String>();	// 当前选择的地区列表
	private List<String> curnp = new ArrayList<String>();
	private List<String> curtp = new ArrayList<String>();
	private ArrayAdapter<String> adapterFP;	// 所在地区下拉菜单的适配器
	private ArrayAdapter<String> adapterNP;
	private ArrayAdapter<String> adapterTP;
	private RadioGroup rgVerify;	// 成员加入规则
	/**
	 * Spinner positions written by the selection listeners; 0 selects the all-regions entry, and
	 * larger values are range-checked against the data before being used as p - 1.
	 */
	int curSelFP = 0;
	int curSelNP = 0;
	int curSelTP = 0;
	private RelativeLayout mainLayout;
	static String TAG = "NewgroupActivity";
	
	/**
	 * Registered with declare in onCreate so bitmap loads started by startGetBitmap can report
	 * back; only message 6, carrying the ready file name under "body", is acted on, and a missing
	 * or empty name is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler snsNewGroupHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			declare.logInfo(TAG, "MSG_BITMAP_READY received");
			switch(msg.what){
			case 6:	// 请求的图片收到
				if(msg.getData() != null && msg.getData().getString("body") != null && msg.getData().getString("body").length() > 0){
					String filename = msg.getData().getString("body");
					declare.logInfo(TAG, filename + " is ready");
					// The message carries only a name; the pixels come from the shared memory
					// cache, and a cache miss leaves every view unchanged.
					Bitmap bm = declare.getBitmapFromMemCache(filename);
					if(bm != null){
						// A bitmap may belong to an earlier choice, so the large logo changes only
						// when the name still matches the current selection.
						if(curLogoFilename.equals(filename) && ivCurLogo != null){
							ivCurLogo.setImageBitmap(bm);
							ivCurLogo.invalidate();
						}
						int tn = declare.sysicons.size();
						// Icons are matched by position, so the walk is skipped unless both lists
						// have the same length; a name listed twice updates every matching icon.
						if(tn > 0 && tn == ivSysIcons.size()){
							for(int i=0; i<tn; ++i){
								if(declare.sysicons.get(i).equals(filename) && ivSysIcons.get(i) != null){
									ivSysIcons.get(i).setImageBitmap(bm);
									ivSysIcons.get(i).invalidate();
								}
							}
						}
					}
				}
				break;
			}
		}
		
	};
	
	/**
	 * Builds a fresh target such as "logo_42_5000.jpg" for user 42 at millisecond 5000, placed at
	 * the external storage root with a slash added if needed; must run before dealPhoto, which
	 * reads curLocalPicPath.
	 */
	private void createPicName(){
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(!sdpath.endsWith("/")) sdpath += "/";
		curLocalPicName = "logo_" + declare.userInfo.userid + "_" + System.currentTimeMillis() + ".jpg";
		curLocalPicPath = sdpath + curLocalPicName;
	}
	
	private void dealPhoto(String filename){
		// Captured now because the crop writes to this path and uploadAvatar later decodes the
		// same path.
		final String imgFileName = curLocalPicPath;
		// 构造传入图片和传出图片的URI
        Uri uri_in = Uri.parse("file://" + filename);
        Uri uri_out = Uri.parse("file://" + imgFileName);
        // 调用系统裁剪界面
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri_in, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
 
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1024);
        // Equal aspect values make the crop square.
        intent.putExtra("aspectY", 1024);
 
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 1024);
        // The crop output is 1024 by 1024, but uploadAvatar shrinks it to 128 by 128 before
        // sending.
        intent.putExtra("outputY", 1024);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the cropped image is delivered only through this file URI, which
        // is why request 1003 reads curLocalPicPath instead of the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_out);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        
        // Request code 1003 routes the crop result to uploadAvatar in onActivityResult.
        startActivityForResult(intent, 1003);
	}
	
	/**
	 * Posted after the upload thread ends, whatever sendPicture did; it makes the uploaded name
	 * the current logo and requests its bitmap so the handler can draw it.
	 */
	Runnable afterSetLogo = new Runnable(){

		@Override
		public void run() {
			stopWaitDialog();
			curLogoFilename = curLocalPicName;
			declare.startGetBitmap(curLocalPicName);
		}
		
	};
	
	/**
	 * Rebuilds the top spinner from declare.allfps behind the all-regions entry, detaching the old
	 * adapter before curfp is cleared and refilled; with an empty allfps only the all-regions
	 * entry remains.
	 */
	private void fillFirst(){
		if(spFirstplace != null){
			spFirstplace.setAdapter(null);
			curfp.clear();
			curfp.add("所有地区");
			int tn = declare.allfps.size();
        	if(tn > 0){
        		for(int i=0; i<tn; ++i){
        			curfp.add(declare.allfps.get(i).placename);
        		}
        	}
    		adapterFP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, curfp);
    		adapterFP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spFirstplace.setAdapter(adapterFP);
    		spFirstplace.invalidate();
		}
	}
	
	/**
	 * Rebuilds the second spinner from the children of the chosen top region; curSelFP 0 or out of
	 * range leaves only the all-regions entry.
	 */
	final void fillNext(){
		if(spNextplace != null){
			spNextplace.setAdapter(null);
			curnp.clear();
			curnp.add("所有地区");
			if(curSelFP > 0 && curSelFP <= declare.allfps.size()){
        		int tn = declare.allfps.get(curSelFP - 1).nextplaces.size();
        		for(int i=0; i<tn; ++i) curnp.add(declare.allfps.get(curSelFP - 1).nextplaces.get(i).placename);
        	}
    		adapterNP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, curnp);
    		adapterNP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spNextplace.setAdapter(adapterNP);
    		spNextplace.invalidate();
		}
	}
	
	/**
	 * Fills the third spinner from allfps[curSelFP - 1].nextplaces[curSelNP - 1] only when both
	 * positions are in range; for example, curSelFP 2 with curSelNP 0 gives a single all-regions
	 * entry.
	 */
	final void fillThird(){
		if(spThirdplace != null){
			spThirdplace.setAdapter(null);
			curtp.clear();
			curtp.add("所有地区");
			if(curSelFP > 0 && curSelFP <= declare.allfps.size() && curSelNP > 0 && curSelNP <= declare.allfps.get(curSelFP - 1).nextplaces.size()){
        		int tn = declare.allfps.get(curSelFP - 1).nextplaces.get(curSelNP - 1).thirdplaces.size();
        		for(int i=0; i<tn; ++i) curtp.add(declare.allfps.get(curSelFP - 1).nextplaces.get(curSelNP - 1).thirdplaces.get(i).placename);
        	}
    		adapterTP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, curtp);
    		adapterTP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spThirdplace.setAdapter(adapterTP);
    		spThirdplace.invalidate();
		}
	}
	
	/**
	 * Posted on success; closeMe finishes the screen with RESULT_OK.
	 */
	Runnable createOK = new Runnable(){

		@Override
		public void run() {
			stopWaitDialog();
			closeMe();
		}
		
	};
	
	/**
	 * Posted on failure; the screen stays open with the form intact and shows declare.lastError.
	 */
	Runnable createFailed = new Runnable(){

		@Override
		public void run() {
			stopWaitDialog();
			declare.popupTip("创建失败，返回错误信息为：" + declare.lastError);
		}
		
	};
	
	/**
	 * Checks fields in a fixed order and stops at the first problem with a tip, so each tap shows
	 * at most one message.
	 */
	final void onClickSureCreate(){
		if(etName == null || etName.getText() == null || etName.getText().toString().length() < 1){
			declare.popupTip("社区名称未正确填写");
			return;
		}
		if(curLogoFilename == null || curLogoFilename.length() < 4){
			declare.popupTip("请为新社区选择一个标识或者上传图片");
			return;
		}
		if(etIntro == null || etIntro.getText() == null || etIntro.getText().toString().length() < 1){
			declare.popupTip("请为新社区写一句简短的说明");
			return;
		}
		// A negative value from getRadioGroupSel is treated as no join rule chosen.
		if(rgVerify == null || declare.getRadioGroupSel(rgVerify) < 0){
			declare.popupTip("请设定社区会员加入规则");
			return;
		}
		// The place id comes from the deepest level whose position is valid: curSelFP 2, curSelNP
		// 3 and curSelTP 0 give allfps[1].nextplaces[2].placeid, while curSelFP 0 sends 0.
		long pid = 0;
		if(curSelFP > 0 && curSelFP <= declare.allfps.size()){
			pid = declare.allfps.get(curSelFP - 1).placeid;
			if(curSelNP > 0 && curSelNP <= declare.allfps.get(curSelFP - 1).nextplaces.size()){
				pid = declare.allfps.get(curSelFP - 1).nextplaces.get(curSelNP - 1).placeid;
				if(curSelTP > 0 && curSelTP <= declare.allfps.get(curSelFP - 1).nextplaces.get(curSelNP - 1).thirdplaces.size()){
					pid = declare.allfps.get(curSelFP - 1).nextplaces.get(curSelNP - 1).thirdplaces.get(curSelTP - 1).placeid;
				}
			}
		}
		// Form values are read here on the main thread and captured as finals, because the worker
		// thread must not touch the views.
		final long finalpid = pid;
		final String groupName = etName.getText().toString();
		final String intro = etIntro.getText().toString();
		final long verifyType = declare.getRadioGroupSel(rgVerify);
		startWaitDialog("提交创建申请");
		// createNewGroup blocks, so it runs on its own thread and the outcome is posted back
		// through mhandler, where the wait dialog is dismissed.
		new Thread(){
			public void run(){
				if(declare.createNewGroup(groupName, finalpid, curLogoFilename, verifyType, intro)){
					mhandler.post(createOK);
				}else{
					mhandler.post(createFailed);
				}
			}
		}.start();
	}
	
	/**
	 * Decodes the cropped file and returns silently, with no tip, if decoding fails or gives an
	 * empty image; scaling to 128 by 128 and JPEG encoding at quality 100 happen on the calling
	 * thread, and only the bytes reach the upload thread.
	 */
	private void uploadAvatar(){
		Bitmap bm = BitmapFactory.decodeFile(curLocalPicPath);
		if(bm == null || bm.getWidth() < 1 || bm.getHeight() < 1) return;
		bm = declare.resizeBitmap(bm, 128, 128);
		if(bm == null || bm.getWidth() < 1 || bm.getHeight() < 1) return;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, os); 
		final byte[] pic = os.toByteArray();
		// The name is captured so the thread sends the bytes under the name chosen for this crop.
		final String fn = curLocalPicName;
		startWaitDialog("正在上传");
		new Thread(){
			public void run(){
				declare.sendPicture(fn, pic);
				mhandler.post(afterSetLogo);
			}
		}.start();
	}
	
	// 从相册获取图片
	final void onClickUploadPic(){
		// Starting the gallery throws when no app can handle the pick, so any failure becomes a
		// tip instead of a crash.
		try{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1002);		// 请求已拍摄的图片上传
		}catch(Exception e){
			e.printStackTrace();
			declare.popupTip("开启相册失败，错误信息为：" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Ignores indexes outside sysicons; otherwise the template becomes the logo at once and its
	 * bitmap is requested, to be drawn when the handler hears it is ready.
	 */
	final void onSelTempl(int no){
		if(no < 0 || no >= declare.sysicons.size()) return;
		curLogoFilename = declare.sysicons.get(no);
		declare.startGetBitmap(curLogoFilename);		
	}
	
	/**
	 * Creates a dialog only when none exists, so a second call while one is open shows it again
	 * with its first message, not the new one.
	 */
	private void startWaitDialog(String msg){
		if(waitDialog == null){
			waitDialog = CustomWaitDialog.createDialog(this);
			waitDialog.setMessage(msg + "\r\n请稍候...");
		}
		waitDialog.show();
	}
	
	/**
	 * Clears the field after dismissing so the next startWaitDialog builds a dialog with its own
	 * message.
	 */
	final void stopWaitDialog(){
		if(waitDialog != null){
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
	
	/**
	 * Used both after a successful create and by the back button, so the caller gets RESULT_OK
	 * either way.
	 */
	public void closeMe(){
		stopWaitDialog();
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Builds the whole form in code inside mainLayout and ends by filling the three spinners, so
	 * declare and mainLayout must be set first; gap, a text size, is used as the margin in pixels.
	 */
	public void createContent(){
		LinearLayout.LayoutParams params;
    	RelativeLayout.LayoutParams relparams;
		int pixel = declare.screenWidth;
    	int gap = (int) (declare.smallTxtSize);
    	int height = declare.sp2px(this, declare.normalTxtSize) * 2;
    	// 创建标题条
    	tvTitle = new TextView(this);
    	tvTitle.setId(70001);
    	tvTitle.setText("新建社区");
    	tvTitle.setTextSize(declare.bigTxtSize);
    	tvTitle.setGravity(Gravity.CENTER);
    	tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
    	tvTitle.setIncludeFontPadding(false);
    	relparams = new RelativeLayout.LayoutParams(pixel, height);
    	relparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    	relparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	// Half-height margins above and below make the title band twice its height; with height
    	// 60, the scroll area below starts 120 pixels down.
    	relparams.topMargin = height / 2;
    	relparams.bottomMargin = height / 2;
    	mainLayout.addView(tvTitle, relparams);
    	// 创建返回按钮
        btnBack = new Button(this);
        btnBack.setId(70002);
        btnBack.setBackgroundResource(R.drawable.goback);
        // The back button is a square the height of the title, lined up with it by the same top
        // margin.
        relparams = new RelativeLayout.LayoutParams(height, height);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        relparams.topMargin = height / 2;
        relparams.leftMargin = gap;
        btnBack.setOnClickListener(new Button.OnClickListener() 
        {
			public void onClick(View arg0) 
			{
				closeMe();
			}
        
        });
        mainLayout.addView(btnBack, relparams);
        // 创建主页面内容
        scrollDetail = new ScrollView(this);
        scrollDetail.setId(70003);
        layoutDetail = new LinearLayout(this);
        layoutDetail.setId(70004);
        layoutDetail.setOrientation(LinearLayout.VERTICAL);
        layoutDetail.setGravity(Gravity.START);
        // One params object is reused for every section and row, so changing its margins changes
        // them all.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = gap;
        params.leftMargin = gap;
        params.rightMargin = gap;
        int backColor = getResources().getColor(R.color.colorHalfWhite);
        // 加入社区名称
        LinearLayout layoutPart = new LinearLayout(this);
        layoutPart.setBackgroundColor(backColor);
        layoutPart.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        tv.setText("社区名称");
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(declare.smallTxtSize);
        tv.setGravity(Gravity.START);
        layoutPart.addView(tv, params);
        etName = new NoEnterEditText(this);
        etName.setId(70005);
        etName.setHint("（最多12个汉字或36个字符）");
        etName.setHintTextColor(Color.LTGRAY);
        etName.setTextSize(declare.normalTxtSize);
        etName.setTextColor(Color.BLACK);
        etName.setLines(1);
        etName.setIncludeFontPadding(false);
        layoutPart.addView(etName, params);
        layoutDetail.addView(layoutPart, params);
        // 社区标识
    	int lineHeight = declare.sp2px(this, declare.bigTxtSize) * 3;
    	layoutPart = new LinearLayout(this);
    	layoutPart.setBackgroundColor(backColor);
        layoutPart.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(this);
        tv.setText("社区头像（从模板选择或自行上传图片）");
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(declare.smallTxtSize);
        tv.setGravity(Gravity.START);
        layoutPart.addView(tv, params);
    	LinearLayout logorect = new LinearLayout(this);
    	logorect.setBackgroundColor(Color.TRANSPARENT);
    	logorect.setOrientation(LinearLayout.HORIZONTAL);
    	ivCurLogo = new RoundrectImage(this);
    	ivCurLogo.setId(70006);
    	ivCurLogo.setBackgroundResource(R.drawable.white_back);
    	ivCurLogo.setImageResource(R.drawable.default_avatar);
    	LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(lineHeight, lineHeight);
    	logoParams.topMargin = gap;
    	logoParams.bottomMargin = gap;
    	logoParams.leftMargin = gap;
    	logoParams.rightMargin = gap;
    	logorect.addView(ivCurLogo, logoParams);
    	// 默认标识
    	int lineHeight2 = lineHeight * 2 / 3;
    	LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(lineHeight2, lineHeight2);
    	// Extra top and bottom margin centres the smaller icons on the logo: with lineHeight 90,
    	// the icons are 60 pixels and get gap + 15 above and below.
    	iconParams.topMargin = gap + (lineHeight - lineHeight2) / 2;
    	iconParams.bottomMargin = gap + (lineHeight - lineHeight2) / 2;
    	iconParams.leftMargin = gap;
    	iconParams.rightMargin = gap;
    	HorizontalScrollView scrollIcon = new HorizontalScrollView(this);
    	LinearLayout layoutIcons = new LinearLayout(this);
    	layoutIcons.setOrientation(LinearLayout.HORIZONTAL);
    	RoundrectImage iv;
    	int tn = declare.sysicons.size();
    	if(tn > 0){
    		for(int i=0; i<tn; ++i){
    			iv = new RoundrectImage(this);
    			iv.setImageResource(R.drawable.default_avatar);
    			ivSysIcons.add(iv);
    	    	// Each template bitmap is requested at once; the icon shows default_avatar until
    	    	// the handler replaces it.
    	    	declare.startGetBitmap(declare.sysicons.get(i));
    	    	// The tag holds the icon's index so a tap can be mapped back to its sysicons
    	    	// entry.
    	    	ivSysIcons.get(i).setTag(Integer.valueOf(i));
    	    	ivSysIcons.get(i).setClickable(true);
    	    	ivSysIcons.get(i).setOnClickListener(new View.OnClickListener() 
    	        {
    				public void onClick(View arg0) 
    				{
    					int index = Integer.parseInt(arg0.getTag().toString());
    					onSelTempl(index);
    				}
    	        
    	        });
    		}
    		// Added in a second pass once all icons exist; with no templates the scroll view stays
    		// empty but is still placed.
    		for(int i=0; i<tn; ++i){
    			layoutIcons.addView(ivSysIcons.get(i), iconParams);
    		}
    		scrollIcon.addView(layoutIcons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	}
    	logorect.addView(scrollIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	layoutPart.addView(logorect, params);
    	Button btnUploadPic = new Button(this);
    	btnUploadPic.setText("上传图片");
    	btnUploadPic.setTextSize(declare.normalTxtSize);
    	btnUploadPic.setTextColor(Color.BLACK);
    	btnUploadPic.setBackgroundResource(R.drawable.white_back);
    	btnUploadPic.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View arg0) 
			{
				onClickUploadPic();
			}
        
        });
    	layoutPart.addView(btnUploadPic, params);
    	layoutDetail.addView(layoutPart, params);
    	// 所在地区
        layoutPart = new LinearLayout(this);
        layoutPart.setBackgroundColor(backColor);
        layoutPart.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(this);
        tv.setText("所在地区");
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(declare.smallTxtSize);
        tv.setGravity(Gravity.START);
        layoutPart.addView(tv, params);
    	LinearLayout cellrect = new LinearLayout(this);
    	cellrect.setBackgroundColor(Color.TRANSPARENT);
    	cellrect.setOrientation(LinearLayout.HORIZONTAL);
    	spFirstplace = new Spinner(this);
    	spFirstplace.setId(70007);
    	spFirstplace.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
    	{

    		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
    			// Choosing a top region refills the second level to match the new position.
    			curSelFP = pos;
    			fillNext();
    		}

    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	});
    	// Each spinner gets a third of the screen width minus two gaps: on a 1080-pixel screen
    	// with gap 20, that is 340 pixels.
    	cellrect.addView(spFirstplace, new LinearLayout.LayoutParams(pixel / 3 - gap * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
    	spNextplace = new Spinner(this);
    	spNextplace.setId(70008);
    	spNextplace.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
    	{

    		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
    			curSelNP = pos;
    			fillThird();
    		}

    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	});
    	cellrect.addView(spNextplace, new LinearLayout.LayoutParams(pixel / 3 - gap * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
    	spThirdplace = new Spinner(this);
    	spThirdplace.setId(70009);
    	spThirdplace.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
    	{

    		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
    			// The third level has no children, so a choice only records the position.
    			curSelTP = pos;
    		}

    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	});
    	cellrect.addView(spThirdplace, new LinearLayout.LayoutParams(pixel / 3 - gap * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
    	layoutPart.addView(cellrect, params);
    	layoutDetail.addView(layoutPart, params);
    	// 社区简介
        layoutPart = new LinearLayout(this);
        layoutPart.setBackgroundColor(backColor);
        layoutPart.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(this);
        tv.setText("社区简介");
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(declare.smallTxtSize);
        tv.setGravity(Gravity.START);
        layoutPart.addView(tv, params);
        etIntro = new NoEnterEditText(this);
        etIntro.setId(70010);
        etIntro.setHint("（一句话介绍社区）");
        etIntro.setHintTextColor(Color.LTGRAY);
        etIntro.setTextSize(declare.normalTxtSize);
        etIntro.setTextColor(Color.BLACK);
        etIntro.setLines(1);
        etIntro.setIncludeFontPadding(false);
        layoutPart.addView(etIntro, params);
        layoutDetail.addView(layoutPart, params);
        // 成员加入规则
    	layoutPart = new LinearLayout(this);
    	layoutPart.setBackgroundColor(backColor);
        layoutPart.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(this);
        tv.setText("会员加入权限");
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(declare.smallTxtSize);
        tv.setGravity(Gravity.START);
        layoutPart.addView(tv, params);
    	rgVerify = new RadioGroup(this);
    	rgVerify.setOrientation(LinearLayout.VERTICAL);
    	// The join rule has three options in this order; the chosen one is read back through
    	// getRadioGroupSel on submit.
    	RadioButton[] rbVerify = new RadioButton[3];
    	rbVerify[0] = new RadioButton(this);
    	rbVerify[0].setText("直接加入，不需要管理员验证");
    	rbVerify[0].setTextSize(declare.normalTxtSize);
    	rbVerify[0].setTextColor(Color.BLACK);
    	rgVerify.addView(rbVerify[0], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	rbVerify[1] = new RadioButton(this);
    	rbVerify[1].setText("需要管理员验证");
    	rbVerify[1].setTextSize(declare.normalTxtSize);
    	rbVerify[1].setTextColor(Color.BLACK);
    	rgVerify.addView(rbVerify[1], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	rbVerify[2] = new RadioButton(this);
    	rbVerify[2].setText("需要管理员验证且不允许非成员访问");
    	rbVerify[2].setTextSize(declare.normalTxtSize);
    	rbVerify[2].setTextColor(Color.BLACK);
    	rgVerify.addView(rbVerify[2], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	layoutPart.addView(rgVerify, params);
    	layoutDetail.addView(layoutPart, params);
    	Button btnSureCreate = new Button(this);
    	btnSureCreate.setText("确认创建");
    	btnSureCreate.setTextSize(declare.largeTxtSize);
    	btnSureCreate.setTextColor(Color.BLUE);
    	btnSureCreate.setBackgroundResource(R.drawable.white_back);
    	btnSureCreate.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View arg0) 
			{
				onClickSureCreate();
			}
        
        });
    	layoutDetail.addView(btnSureCreate, params);
    	scrollDetail.addView(layoutDetail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollDetail.setVerticalScrollBarEnabled(true);
        scrollDetail.setBackgroundColor(Color.TRANSPARENT);
        relparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	// The scroll area fills the space from under the title to the bottom of the screen.
    	relparams.addRule(RelativeLayout.BELOW, tvTitle.getId());
    	relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mainLayout.addView(scrollDetail, relparams);
        // 填充下拉菜单的地区内容
        fillFirst();
    	fillNext();
    	fillThird();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1002 is the gallery pick; its URI is turned into a file path so the crop screen can be
		// given a file URI.
		if(requestCode == 1002 && resultCode == RESULT_OK) {
			if(data != null && data.getData() != null){
				Uri uriGet = data.getData();
				String imgPath = declare.getPicPath(uriGet);
				// No path: there is no picture to crop.
				if (imgPath == null) {
					declare.popupTip("获得图片文件失败");
					return;
				}
				declare.logInfo(TAG, "得到图片文件为：" + imgPath);
				// Names the crop output before dealPhoto reads curLocalPicPath.
				createPicName();
				dealPhoto(imgPath);
			}
		}else if(requestCode == 1003 && resultCode == RESULT_OK) {
			// A cancelled pick or crop returns another result code and does nothing.
			uploadAvatar();
		}
	}

	@Override
	protected void onDestroy() {
		// The app-wide declare lets go of this screen's handler, unless a newer one replaced it.
		if (declare.snsNewgroupHandler == snsNewGroupHandler)
			declare.setSnsNewgroupHandler(null);
		super.onDestroy();
	}

	/**
	 * Order matters: declare must exist before the handler is registered, and the handler must be
	 * registered before createContent starts the template bitmap loads whose ready messages it
	 * receives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newgroup);
		// Portrait is forced, and every layout size is computed once from declare.screenWidth and
		// the text sizes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		declare = GlobalDeclare.getInstance(this);
		declare.setSnsNewgroupHandler(snsNewGroupHandler);
		mainLayout = (RelativeLayout)findViewById(R.id.snsNewGroupLayout);
		createContent();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // Back is routed through closeMe, so it dismisses any wait dialog and sets RESULT_OK
        // before finishing.
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        	closeMe();
        	return true;
        }
		return super.onKeyDown(keyCode, event);
    }

}
