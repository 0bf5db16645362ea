package belletec.plugins.m.cordova.picture;

import android.content.Intent;

/**
 * Processes the pictures picked in the album on the thread pool and closes the spinner shown for
 * them.
 */
class AlbumResultTask implements Runnable {

	final MPicture plugin;
	final Intent intent;

	AlbumResultTask(MPicture plugin, Intent intent) {
		this.plugin = plugin;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			plugin.processResultFromAlbum(intent);
		} catch (Exception e) {
			plugin.failCallback("Did not complete!");
		} finally {
			plugin.dismissLoadingDialog();
		}
	}
}
