/*
 * Host screen that runs the alert helper for its whole lifetime and opens the wrist screen when a
 * view is clicked.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	private MainWristHelper mainWristHelper=null;
	
	
	///启动腕力强
	public void enterwrist(View v){
    	// Opens WristActivity with a fixed uid extra under request code 1.
    	Intent intent = new Intent(); 
		intent.putExtra("uid", "sampleuser0001");
		intent.setClass(MainActivity.this, WristActivity.class);
		this.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mainWristHelper=new MainWristHelper(MainActivity.this);
		mainWristHelper.onCreate();
		
	}
	
	@Override
	protected void onDestroy() {
		mainWristHelper.onDestroy();
		super.onDestroy();
	}
	
	
	
}
