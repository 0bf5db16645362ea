package belletec.plugins.m.cordova.picture;

import android.content.DialogInterface;

/**
 * The chooser was cancelled (its cancel button, back or a touch outside): the call fails.
 */
class CancelListener implements DialogInterface.OnCancelListener {

	final MPicture plugin;

	CancelListener(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		plugin.failCallback("Select cancelled.");
	}
}
