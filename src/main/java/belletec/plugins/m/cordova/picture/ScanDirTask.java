/*
 * Runs on a worker thread: it lists dir once, wraps each matching file in a PictureObject with
 * base64 only when args_base64 is 1, and hands the list to successCallback. The finally block
 * closes the spinner even when this throws.
 */
package belletec.plugins.m.cordova.picture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the picture objects of the .jpg and .png files directly in dir.
 */
class ScanDirTask implements Runnable {

	final MPicture plugin;
	final File dir;

	ScanDirTask(MPicture plugin, File dir) {
		this.plugin = plugin;
		this.dir = dir;
	}

	@Override
	public void run() {
		try {
			List<PictureObject> pictures = new ArrayList<PictureObject>();
			File[] files = dir.listFiles();
			// listFiles is null for a missing path or a non-directory; the loop then sends an
			// empty list.
			for (int i = 0; files != null && i < files.length; i++) {
				String name = files[i].getName();
				// The check is case-sensitive, so .JPG and .jpeg files are skipped.
				if (files[i].isFile() && (name.endsWith(".jpg") || name.endsWith(".png")))
					pictures.add(new PictureObject(plugin, files[i], plugin.args_base64 == 1));
			}
			plugin.successCallback(pictures);
		} finally {
			plugin.dismissLoadingDialog();
		}
	}
}
