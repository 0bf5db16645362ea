package belletec.plugins.m.cordova.picture;

import android.content.Intent;

/**
 * Processes the camera's picture on the thread pool and closes the spinner shown for it.
 */
class CameraResultTask implements Runnable {

	final MPicture plugin;
	final Intent intent;

	CameraResultTask(MPicture plugin, Intent intent) {
		this.plugin = plugin;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			plugin.processResultFromCamera(intent);
		} catch (Exception e) {
			plugin.failCallback("Did not complete!");
		} finally {
			plugin.dismissLoadingDialog();
		}
	}
}
