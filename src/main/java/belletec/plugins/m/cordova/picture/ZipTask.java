package belletec.plugins.m.cordova.picture;

import java.io.File;

import org.json.JSONObject;

/**
 * Zips the collected pictures into args_zipname beside them (inside the image root) and answers
 * {filePath, fileName, fileSize, type}, filePath relative to the root as uploadFile takes it.
 */
class ZipTask implements Runnable {

	final MPicture plugin;

	ZipTask(MPicture plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		try {
			File dir = new File(plugin.args_zippaths.get(0)).getParentFile();
			File zip = plugin.zipFiles(plugin.args_zippaths, new File(dir, plugin.args_zipname));
			PictureFileHelper helper = new PictureFileHelper();
			helper.initFile(zip);
			JSONObject object = new JSONObject();
			object.put("filePath", helper.getRelativePath());
			object.put("fileName", helper.getName());
			object.put("fileSize", zip.length());
			object.put("type", "application/zip");
			plugin.callbackContext.success(object);
		} catch (Exception e) {
			plugin.failCallback(e.getMessage());
		} finally {
			plugin.dismissLoadingDialog();
		}
	}
}
