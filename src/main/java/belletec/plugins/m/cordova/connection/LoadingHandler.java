/*
 * Shows the owning connection's loading dialog on message 1 and dismisses it on -1, on the
 * handler's thread; other message codes are ignored.
 */
package belletec.plugins.m.cordova.connection;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler{

	final MConnection con;
	
	/**
	 * 构建
	 * @param con
	 */
	LoadingHandler(MConnection con) {
		this.con = con;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			if(con.dialogLoading != null){
				con.dialogLoading.show();
			}
		}else if(msg.what == -1){
			if(con.dialogLoading != null){
				con.dialogLoading.dismiss();
			}
		}
	}
}
