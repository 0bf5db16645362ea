package belletec.plugins.m.cordova.picture;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Shows and hides MPicture's dialogs for the tasks that run on Cordova's thread pool: 1 shows the
 * spinner and -1 hides it; 11 shows the progress dialog, 12 sets its percent from arg1 (loaded KB)
 * of arg2 (total KB), 13 hides it.
 */
@SuppressLint("HandlerLeak")
class MessageHandler extends Handler {

	final MPicture plugin;

	MessageHandler(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			plugin.dialogLoading.show();
		} else if (msg.what == -1) {
			plugin.dialogLoading.dismiss();
		} else if (msg.what == 11) {
			plugin.dialogProgress.setProgress(0);
			plugin.dialogProgress.show();
		} else if (msg.what == 12) {
			if (msg.arg2 > 0)
				plugin.dialogProgress.setProgress(msg.arg1 * 100 / msg.arg2);
		} else if (msg.what == 13) {
			plugin.dialogProgress.dismiss();
		}
	}
}
