/*
 * Callbacks for an asynchronous HTTP call: before, after, on cancel, progress, and the result with
 * code, messages and file.
 */
package belletec.frame.http.async;

import java.io.File;

public interface BelletecHttpAsyncInterface
{
	void onCallback(int code, String msg, String message, File file);

	void onCancelHttp();

	void onPostHttp();

	void onPreHttp();

	void onProgress(long progress, long length, int mode);
}
