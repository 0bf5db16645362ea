package belletec.plugins.m.cordova.picture;

import android.view.View;

/**
 * The chooser's cancel button cancels the dialog, so CancelListener answers.
 */
class CancelClickListener implements View.OnClickListener {

	final MPicture plugin;

	CancelClickListener(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onClick(View v) {
		plugin.selectPicDialog.cancel();
	}
}
