/*
 * Shows a `WebView` that loads the `"url"` string extra from the starting intent and closes with
 * `RESULT_OK` when Back is pressed.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class WebActivity extends Activity {
	
	private WebView web;

	
	public void closeMe() {
		setResult(RESULT_OK);
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);

        {
            setContentView(R.layout.activity_web);
            
            web = (WebView)findViewById(R.id.webViewContent);

            Intent intent = getIntent();    
            String url = intent.getStringExtra("url");  
           
            // A missing or one-character url is skipped, leaving the page blank.
            if (url != null && url.length()>1) {
            	web.loadUrl(url);
            }
            
        }
        
        
    }
    

    //捕捉返回键  
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean defValue = false;
        switch(keyCode) { 
        // Back finishes the activity instead of going back in the `WebView` history, and returning
        // true marks the key as handled. Other keys get the default handling.
        case KeyEvent.KEYCODE_BACK: 
        	closeMe();
        	defValue = true;
            break; 
        default:
        	defValue = super.onKeyDown(keyCode, event);
        }

        return defValue; 
    }
}
