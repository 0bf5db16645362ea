/*
 * Lets the user pick a wristband. On creation it registers its handler with the shared
 * GlobalDeclare and starts a scan without auto-connect. As scan messages arrive, it rebuilds its
 * rows from GlobalDeclare's device lists. A tap connects the band by the address stored for that
 * row, and the connected message ends the activity. onDestroy unregisters the handler so that
 * GlobalDeclare stops posting to a finished screen.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 手环列表：进入时搜索手环，列出搜到的手环（名称与信号格数），点一个即连接，连上后以 RESULT_OK 返回。
 * GlobalDeclare.sendMsgToDev 发来的消息：4 搜到新手环，7 搜索结束，8 已连接，9 已断开。
 */
public class DevlistActivity extends Activity {
	static String TAG = "DevlistActivity";

	public GlobalDeclare declare;

	private TextView tvState;
	private ArrayAdapter<String> adapter;
	// 列表各行手环的地址；GlobalDeclare 的列表在重新搜索时会清空，连接时按地址找
	private ArrayList<String> addrs = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	private Handler devHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				refreshList();
			} else if (msg.what == 7) {
				refreshList();
				tvState.setText("搜索结束，找到" + addrs.size() + "个手环");
			} else if (msg.what == 8) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 9) {
				tvState.setText("连接已断开");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devlist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		declare = GlobalDeclare.getInstance(this);
		declare.setDevHandler(devHandler);

		tvState = (TextView) findViewById(R.id.tv_devlist_state);
		findViewById(R.id.btn_devlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.WHITE);
				return tv;
			}
		};
		ListView lvDevs = (ListView) findViewById(R.id.lv_devlist);
		lvDevs.setAdapter(adapter);
		lvDevs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(position);
			}
		});

		// scanDevice returns false both when there is no adapter and when the scan cannot start.
		// The text treats both cases as Bluetooth being off.
		if (declare.scanDevice(false)) {
			tvState.setText("正在搜索手环…");
		} else {
			tvState.setText("请先打开手机蓝牙");
		}
	}

	@Override
	protected void onDestroy() {
		declare.setDevHandler(null);
		super.onDestroy();
	}

	// 每行：名称和信号格数（离得越近格数越多，最多4格）
	final void refreshList() {
		adapter.clear();
		addrs.clear();
		// The loop is bounded by both lists, so it never indexes past the shorter one if their
		// sizes differ.
		for (int i = 0; i < declare.mDevices.size() && i < declare.mDevInfos.size(); i++) {
			BluetoothDevice dev = declare.mDevices.get(i);
			// The filled bars are five minus degree(), and the empty bars pad the row to four,
			// e.g. degree 2 gives three filled bars and one empty bar.
			int bars = 5 - declare.mDevInfos.get(i).degree();
			adapter.add(dev.getName() + "    信号：" + "▮▮▮▮".substring(0, bars) + "▯▯▯".substring(0, 4 - bars));
			addrs.add(dev.getAddress());
		}
	}

	final void connect(int position) {
		// The band is looked up by address because a rescan clears GlobalDeclare's lists, so row
		// positions may no longer match. A band that is gone is silently ignored.
		int idx = declare.findDeviceByAddress(addrs.get(position));
		if (idx < 0) {
			return;
		}
		// Any current link is dropped first, so at most one band is connected at a time.
		if (declare.curDevice != null) {
			declare.disconnectCurDev();
		}
		tvState.setText("正在连接" + declare.mDevices.get(idx).getName());
		declare.connectDevice(idx);
	}
}
