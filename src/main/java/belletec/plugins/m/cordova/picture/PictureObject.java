package belletec.plugins.m.cordova.picture;

import java.io.File;

/**
 * One picture of a result: the file, and its JPEG base64 when the call asked for it (null
 * otherwise, so the JSON has no "base64" key).
 */
class PictureObject {

	File file;
	String base64;

	PictureObject(MPicture plugin, File file, boolean base64) {
		this.file = file;
		this.base64 = base64 ? plugin.base64File(file) : null;
	}
}
