/*
 * Screen for composing a new status post in one group, with an optional picture, built in code by
 * createContent from onCreate. A picture from the camera or the gallery ends up in one file per
 * screen (curPicPath). dealPhoto shrinks and shows it, then sets curPicName, which marks the
 * picture for upload. Publishing runs submitBlog, sendPicFile and addBlogPicture on a worker
 * thread, deletes the new post if a picture step fails, and reports back through mhandler
 * runnables that close the wait dialog and either finish with RESULT_OK or show the server error.
 * The back key and the back button ask before finishing with RESULT_CANCELED.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;

public class NewblogActivity extends Activity {
	private static String TAG="NewblogActivity";
	public GlobalDeclare declare;
    private RelativeLayout mainLayout;// 全局布局器
	private TextView tvTitle;// 标题
	private Button btnBack;// 返回按钮
	private TextView tvSure;// 确定按钮
	private ImageView ivPic;
	private Button btnAddPic;
	private Button btnRemovePic;
    private EditText etBody;
    String curPicName;
    String curPicPath;
    /**
     * Stays -1 until onCreate reads the "groupid" extra; it is passed to submitBlog as the target
     * group.
     */
    long groupid=-1;
    /**
     * Written by the worker thread; a value above 0 means the post exists on the server, and that
     * ID is what deleteBlog removes if a picture step fails.
     */
    long newblogid=-1;// 提交后获得的新创建状态ID
	private CustomWaitDialog waitDialog = null;// 等待窗口
	/**
	 * Static and shared by all instances. The worker posts createBlogOK or createBlogFailed here,
	 * so the dialog and finish calls run on the looper this handler was created on rather than on
	 * the worker thread.
	 */
	static Handler mhandler=new Handler();
	
    /**
     * Posted after the post and any picture have all succeeded; it closes the wait dialog and
     * finishes with RESULT_OK.
     */
    Runnable createBlogOK=new Runnable(){
		@Override
		public void run() {
			stopWaitDialog();			
			// 整个界面直接关闭
           closeMe(true);
		}   	
   };
   
   /**
    * Posted for a failure of submitBlog, sendPicFile or addBlogPicture; the tip appends whatever
    * declare.lastError holds at that moment.
    */
   Runnable createBlogFailed=new Runnable(){
		@Override
		public void run() {
			stopWaitDialog();
			// 弹框提示提交不成功的信息
			declare.popupTip("提交状态失败，服务器返回错误信息为："+declare.lastError);
		}   	
   };
   
    /**
     * Loads the file at curPicPath, shrinks it so neither side exceeds declare.MAX_PIC_SIZE while
     * keeping the aspect ratio, and shows it; results from both the camera and the gallery end
     * here.
     */
    private void dealPhoto(){ 
	       // 从图片文件装载图片并完成显示
			try{
				Bitmap bitmap = declare.decodePicFile(curPicPath);
				// A missing or empty image stops here with a tip, so curPicName keeps its previous
				// value.
				if (bitmap == null || bitmap.getWidth()<1
					|| bitmap.getHeight()<1){
					declare.popupTip("未能获取图片数据");
					return;					
				}
				
				// 如果图片尺寸太大，需要压缩
				int nOldWidth=bitmap.getWidth();
				int nOldHeight=bitmap.getHeight();
				if (nOldWidth>declare.MAX_PIC_SIZE
					||nOldHeight>declare.MAX_PIC_SIZE){
					int nNewWidth=0;
					int nNewHeight=0;
					// The longer side is pinned to the limit and the other side is scaled and
					// truncated. For example, with a limit of 1000, a 3000*2000 image becomes
					// 1000*666, since 1000*2000/3000 = 666.7.
					if (nOldWidth>=nOldHeight){
						nNewWidth=declare.MAX_PIC_SIZE;
						nNewHeight=(int)((float)nNewWidth*(float)nOldHeight/(float)nOldWidth);
					}
					else{
						nNewHeight=declare.MAX_PIC_SIZE;
						nNewWidth=(int)((float)nNewHeight*(float)nOldWidth/(float)nOldHeight);						
					}
					declare.logInfo(TAG, "resize bitmap from "+nOldWidth+"*"+nOldHeight+" to "+nNewWidth+"*"+nNewHeight);
					Bitmap newBitmap=declare.resizeBitmap(bitmap, nNewWidth, nNewHeight);
					// If resizing fails, the source file is not overwritten and the picture is not
					// marked for upload.
					if (newBitmap==null || newBitmap.getWidth()<1
							||newBitmap.getHeight()<1){
						declare.popupTip("处理图片失败");
						return;		
					}
					// 这里进行一次保存，保证保存后的图片文件符合尺寸要求
					declare.savePicToFile(newBitmap, curPicPath);
					ivPic.setImageBitmap(newBitmap);
				}
				else{
					ivPic.setImageBitmap(bitmap);
				}
				
				// Set only after the image is shown; a non-empty name here is what makes
				// onClickSureCreate upload the picture.
				curPicName=declare.getFileName(curPicPath);
				ivPic.invalidate();
			}
			catch(Exception e){
				e.printStackTrace();
				declare.popupTip("处理图片失败");			
			}    	
    }

    /**
     * The name has the form blogimg_<userid>_<millis>.jpg under the external storage root, so each
     * screen gets a new file.
     */
    private String getLocalPicName(){
    	String pathName="";
	    pathName=Environment.getExternalStorageDirectory().getAbsolutePath();
	    // 确定最后有一个／字符
	    if (!pathName.endsWith("/")){
	    	pathName=pathName+"/";
	    }
	    
	    String picName="blogimg_"+String.valueOf(declare.userInfo.userid)+"_"+String.valueOf(System.currentTimeMillis())+".jpg";
	    return pathName+picName;
	}
   
	/**
	 * 添加图片
	 */
	final void onChoosePic(){
		try{
	          Intent intent = new Intent(Intent.ACTION_PICK,
	                   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	          // Request code 1002 sends the picked image to the gallery branch of
	          // onActivityResult.
	          startActivityForResult(intent, 1002);
		}
		catch(Exception e){
			e.printStackTrace();
			declare.popupTip("开启相册失败，错误信息为："+e.getLocalizedMessage());
		}    	
		
	}

	/**
	 * Chooses the target file before showing the choice, because onTakePhoto hands curPicPath to
	 * the camera and the gallery branch copies into it. The path is kept for the life of the
	 * screen, so a later pick overwrites the earlier picture in the same file.
	 */
	final void onClickAddPic(){
		 // 选择是用相机拍照还是选择相册中的照片
		 AlertDialog.Builder builder=new AlertDialog.Builder(this);
	     // 事先规划好最后的文件名（每个页面一个，取消选择时保留已加的图片）
	     if (curPicPath==null)
	    	 curPicPath=getLocalPicName();
	     declare.logInfo(TAG, "curPicPath:"+curPicPath);
		 
		 builder.setTitle("选择头像图片来源");	
		 builder.setNeutralButton("拍照", 
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 选择照相
					onTakePhoto();
					dialog.dismiss();					
				}	  
		  });
		 
   		 builder.setNegativeButton("从相册选取", 
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 选择相册
					onChoosePic();
					dialog.dismiss();					
				}	  
		  });
   		 
   		 builder.setPositiveButton("取消", 
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 选择取消
					dialog.dismiss();					
				}	  
		  });

   		 builder.create().show();		
	}

	/**
	 * Clears only the view and curPicName; the file at curPicPath stays. The empty name fails the
	 * length test in the worker, so the post is sent text-only.
	 */
	final void onClickDelPic(){
		ivPic.setImageBitmap(null);
		curPicName="";
		ivPic.invalidate();
	}

    /**
     * Rejects empty text, then runs the network calls on a worker thread while a wait dialog stays
     * up until a result runnable is posted.
     */
    final void onClickSureCreate(){
    	if (etBody==null || etBody.getText()==null
    		|| etBody.getText().toString()==null
    		|| etBody.getText().toString().length()<1){
    		declare.popupTip("尚未输入状态内容");
    		return;
    	}
    	// 启动工作线程来完成状态提交
    	final String blogWord=etBody.getText().toString();
    	// 开启等待窗口
		startWaitDialog("提交状态");			
		
		Thread mythread=new Thread(){
			public void run() {
				// 提交状态便签内容
				newblogid=declare.submitBlog(groupid, blogWord);
				if (newblogid>0){
					// A picture counts only when both name and path are longer than 4 characters.
					// For example, the "" left by onClickDelPic or onCreate fails this test.
					if (curPicName==null || curPicName.length()<=4
						|| curPicPath==null || curPicPath.length()<=4){
						// 如果没有图片需要上传，直接返回
						mhandler.post(createBlogOK);					
						return;
					}
					// 需要上传图片，现在开始上传图片
					boolean bRet=declare.sendPicFile(curPicName, curPicPath);
					if (!bRet){
						//如上传错误，我们将发布的状态删除
						declare.deleteBlog(newblogid);
						mhandler.post(createBlogFailed);	
						return;
					}
					// 图片发送成功，现在发送添加图片的命令
					bRet=declare.addBlogPicture(newblogid, curPicName);
					if (bRet){
						mhandler.post(createBlogOK);	
						return;
					}
					else{
						//如上传错误，我们将发布的状态删除
						declare.deleteBlog(newblogid);
						mhandler.post(createBlogFailed);	
						return;
					}
				}				
				else{
					// submitBlog returned 0 or less, so no post exists and there is nothing to
					// delete.
					mhandler.post(createBlogFailed);					
				}
			}
		};
		mythread.start();    	
    	
    }
    
    /**
     * Needs curPicPath set by onClickAddPic. EXTRA_OUTPUT makes the camera write the full image to
     * that file, which the 1001 branch of onActivityResult then loads.
     */
    final void onTakePhoto(){
    	try{
	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(curPicPath)));
	    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    	intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    	//声明requestCode，用于识别跳转事件  
	    	startActivityForResult(intent, 1001);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		declare.popupTip("开启相机失败，错误信息为："+e.getLocalizedMessage());
    	}
    }	
    
	/**
	 * Reuses an open dialog, which keeps its first message; stopWaitDialog nulls the field, so the
	 * next call builds a new dialog with the new text.
	 */
	private void startWaitDialog(String tipText) {
		// 启动等待框
		if (waitDialog==null) {
			waitDialog=CustomWaitDialog.createDialog(this);
			waitDialog.setMessage(tipText+"\r\n请稍候...");   // 提示文本	
		}
		waitDialog.show();
	}    
	
	final void stopWaitDialog(){
		if (waitDialog!=null){
			waitDialog.dismiss();
			waitDialog=null;			
		}		
	}
	
	/**
	 *  关闭界面
	 */
	
	public void closeMe(boolean bDirectClose){
		// 关闭界面
		stopWaitDialog();
		// true reports success to the caller at once. false asks first and finishes with
		// RESULT_CANCELED only on confirm; choosing cancel leaves the screen open.
		if (bDirectClose){
         setResult(RESULT_OK);
		 // 整个界面直接关闭，返回成功给外部
		 finish();
		}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		       builder.setPositiveButton("确认", 
		           new DialogInterface.OnClickListener(){
		               @Override  
		               public void onClick(DialogInterface dialog, int which) {  
		                       // 确认取消发布，关闭界面
		                    setResult(RESULT_CANCELED);
		                    finish();
		               }  
		           });                  
		        
		       builder.setNegativeButton("取消", 
		           new DialogInterface.OnClickListener(){
		               public void onClick(DialogInterface dialog, int which) {  
		                      dialog.cancel();
		               }
		           });                  
		  
		       builder.setTitle("取消发布");  
		       builder.setMessage("请确认是否取消状态发布？");
		       builder.create().show();										
		}
	}
	
	
    //创建界面
  	public void createContent(){
    	     // 定下不同的尺寸和颜色来完成展现
    	     int swidth=declare.screenWidth;
    		 int nBigTxt=declare.sp2px(this, declare.normalTxtSize);
    		 int nSmallTxt=declare.sp2px(this, declare.smallTxtSize);
    		 // All sizes derive from the text size. The title bar is nTitleHigh plus two
    		 // nSmallTxt, which fits the nTitleHigh-high back button and publish label placed
    		 // nSmallTxt below its top. Needs mainLayout and declare already set, as onCreate
    		 // does.
    		 int nTitleHigh=nBigTxt*2;
    		 
    		 LayoutParams rl;
    		 
    	     // 标题文本框，文本居中显示
    		 tvTitle=new TextView(this);
    		 // Fixed IDs from 90001 up let the RelativeLayout rules below refer to these views
    		 // with BELOW, ABOVE and RIGHT_OF.
    		 tvTitle.setId(90001);    		
    		 tvTitle.setText("发布新状态");    		 
    		 tvTitle.setTextSize(declare.bigTxtSize);
    		 tvTitle.setGravity(Gravity.CENTER);
    		 tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
    		 tvTitle.setIncludeFontPadding(false);  //设置文字的基线和控件一致
    		 tvTitle.setBackgroundColor(getResources().getColor(R.color.colorSnsBack));
             rl=new LayoutParams(LayoutParams.MATCH_PARENT,nSmallTxt*2+nTitleHigh);
             rl.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
             rl.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
    		 mainLayout.addView(tvTitle,rl);    		
    		 
             // 返回按钮
   		     btnBack=new Button(this);
    		 btnBack.setId(90002);
    		 btnBack.setBackgroundResource(R.drawable.goback);
             rl=new LayoutParams(nTitleHigh,nTitleHigh);
             rl.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
             rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
             rl.topMargin=nSmallTxt;
             rl.leftMargin=nSmallTxt;
    		 btnBack.setOnClickListener(new View.OnClickListener(){		               
 	               @Override 
 	               public void onClick(View v) {  	            	     
 	            	     // 关闭界面
 	            	     closeMe(false);
 	               }    
    		     });
    		 mainLayout.addView(btnBack,rl);  
    		 
             // 确定按钮
    		 tvSure=new TextView(this);
    		 tvSure.setId(90004); 
    		 tvSure.setText("发布");  
    		 tvSure.setBackgroundColor(Color.TRANSPARENT);
    		 tvSure.setTextSize(declare.normalTxtSize);
    		 tvSure.setTextColor(Color.YELLOW);
    		 tvSure.setGravity(Gravity.CENTER);    
    		 tvSure.setClickable(true);
    		 tvSure.setOnClickListener(new View.OnClickListener(){		               
 	               @Override 
 	               public void onClick(View v) {  	            	     
 	            	    onClickSureCreate();
 	               }    
    		     });
             rl=new LayoutParams(LayoutParams.WRAP_CONTENT,nTitleHigh);
             rl.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
             rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
             rl.topMargin=nSmallTxt;
             rl.rightMargin=nSmallTxt;
    		 mainLayout.addView(tvSure,rl);  
    		 
    		 // 主输入项目，输入的提示
    		 etBody=new EditText(this);
    		 etBody.setId(90003);
    		 etBody.setTextSize(declare.normalTxtSize);
    		 etBody.setHint("（说点什么吧）");
    		 etBody.setHintTextColor(Color.GRAY);
    		 etBody.setTextColor(Color.BLACK);
    		 etBody.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
             // The text box takes half the screen height, and the picture gets whatever space is
             // left.
             rl=new LayoutParams(LayoutParams.MATCH_PARENT, declare.screenHeight/2);
             rl.addRule(RelativeLayout.BELOW,tvTitle.getId());
             rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
             rl.topMargin=nSmallTxt;
             rl.leftMargin=nSmallTxt;
             rl.rightMargin=nSmallTxt;
             rl.bottomMargin=nSmallTxt;
    		 mainLayout.addView(etBody,rl);    
    		 
    		 // “增加图片”按钮
   		     btnAddPic=new Button(this);
   		     btnAddPic.setId(90005);
   		     btnAddPic.setText("增加图片");
   		     btnAddPic.setBackgroundResource(R.drawable.back_blue);
   		     btnAddPic.setTextColor(Color.WHITE);
   		     btnAddPic.setTextSize(declare.normalTxtSize);
   		     btnAddPic.setOnClickListener(new View.OnClickListener(){		               
   	               @Override 
   	               public void onClick(View v) {  	            	     
   	            	 // 进入图片选择界面
   	            	onClickAddPic();
   	               }    
   		     });
             rl=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
             rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
             rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
             rl.topMargin=nSmallTxt;
             rl.bottomMargin=nSmallTxt;
    		 mainLayout.addView(btnAddPic,rl);
    		 
    		 // “删除图片”按钮
   		     btnRemovePic=new Button(this);
   		     btnRemovePic.setId(90006);
   		     btnRemovePic.setText("删除图片");
   		     btnRemovePic.setBackgroundResource(R.drawable.back_red);
   		     btnRemovePic.setTextColor(Color.WHITE);
   		     btnRemovePic.setTextSize(declare.normalTxtSize);
   		     btnRemovePic.setOnClickListener(new View.OnClickListener(){		               
   	               @Override 
   	               public void onClick(View v) {  	            	     
   	            	 // 删除已选择的图片
   	            	onClickDelPic();
   	               }    
   		     });
             rl=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
             rl.addRule(RelativeLayout.ALIGN_TOP,btnAddPic.getId());
             rl.addRule(RelativeLayout.RIGHT_OF,btnAddPic.getId());
             rl.leftMargin=nSmallTxt;
    		 mainLayout.addView(btnRemovePic,rl);
    		 
    		 // 显示的图片位置
    		 ivPic=new ImageView(this);
    		 ivPic.setId(90007);
             // MATCH_PARENT limited by ABOVE btnAddPic and BELOW etBody stretches the image over
             // just the gap between the text box and the bottom buttons.
             rl=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
             rl.addRule(RelativeLayout.ABOVE,btnAddPic.getId());
             rl.addRule(RelativeLayout.BELOW,etBody.getId());
             rl.topMargin=nSmallTxt;
             rl.bottomMargin=nSmallTxt;
    		 mainLayout.addView(ivPic,rl);
    	 
    }	
  	
	/**
	 * Gallery results (1002) are copied into curPicPath before dealPhoto, because dealPhoto and
	 * the upload read only that file. Camera results (1001) are already there via EXTRA_OUTPUT.
	 * Cancelled results change nothing.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	     //可以根据多个请求代码来作相应的操作  
	     if(requestCode==1002 && resultCode==Activity.RESULT_OK) {  
		         if (data==null || data.getData()==null){
		        	 return;
		         }
                 
	    		 Uri uri = data.getData();
					// No path (null) makes the copy below fail.
					String imgPath = declare.getPicPath(uri);
					declare.logInfo(TAG,"得到图片文件为："+imgPath);
					
					if (!declare.copyFile(imgPath, curPicPath)){
						declare.popupTip("获得图片文件失败");
					}
					else{
						// 从文件重新装载图片，并完成显示
						dealPhoto();
					}    		 
	     }  
	     else if(requestCode==1001 && resultCode==Activity.RESULT_OK) {  	    
	    		// 从文件重新装载图片，并完成显示
				dealPhoto();
	     }
	 } 	
	
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newblog);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Must be set before createContent and before any handler runs, since they all go through
		// declare.
		declare=GlobalDeclare.getInstance(this);
		
        mainLayout=(RelativeLayout)findViewById(R.id.snsNewBlogLayout);		
        
        Intent intent=getIntent();
		if (intent.getExtras()!=null
				&& intent.getExtras().getLong("groupid")>0){
			groupid=intent.getExtras().getLong("groupid");
		}  
		
		groupid=Long.parseLong(intent.getExtras().get("groupid").toString());   
		declare.logInfo(TAG, "groupid:"+groupid);
		
		// An empty name means nothing is uploaded until dealPhoto succeeds.
		curPicName="";
		
		// 完成主界面创建
		createContent();
		
    }
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key goes through the confirm dialog in closeMe(false) and is reported as
	    // handled; other keys keep the default handling.
	    boolean flag=false;
	     switch (keyCode) {  
	     case KeyEvent.KEYCODE_BACK: // 按下返回键要处理的事情	 
	  		 // 关闭界面
    	     closeMe(false);
	         flag=true;		 
	         break;   
	     default:   
	         flag=super.onKeyDown(keyCode, event);  
	         break;   
	     }  
		return flag;        
	}     	
}
