/*
 * An EditText that consumes Enter key-down events by returning true before EditText sees them, so
 * those events add no line break; every other key takes the normal EditText path.
 */
package com.synovik.wrist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class NoEnterEditText extends EditText{

	public NoEnterEditText(Context context) {
		super(context);
	}

	public NoEnterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoEnterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_ENTER) {//拦截回车
             return true;//丢弃事件，不进行处理  
        }  
        return super.onKeyDown(keyCode, event);  
    }  	
    
}
