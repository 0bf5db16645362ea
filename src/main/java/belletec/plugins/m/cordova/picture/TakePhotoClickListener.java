package belletec.plugins.m.cordova.picture;

import android.view.View;

/**
 * The chooser's camera button: the dialog is dismissed (not cancelled) and the camera flow starts.
 */
class TakePhotoClickListener implements View.OnClickListener {

	final MPicture plugin;

	TakePhotoClickListener(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onClick(View v) {
		plugin.selectPicDialog.dismiss();
		try {
			plugin.takePicture();
		} catch (Exception e) {
			plugin.failCallback("start up error");
		}
	}
}
