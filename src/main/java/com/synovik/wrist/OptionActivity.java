/*
 * Builds a settings screen entirely in code inside the optionLayout container: a title, a back
 * button, and a scrolling list with one row per alarm clock, a long-time-seat minutes row and four
 * noon/night sleep time rows. Tapping a row records which item is being edited in curSetAlarmIdx
 * or curSetSleepIdx and opens a time picker or a number dialog. The dialog's listener writes the
 * value into the shared GlobalDeclare instance, calls its matching set method and
 * writeGlobalParams, then posts onRefreshList so refreshContent rebuilds every row from the stored
 * values. Leaving through the back button or the Back key finishes with RESULT_OK.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class OptionActivity extends Activity {
	
	/**
	 * Shared settings object from GlobalDeclare.getInstance; every read and write on this screen
	 * goes through it, so it must be set in onCreate before createContent runs.
	 */
	public GlobalDeclare declare;
	
	private TextView tvTitle;
	private Button btnBack;
	private ScrollView scrollDetail;
	private LinearLayout layoutDetail;
	/**
	 * Static, so one Handler serves all instances; posting onRefreshList through it rebuilds the
	 * list after the current dialog or switch callback has returned rather than from inside it.
	 */
	static Handler mhandler = new Handler();
	
	private RelativeLayout mainLayout;
	
	/**
	 * Zero-based alarm row being edited; a row click sets it from the row's tag before onSetAlarm
	 * opens the picker, and timeListener reads it again when the time comes back.
	 */
	int curSetAlarmIdx;
	/**
	 * Sleep row being edited: 0 noon start, 1 noon end, 2 night start, 3 night end, matching the
	 * switch cases in onSetSleep and sleepListener.
	 */
	int curSetSleepIdx;
	
	/**
	 * Common exit path for the on-screen back button and the Back key, so both finish with the
	 * same RESULT_OK.
	 */
	public void closeMe() {
				
		setResult(RESULT_OK);
		finish();
	}
	
	Runnable onRefreshList = new Runnable() {
		public void run() {
			refreshContent();
		}
	};
	
	/**
	 * Opens a 24-hour picker preset to the stored alarm time when that alarm is valid, otherwise
	 * to the current clock time; an index outside 0..2 opens nothing.
	 */
	final void onSetAlarm() {
		if(curSetAlarmIdx>=0 && curSetAlarmIdx<=2)
		{
	        Calendar c = Calendar.getInstance();
	        int curHour = c.get(Calendar.HOUR_OF_DAY);
	        int curMin = c.get(Calendar.MINUTE);
	        if( declare.alarmclocks.get(curSetAlarmIdx).isValid() ) {
	        	curHour = declare.byteToInt(declare.alarmclocks.get(curSetAlarmIdx).alarmHour);
	        	curMin = declare.byteToInt(declare.alarmclocks.get(curSetAlarmIdx).alarmMinute);
	        }
	        new TimePickerDialog(OptionActivity.this, timeListener, curHour, curMin, true).show();
		}
	}
	
	/**
	 * Stores the picked time as bytes, where hours 0..23 and minutes 0..59 fit without a sign
	 * change, then calls setClockAlarm for that index, saves with writeGlobalParams and schedules
	 * a refresh.
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener(){
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			if( curSetAlarmIdx > -1 && curSetAlarmIdx<3 ) {
				declare.alarmclocks.get(curSetAlarmIdx).alarmHour = (byte)hourOfDay;
				declare.alarmclocks.get(curSetAlarmIdx).alarmMinute = (byte)minute;
				
				declare.setClockAlarm(curSetAlarmIdx);
				declare.writeGlobalParams();
				mhandler.post(onRefreshList);
			}
		}
	};
	
	/**
	 * Edits longTimeSeatMinute through a numeric text dialog prefilled with the current value;
	 * only the positive button applies a change, and cancel leaves everything as it was.
	 */
	final void onSetLongTimeSeat() {
		final EditText input = new EditText(OptionActivity.this);
		input.setText(String.valueOf(declare.byteToInt(declare.longTimeSeatMinute)));
		input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(OptionActivity.this)
			.setTitle("设置久坐提醒时长（分钟）")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton("取消", null);
		builder.setPositiveButton("确认", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty, non-numeric and too large input is ignored: the minutes are kept
						// in a byte, read back as 0 to 255.
						if( input.getText()!=null && input.getText().toString().matches("\\d{1,3}") && Integer.parseInt(input.getText().toString())<256 ) {
							// The cast keeps the low eight bits, so an input of 200 is stored as
							// the byte -56.
							declare.longTimeSeatMinute = (byte)Integer.parseInt(input.getText().toString());
							declare.setSeatLongTime();
							declare.writeGlobalParams();
							mhandler.post(onRefreshList);
						}						
					}
				});
		
		builder.show();
		
	}
	
	/**
	 * Presets the picker to the stored sleep time selected by curSetSleepIdx; an index outside
	 * 0..3 opens nothing.
	 */
	final void onSetSleep() {
		if(curSetSleepIdx>=0 && curSetSleepIdx<=3)
		{
	        Calendar c = Calendar.getInstance();
	        int curHour = c.get(Calendar.HOUR_OF_DAY);
	        int curMin = c.get(Calendar.MINUTE);
	        switch(curSetSleepIdx) {
	        case 0:
	        	curHour = declare.userSleep.noonStartHour;
	        	curMin = declare.userSleep.noonStartMin;
	        	break;
	        case 1:
	        	curHour = declare.userSleep.noonEndHour;
	        	curMin = declare.userSleep.noonEndMin;
	        	break;
	        case 2:
	        	curHour = declare.userSleep.nightStartHour;
	        	curMin = declare.userSleep.nightStartMin;
	        	break;
	        case 3:
	        	curHour = declare.userSleep.nightEndHour;
	        	curMin = declare.userSleep.nightEndMin;
	        	break;
	        }
	      	        
	        new TimePickerDialog(OptionActivity.this, sleepListener, curHour, curMin, true).show();
		}
	}
	/**
	 * Writes the picked time into the field pair chosen by curSetSleepIdx; an index outside 0..3
	 * changes no field, but the set, save and refresh calls still run.
	 */
	TimePickerDialog.OnTimeSetListener sleepListener = new TimePickerDialog.OnTimeSetListener(){
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			switch(curSetSleepIdx) {
	        case 0:
	        	declare.userSleep.noonStartHour = hourOfDay;
	        	declare.userSleep.noonStartMin = minute;
	        	break;
	        case 1:
	        	declare.userSleep.noonEndHour = hourOfDay;
	        	declare.userSleep.noonEndMin = minute;
	        	break;
	        case 2:
	        	declare.userSleep.nightStartHour = hourOfDay;
	        	declare.userSleep.nightStartMin = minute;
	        	break;
	        case 3:
	        	declare.userSleep.nightEndHour = hourOfDay;
	        	declare.userSleep.nightEndMin = minute;
	        	break;
	        }
			
			declare.setSleepTime();
			declare.writeGlobalParams();
			
			mhandler.post(onRefreshList);
		}
	};
	
	/**
	 * Builds the fixed part of the screen once. itemHeight is twice the normal text size in
	 * pixels, so if sp2px gives 40 the title bar is 80 pixels tall and the back button is 80 by
	 * 80; itemMargin uses the small text size directly as a pixel count.
	 */
	public void createContent() {
		int itemWidth = declare.screenWidth;
		int itemMargin = (int)declare.smallTxtSize;
		int itemHeight = declare.sp2px( this,declare.normalTxtSize)*2;
		
		RelativeLayout.LayoutParams parms;
		
		//Create Title
		tvTitle = new TextView(this);
		// Explicit ids are needed because RelativeLayout rules refer to siblings by id; the scroll
		// view's BELOW rule points at this one.
		tvTitle.setId(40001);
		tvTitle.setText("设备设置");
		tvTitle.setTextSize( declare.bigTxtSize );
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(this.getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);
		parms = new RelativeLayout.LayoutParams( itemWidth,itemHeight);
        parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        parms.topMargin = itemMargin;
        mainLayout.addView(tvTitle,parms);
        
        //Create Back Button
        btnBack = new Button(this);
		btnBack.setId(40002);
		btnBack.setBackgroundResource(R.drawable.goback);
		parms = new RelativeLayout.LayoutParams( itemHeight,itemHeight);
        parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        parms.topMargin = itemMargin;
        parms.leftMargin = itemMargin;
        btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMe();
			}
		});
        mainLayout.addView(btnBack,parms);
		
		//Create Detail
        scrollDetail = new ScrollView(this);
        scrollDetail.setId(40004);
        layoutDetail = new LinearLayout(this);
        layoutDetail.setId(40005);
        layoutDetail.setOrientation( LinearLayout.VERTICAL );
        layoutDetail.setGravity( Gravity.START );
        layoutDetail.setBackgroundColor(Color.TRANSPARENT);
        scrollDetail.addView(layoutDetail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	    scrollDetail.setVerticalScrollBarEnabled( true );
        scrollDetail.setBackgroundColor(Color.LTGRAY);
		parms = new RelativeLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT );
		parms.addRule(RelativeLayout.BELOW, tvTitle.getId());
		parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Pushes the list a further itemHeight below the title's bottom edge.
		parms.topMargin = itemHeight;
		
		mainLayout.addView( scrollDetail, parms );
		
		// Fills the list for the first time; later edits reach refreshContent again through
		// onRefreshList.
		refreshContent();
        
		return;
	}
	
	/**
	 * Clears layoutDetail and rebuilds every row from declare, so after any edit the screen shows
	 * the stored values. Rows are twice the large text size tall and separated by itemMargin, and
	 * one LayoutParams object is shared by all rows.
	 */
	public void refreshContent() {
		int i;
		int itemWidth = declare.screenWidth;
		int itemHeight = declare.sp2px( this,declare.largeTxtSize)*2;
		int itemMargin = (int)declare.smallTxtSize;
		
		layoutDetail.removeAllViews();
		
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,itemHeight);
		parms.topMargin = itemMargin;
		
		// Alarm labels take two thirds of the screen width; the switch added after each label gets
		// the rest of the row.
		LinearLayout.LayoutParams parmsLabel = new LinearLayout.LayoutParams( itemWidth*2/3,itemHeight);
		
		for(i=0; i<declare.alarmclocks.size();i++) {
			LinearLayout layoutAlarm = new LinearLayout(this);
			layoutAlarm.setOrientation( LinearLayout.HORIZONTAL );
			layoutAlarm.setBackgroundColor(Color.WHITE);
			TextView tvAlarm = new TextView(this);
			if( declare.alarmclocks.get(i).isValid() ) {
				// A valid alarm shows its 1-based number with a two-digit hour and minute, so
				// index 0 set to 7:05 shows 1 with 07 and 05; an invalid one shows only the
				// number.
				tvAlarm.setText( String.format("闹钟%d：%02d时%02d分",i+1,declare.byteToInt(declare.alarmclocks.get(i).alarmHour)
						,declare.byteToInt(declare.alarmclocks.get(i).alarmMinute)) );
			} else {
				tvAlarm.setText( String.format("闹钟%d",i+1));
			}			
			
			// Tags hold the 1-based alarm number; click handlers subtract 1 to recover the list
			// index, so tag 3 gives index 2.
			tvAlarm.setTag(i+1);
			tvAlarm.setTextSize( declare.normalTxtSize );
			tvAlarm.setTextColor(Color.BLACK);
			tvAlarm.setIncludeFontPadding(false);
			tvAlarm.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
			tvAlarm.setClickable(true);
			tvAlarm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					curSetAlarmIdx = Integer.parseInt(((TextView)v).getTag().toString())-1;
					onSetAlarm();
				}
			});
			layoutAlarm.addView(tvAlarm,parmsLabel);

			Switch swAlarm = new Switch(this);
			swAlarm.setTag(i+1);
			// The checked state is set before the listener is attached, so building the row does
			// not trigger a write.
			if( declare.alarmclocks.get(i).isValid() ) {
				swAlarm.setText("开启");
				swAlarm.setTextColor(Color.BLACK);
				swAlarm.setChecked(true);
			} else {
				swAlarm.setText("关闭");
				swAlarm.setTextColor(Color.GRAY);		
				swAlarm.setChecked(false);
			}
			swAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking restores the alarm through setDefault; unchecking stores hour 25
					// and minute 0, outside the 0..23 hour range the picker produces.
					int i = Integer.parseInt( ((Switch)buttonView).getTag().toString())-1;
					if( i>-1 && i<3 ) {
						if(isChecked) {
							declare.alarmclocks.get(i).setDefault();
						} else {
							declare.alarmclocks.get(i).alarmHour = (byte)25;
							declare.alarmclocks.get(i).alarmMinute = (byte)00;							
						}

						declare.setClockAlarm(i);
						declare.writeGlobalParams();
						
						// Posted rather than called directly, because refreshContent removes this
						// switch while its own listener is still running.
						mhandler.post(onRefreshList);
					}
				}
			});
			
			layoutAlarm.addView(swAlarm);
			layoutDetail.addView(layoutAlarm, parms);
		}
		
		TextView tvLongTime = new TextView(this);
		tvLongTime.setText( String.format("久坐提醒时长：%d分钟",declare.byteToInt(declare.longTimeSeatMinute)) );
		tvLongTime.setTextSize( declare.normalTxtSize );
		tvLongTime.setBackgroundColor(Color.WHITE);
		tvLongTime.setTextColor(Color.BLACK);
		tvLongTime.setIncludeFontPadding(false);
		tvLongTime.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
		tvLongTime.setClickable(true);
		tvLongTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSetLongTimeSeat();
			}
		});
		layoutDetail.addView(tvLongTime, parms);

		TextView tvNoonStart = new TextView(this);
		tvNoonStart.setText( String.format("午休开始：%02d:%02d",declare.userSleep.noonStartHour,declare.userSleep.noonStartMin) );
		tvNoonStart.setTextSize( declare.normalTxtSize );
		tvNoonStart.setBackgroundColor(Color.WHITE);
		tvNoonStart.setTextColor(Color.BLACK);
		tvNoonStart.setIncludeFontPadding(false);
		tvNoonStart.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
		tvNoonStart.setClickable(true);
		tvNoonStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curSetSleepIdx = 0;
				onSetSleep();
			}
		});
		layoutDetail.addView(tvNoonStart, parms);
		
		TextView tvNoonEnd = new TextView(this);
		tvNoonEnd.setText( String.format("午休结束：%02d:%02d",declare.userSleep.noonEndHour,declare.userSleep.noonEndMin) );
		tvNoonEnd.setTextSize( declare.normalTxtSize );
		tvNoonEnd.setBackgroundColor(Color.WHITE);
		tvNoonEnd.setTextColor(Color.BLACK);
		tvNoonEnd.setIncludeFontPadding(false);
		tvNoonEnd.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
		tvNoonEnd.setClickable(true);
		tvNoonEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curSetSleepIdx = 1;
				onSetSleep();
			}
		});
		layoutDetail.addView(tvNoonEnd, parms);

		TextView tvSleepStart = new TextView(this);
		tvSleepStart.setText( String.format("睡觉开始：%02d:%02d",declare.userSleep.nightStartHour,declare.userSleep.nightStartMin) );
		tvSleepStart.setTextSize( declare.normalTxtSize );
		tvSleepStart.setBackgroundColor(Color.WHITE);
		tvSleepStart.setTextColor(Color.BLACK);
		tvSleepStart.setIncludeFontPadding(false);
		tvSleepStart.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
		tvSleepStart.setClickable(true);
		tvSleepStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curSetSleepIdx = 2;
				onSetSleep();
			}
		});
		layoutDetail.addView(tvSleepStart, parms);
		
		TextView tvSleepEnd = new TextView(this);
		tvSleepEnd.setText( String.format("睡觉结束：%02d:%02d",declare.userSleep.nightEndHour,declare.userSleep.nightEndMin) );
		tvSleepEnd.setTextSize( declare.normalTxtSize );
		tvSleepEnd.setBackgroundColor(Color.WHITE);
		tvSleepEnd.setTextColor(Color.BLACK);
		tvSleepEnd.setIncludeFontPadding(false);
		tvSleepEnd.setGravity( Gravity.START|Gravity.CENTER_VERTICAL );
		tvSleepEnd.setClickable(true);
		tvSleepEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curSetSleepIdx = 3;
				onSetSleep();
			}
		});
		layoutDetail.addView(tvSleepEnd, parms);
		
		scrollDetail.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Must run before createContent, which reads screen sizes, text sizes and settings from
		// declare.
		declare = GlobalDeclare.getInstance(OptionActivity.this);
		
		// The layout from activity_option is the parent of every view created in createContent.
		mainLayout = (RelativeLayout)this.findViewById(R.id.optionLayout);
				
		// Both indices start at the first item; each row click sets them again before a dialog
		// opens.
		curSetAlarmIdx = 0;
		curSetSleepIdx = 0;
		
		createContent();
		return;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			closeMe();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
