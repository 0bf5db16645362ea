package belletec.plugins.m.cordova.picture;

import android.view.View;

/**
 * The chooser's album button: the dialog is dismissed (not cancelled) and the album flow starts.
 */
class PickPhotoClickListener implements View.OnClickListener {

	final MPicture plugin;

	PickPhotoClickListener(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onClick(View v) {
		plugin.selectPicDialog.dismiss();
		try {
			plugin.pickPicture();
		} catch (Exception e) {
			plugin.failCallback("start up error");
		}
	}
}
