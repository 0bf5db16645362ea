/*
 * Holds the outcome of one HTTP call as a code, a message and either a text body or a downloaded
 * file, or only an error code and message when built through createError(). Each read method first
 * maps the response status through readStatus(), and the body is read only when success() holds. A
 * file download copies the body stream into "path.temp" on a worker thread that shares the in and
 * out fields with this object, then renames the temp file to path. close() interrupts that worker
 * and closes both streams.
 */
package belletec.frame.http;

import belletec.frame.log.D;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BelletecResponse {
	private FileThread fileThread;
	private String charsetName = BelletecHttp.DEFAULT_CHARSETNAME;
	private Response response = null;
	/**
	 * Stays -1 until readStatus() runs or the error constructor sets it.
	 */
	private int code = -1;
	private String message = null;
	private String content = null;
	private File file = null;

	/**
	 * Opened by readFile(); they are closed by the worker's finally block or by close(), whichever
	 * comes first.
	 */
	InputStream in = null;
	OutputStream out = null;
	
	/**
	 * 未知错误
	 */
	public static final int ERR_UNKNOW = -4;
	/**
	 * 网络错误
	 */
	public static final int ERR_NETWORK = -1;
	
	/**
	 * 服务器错误
	 */
	public static final int ERR_SERVER = -2;
	
	/**
	 * 异常
	 */
	public static final int ERR_EXCEPTION = -3;
	
	/**
	 * 通讯超时
	 */
	public static final int ERR_TIMEOUT = -5;
	
	public BelletecResponse(Response response, String charsetName) {
		this.response = response;
		this.charsetName = charsetName;
	}
	
	public BelletecResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * Deletes the final file as well as the temp file, so a failed download also removes any file
	 * already at path.
	 */
	private void clearFile(String path) {
		File temp = new File(path + ".temp");
		temp.delete();
		File f = new File(path);
		f.delete();
	}
	
	public static BelletecResponse create(Response response, String charsetName) {
		return new BelletecResponse(response, charsetName);
	}
	
	public static BelletecResponse createError(int code, String msg) {
		return new BelletecResponse(code, msg);
	}
	
	/**
	 * The worker checks isInterrupted() between chunks, so an interrupt stops the copy after at
	 * most one more 8 KB chunk.
	 */
	private void interruptThread() {
		if(fileThread != null && fileThread.getState() != Thread.State.TERMINATED) {
			fileThread.interrupt();
		}
	}
	
	/**
	 * join() blocks the caller until the copy ends, so the download finishes before this returns;
	 * null means the copy did not complete, and read(path, progress) turns that into ERR_NETWORK.
	 */
	private File readFile(String path, ResponseBody body) throws IOException, InterruptedException {
		in = body.byteStream();
		File file = null;
		File temp = new File(path + ".temp");
		if (temp.exists()) {
			temp.delete();
		}
		temp.createNewFile();
		out = new FileOutputStream(temp);
		fileThread = new FileThread();
		fileThread.start();
		fileThread.join();
		if(fileThread.isInterrupted() || fileThread.isException()) {
			clearFile(path);
		} else {
			file = new File(path);
			temp.renameTo(file);
		}
		return file;
	}
	
	/**
	 * A non-2xx response loses its real status: a 404 is stored as ERR_SERVER (-2) with "error :
	 * server".
	 */
	private void readStatus() {
		if (response == null) {
			code = ERR_UNKNOW;
			message = "error : unknown";
		} else if (!response.isSuccessful()) {
			code = ERR_SERVER;
			message = "error : server";
		} else {
			code = response.code();
			message = response.message();
		}
	}
	
	public void close() {
		interruptThread();
		closeStreams();
	}

	private void closeStreams() {
		if(in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if(out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}
	
	public int code() {
		return code;
	}
	
	public String content() {
		return content;
	}
	
	public File file() {
		return file;
	}
	
	public String message() {
		return message;
	}
	
	public BelletecResponse read() {
		return read(null);
	}

	/**
	 * Reads the whole body into memory and decodes it with charsetName; any failure clears content
	 * and sets ERR_EXCEPTION.
	 */
	public BelletecResponse read(BelletecProgress progress) {
		readStatus();
		if (success()) {
			try {
				ResponseBody body = response.body();
				if(progress != null) {
					body = BelletecResponseBody.create(body, progress);
				}
				content = new String(body.bytes(), charsetName);
			} catch (Exception e) {
				content = null;
				code = ERR_EXCEPTION;
				message = "error : " + e.getLocalizedMessage();
				D.e(BelletecHttp.TAG, "content Exception : " + e.getMessage(), e);
			}
		}
		D.d(BelletecHttp.TAG, "response code : " + code);
		D.d(BelletecHttp.TAG, "response message : " + message);
		if (content != null) {
			D.d(BelletecHttp.TAG, "response content : " + content);
		} else {
			D.d(BelletecHttp.TAG, "response content : null");
		}
		return this;
	}

	public BelletecResponse read(String path, BelletecProgress progress) {
		readStatus();
		if (success()) {
			try {
				ResponseBody body = response.body();
				if(progress != null) {
					body = BelletecResponseBody.create(body, progress);
				}
				file = readFile(path, body);
				if (file == null) {
					code = ERR_NETWORK;
					message = "error : network";
				}
			} catch (Exception e) {
				file = null;
				code = ERR_EXCEPTION;
				message = "error : " + e.getLocalizedMessage();
				D.e(BelletecHttp.TAG, "file Exception : " + e.getMessage(), e);
			}
		}
		D.d(BelletecHttp.TAG, "response code : " + code);
		D.d(BelletecHttp.TAG, "response message : " + message);
		if (file != null) {
			D.d(BelletecHttp.TAG, "response file : " + file.getAbsolutePath());
		} else {
			D.d(BelletecHttp.TAG, "response file : null");
		}
		return this;
	}
	
	public Response response() {
		return response;
	}

	/**
	 * Needs exactly 200: a 204 passes isSuccessful() but fails here, so no body is read and
	 * content stays null. Error instances have no response and always return false.
	 */
	public boolean success() {
		return response != null && response.isSuccessful() && code == 200;
	}
	
	/**
	 * 将响应流写入临时文件的线程
	 */
	private class FileThread extends Thread {

		/**
		 * Written by the worker and read by the caller only after join(), which makes the write
		 * visible.
		 */
		private boolean isException = false;
		
		public boolean isException() {
			return isException;
		}
		
		@Override
		public void run() {
			try {
				// 8 KB chunks, flushed one by one so that the temp file grows as the data arrives.
				byte[] buffer = new byte[1024*8];
				int length = -1;
				while(!isInterrupted() && (length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					out.flush();
				}
				// Stopped by an interrupt before the end of the stream: the copy is incomplete.
				if (length != -1) {
					isException = true;
				}
			} catch (Exception e) {
				isException = true;
			} finally {
				closeStreams();
			}
		}
	}
}
