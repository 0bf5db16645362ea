/*
 * run builds the multipart head and tail in memory, opens the source through CordovaResourceApi,
 * and sets a fixed body length of head plus file plus tail. It then streams the file while
 * reporting bytes to the progress dialog, and reads the whole response through
 * MPicture.getInputStream. The result, success or error, goes to the RequestContext's callback.
 * The finally block removes objectId from MPicture.activeRequests under its lock, closes the
 * source and the connection, and closes the dialog.
 */
package belletec.plugins.m.cordova.picture;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaResourceApi.OpenForReadResult;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Posts the source file and the form fields of params as multipart/form-data (the file in the
 * field "file") to the target, showing the upload in the progress dialog. Answers
 * {responseCode, response, bytesSent, objectId}, or IO_EXCEPTION with a file transfer error.
 */
class UploadTask implements Runnable {

	final MPicture plugin;
	final RequestContext context;
	final String objectId;
	final CordovaResourceApi resourceApi;
	final Uri targetUri;
	final String target;
	final JSONObject params;
	final String fileName;
	final String mimeType;
	final Uri sourceUri;
	final String source;

	UploadTask(MPicture plugin, RequestContext context, String objectId,
			CordovaResourceApi resourceApi, Uri targetUri, String target,
			JSONObject params, String fileName, String mimeType, Uri sourceUri,
			String source) {
		this.plugin = plugin;
		this.context = context;
		this.objectId = objectId;
		this.resourceApi = resourceApi;
		this.targetUri = targetUri;
		this.target = target;
		this.params = params;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.sourceUri = sourceUri;
		this.source = source;
	}

	@Override
	public void run() {
		// Declared outside the try so catch and finally can see them; null means that step was
		// never reached.
		HttpURLConnection conn = null;
		OpenForReadResult read = null;
		try {
			plugin.showProgressDialog();
			StringBuilder head = new StringBuilder();
			// Each param becomes its own form-data part, in key order, before the file part.
			Iterator<?> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				head.append(MPicture.LINE_START).append(MPicture.BOUNDARY).append(MPicture.LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(key).append('"');
				head.append(MPicture.LINE_END).append(MPicture.LINE_END);
				head.append(params.getString(key)).append(MPicture.LINE_END);
			}
			head.append(MPicture.LINE_START).append(MPicture.BOUNDARY).append(MPicture.LINE_END);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(fileName).append('"').append(MPicture.LINE_END);
			head.append("Content-Type: ").append(mimeType).append(MPicture.LINE_END)
					.append(MPicture.LINE_END);
			// Encoded before the length is worked out, so non-ASCII names and values count by
			// their UTF-8 byte length.
			byte[] headBytes = head.toString().getBytes("UTF-8");
			// Closes the body after the file data: a line end, then the boundary framed by
			// LINE_START on both sides, then a line end.
			byte[] tailBytes = (MPicture.LINE_END + MPicture.LINE_START + MPicture.BOUNDARY
					+ MPicture.LINE_START + MPicture.LINE_END).getBytes("UTF-8");

			// Opened before the connection, so read.length is known for the fixed length, and so
			// the catch below can tell a source failure from a connection failure.
			read = resourceApi.openForRead(sourceUri);
			conn = resourceApi.createHttpConnection(targetUri);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ MPicture.BOUNDARY);
			// Asked for here, so the connection hands a gzip answer on as it came and
			// MPicture.getInputStream decodes it.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			// The connection expects exactly this many bytes, so the head, file and tail written
			// below must add up to it.
			conn.setFixedLengthStreamingMode((int) (headBytes.length + read.length + tailBytes.length));

			long sent = 0;
			OutputStream out = conn.getOutputStream();
			try {
				out.write(headBytes);
				byte[] buffer = new byte[MPicture.MAX_BUFFER_SIZE];
				int n;
				// Progress counts only the file bytes against read.length, not the head or tail.
				while ((n = read.inputStream.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					plugin.setProgressMessage(sent, read.length);
				}
				out.write(tailBytes);
				out.flush();
			} finally {
				// Closed even when a write throws.
				MPicture.safeClose(out);
			}

			int responseCode = conn.getResponseCode();
			// The whole response body is buffered in memory and decoded as UTF-8 below.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			TrackingInputStream in = MPicture.getInputStream(conn);
			try {
				byte[] buffer = new byte[MPicture.MAX_BUFFER_SIZE];
				int n;
				while ((n = in.read(buffer)) > 0)
					body.write(buffer, 0, n);
			} finally {
				MPicture.safeClose(in);
			}
			JSONObject result = new JSONObject();
			result.put("responseCode", responseCode);
			result.put("response", body.toString("UTF-8"));
			// The file bytes only, without the multipart head and tail.
			result.put("bytesSent", sent);
			result.put("objectId", objectId);
			context.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
		} catch (Throwable t) {
			// Before the source is open it is the file that failed, after that the connection.
			int code = read == null ? MPicture.FILE_NOT_FOUND_ERR : MPicture.CONNECTION_ERR;
			// Any Throwable, errors as well as exceptions, ends in an IO_EXCEPTION answer; conn is
			// passed as it is, possibly null.
			context.sendPluginResult(new PluginResult(PluginResult.Status.IO_EXCEPTION,
					MPicture.createFileTransferError(code, source, target, conn, t)));
		} finally {
			// Locks the shared map, since other threads also change it; the entry goes however the
			// upload ended.
			synchronized (MPicture.activeRequests) {
				MPicture.activeRequests.remove(objectId);
			}
			// read is null when openForRead failed, and conn is null when the failure came before
			// it was created.
			if (read != null)
				MPicture.safeClose(read.inputStream);
			if (conn != null)
				conn.disconnect();
			// The dialog closes whether the upload succeeded or failed.
			plugin.dismissProgressDialog();
		}
	}
}
