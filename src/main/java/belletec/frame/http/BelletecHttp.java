package belletec.frame.http;

import belletec.frame.http.async.BelletecHttpAsyncMode;
import belletec.frame.log.D;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Builder for one HTTP request: configure it, call get, post, multipart or upload, then
 * response(). The static DEFAULT_ values are copied into fields when an instance is created, so
 * changing them affects only instances created later.
 */
public class BelletecHttp {
	public static final String TAG = BelletecHttp.class.getSimpleName();
	
	/**
	 * 连网超时时间(秒)
	 */
	public static int DEFAULT_CONNECTTIMEOUT = 5;
	
	/**
	 * 请求数据超时时间(秒)
	 */
	public static int DEFAULT_WRITETIMEOUT = 15;
	
	/**
	 * 响应数据超时时间(秒)
	 */
	public static int DEFAULT_READTIMEOUT = 15;

	/**
	 * 请求编码
	 */
	public static String DEFAULT_CHARSETNAME = "utf-8";

	/**
	 * 失败重连
	 */
	public static boolean DEFAULT_RETRY_FAIL = false;

	/**
	 * 用encoded传参
	 */
	public static boolean DEFAULT_POST_ENCODED = false;

	/**
	 * 请求模式
	 */
	public static BelletecHttpAsyncMode DEFAULT_HTTP_MODE = BelletecHttpAsyncMode.POST;

	/**
	 * 指定用于处理HTTP协议cookies的管理类
	 */
	public static CookieManager DEFAULT_COOKIE_MANAGER = null;

	/**
	 * 客户端
	 */
	private OkHttpClient client = null;

	/**
	 * URL
	 */
	private String url = null;
	
	/**
	 * 连网超时时间(秒)
	 */
	private int connectTimeout = DEFAULT_CONNECTTIMEOUT;
	
	/**
	 * 请求数据超时时间(秒)
	 */
	private int writeTimeout = DEFAULT_WRITETIMEOUT;
	
	/**
	 * 响应数据超时时间(秒)
	 */
	private int readTimeout = DEFAULT_READTIMEOUT;

	/**
	 * 请求编码
	 */
	private String requestCharsetName = DEFAULT_CHARSETNAME;

	/**
	 * 返回编码
	 */
	private String responseCharsetName = DEFAULT_CHARSETNAME;

	/**
	 * 失败重连
	 */
	private boolean retryOnFail = DEFAULT_RETRY_FAIL;
	
	/**
	 * 用encoded传参
	 */
	private boolean postEncoded = DEFAULT_POST_ENCODED;

	/**
	 * cookie管理
	 */
	private CookieManager cookieManager = DEFAULT_COOKIE_MANAGER;

	/**
	 * 请求数据Map
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * 请求数据
	 */
	private String content = null;
	
	/**
	 * 要上传的文件
	 */
	private File file = null;
	
	/**
	 * 要下载到的文件路径
	 */
	private String path = null;
	
	/**
	 * 请求
	 */
	private Request request = null;
	
	/**
	 * 标识
	 */
	private Object tag = null;
	
	/**
	 * 响应数据
	 */
	private Response response = null;

	/**
	 * 响应内容
	 */
	private BelletecResponse belletecResponse = null;
	
	/**
	 * 响应长传值
	 */
	private CookieHandler session = null;

	/**
	 * 异常
	 */
	private Throwable error = null;

	/**
	 * 请求进度
	 */
	private BelletecProgress requestProgress;

	/**
	 * 响应进度
	 */
	private BelletecProgress responseProgress;

	/**
	 * 构造方法
	 */
	public BelletecHttp() {
		D.i(TAG, "connect create");
	}
	
	/**
	 * 创建请求{@link BelletecHttp}
	 * @return 返回连网控制对象
	 */
	public static BelletecHttp create() {
		return new BelletecHttp();
	}
	
	/**
	 * 创建{@link OkHttpClient}对象
	 */
	private void createClient() {
		// A new client is built on every request, so timeout, retry and cookie settings must be
		// made before the request method is called.
		client = new OkHttpClient();
		client.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
		client.setWriteTimeout(writeTimeout, TimeUnit.SECONDS);
		client.setReadTimeout(readTimeout, TimeUnit.SECONDS);
		client.setRetryOnConnectionFailure(retryOnFail);
		if (cookieManager != null) {
			client.setCookieHandler(cookieManager);
		}
		// The timestamp tag marks this request so that close() can cancel it through
		// client.cancel.
		tag = String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * 编码
	 * @param content 字符串
	 * @param fromCharset 旧编码
	 * @param toCharset 新编码
	 * @return 返回编码后字符串
	 */
	public static String decoding(String content, String fromCharset, String toCharset) {
		try {
			// Reinterprets the bytes: "é" encoded as utf-8 and read back as ISO-8859-1 gives "Ã©".
			// An unsupported charset returns the input unchanged, and null content returns null.
			content = new String(content.getBytes(fromCharset), toCharset);
		} catch (Exception e) {
		}
		return content;
	}
	
	/**
	 * 请求数据
	 */
	private void doRequest() throws IOException {
		// Runs after createClient, so a handler given through setSession replaces the
		// cookieManager set on the new client.
		setSession2Connection();
		response = client.newCall(request).execute();
	}
	
	/**
	 * 推断文件的MIME类型
	 * @param file 文件
	 * @return 返回MIME类型字符串
	 */
	public static String getMimeType4URLConnection(String file) {
		String mimeType = "application/octet-stream";
		try {
			mimeType = URLConnection.getFileNameMap().getContentTypeFor(file);
			// getContentTypeFor gives null for unknown names, so octet-stream is the fallback.
			if(mimeType == null) {
				mimeType = "application/octet-stream";
			}
		} catch (Exception e) {
		}
		return mimeType;
	}
	
	/**
	 * 获取客户端长传值
	 * @return 返回长传值
	 */
	private CookieHandler getSession4Connection() {
		return client != null ? client.getCookieHandler() : null;
	}

	/**
	 * 给客户端设置长传值
	 */
	private void setSession2Connection() {
		if (client != null && session != null) {
			client.setCookieHandler(session);
		}
	}
	
	/**
	 * 添加参数值
	 * @param key 参数键
	 * @param value 参数值
	 * @return 返回连网控制对象
	 */
	public BelletecHttp add(String key, Object value) {
		params.put(key, value);
		return this;
	}
	
	/**
	 * 添加参数值
	 * @param params 键值集合
	 * @return 返回连网控制对象
	 */
	public BelletecHttp addAll(Map<String, Object> params) {
		this.params.putAll(params);
		return this;
	}
	
	/**
	 * 清空参数值
	 * @return 返回连网控制对象
	 */
	public BelletecHttp clear() {
		params.clear();
		return this;
	}
	
	/**
	 * 关闭连网
	 */
	public void close() {
		close(null);
	}
	
	/**
	 * 关闭连网
	 * @param e 异常
	 */
	public void close(Throwable e) {
		// Only the null client tells response() that the request failed; error keeps the cause,
		// and close() with no argument clears it.
		this.error = e;
		if (belletecResponse != null) {
			belletecResponse.close();
		}
		if (client != null && tag != null) {
			client.cancel(tag);
		}
		client = null;
	}
	
	/**
	 * 连网超时时间(秒)
	 * @param connectTimeout 超时时间
	 * @return 返回连网控制对象
	 */
	public BelletecHttp connectTimeout(int connectTimeout) {
		// Values of zero or below are ignored and the previous value is kept. The log shows the
		// argument either way; readTimeout and writeTimeout follow the same rule.
		if (connectTimeout > 0) {
			this.connectTimeout = connectTimeout;
		}
		D.i(TAG, "client connectTimeout : " + connectTimeout);
		return this;
	}
	
	/**
	 * 请求内容
	 * @param content 请求内容
	 * @return 返回连网控制对象
	 */
	public BelletecHttp content(String content) {
		this.content = content;
		return this;
	}
	
	/**
	 * 指定用于处理HTTP协议cookies的管理类
	 * @param manager 管理类
	 * @return 返回连网控制对象
	 */
	public BelletecHttp cookieManager(CookieManager manager) {
		this.cookieManager = manager;
		D.i(TAG, "client cookieManager");
		return this;
	}
	
	/**
	 * 下载到的文件路径
	 * @param path 下载路径
	 * @return 返回连网控制对象
	 */
	public BelletecHttp download(String path) {
		this.path = path;
		return this;
	}
	
	/**
	 * 请求文件
	 * @param file 文件
	 * @return 返回连网控制对象
	 */
	public BelletecHttp file(File file) {
		this.file = file;
		return this;
	}
	
	/**
	 * 请求数据
	 * @return 返回连网控制对象
	 */
	public BelletecHttp get() {
		D.i(TAG, "get");
		try {
			createClient();
			request = new Request.Builder().url(url).tag(tag).build();
			doRequest();
			D.i(TAG, "get finish");
		} catch (Exception e) {
			D.e(TAG, "get Exception : " + e.getMessage(), e);
			close(e);
		}
		return this;
	}
	
	/**
	 * 获取长传值
	 * @return 返回长传值
	 */
	public CookieHandler getSession() {
		return session;
	}
	
	/**
	 * 请求数据
	 * <br>注：支持文件
	 * @return 返回连网控制对象
	 */
	public BelletecHttp multipart() {
		D.i(TAG, "multipart");
		try {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
	    	if (params != null && !params.isEmpty()) {
				Set<String> keys = params.keySet();
				Object v = null;
				for (String key : keys) {
					v = params.get(key);
					// Null values are skipped. File values become file parts whose type comes from
					// the file name, with application/octet-stream when the name is unknown.
					if (v == null) {
						continue;
					} else if (v instanceof File) {
						File f = (File) v;
						D.d(TAG, "params :" + key + "=" + f.getAbsolutePath());
						MediaType mediaType = MediaType.parse(getMimeType4URLConnection(f.getAbsolutePath()));
						builder.addFormDataPart(key, f.getName(), RequestBody.create(mediaType, f));
					} else {
						String value = v.toString();
						D.d(TAG, "params :" + key + "=" + value);
						// Form-data parts are not URL-encoded, so the part carries the real value. As
						// in post(), true means the value comes URL-encoded: "a+b" is sent as "a b".
						if (postEncoded) {
							value = URLDecoder.decode(value, requestCharsetName);
						}
						builder.addFormDataPart(key, value);
					}
				}
	    	}
	    	RequestBody requestBody = builder.build();
			if(requestProgress != null) {
				requestBody = BelletecRequestBody.create(requestBody, requestProgress);
			}
			createClient();
			request = new Request.Builder().url(url).post(requestBody).tag(tag).build();
			doRequest();
			D.i(TAG, "multipart finish");
		} catch (Exception e) {
			D.e(TAG, "multipart Exception : " + e.getMessage(), e);
			close(e);
		}
		return this;
	}
	
	/**
	 * 请求数据
	 * <br>注：不支持文件
	 * @return 返回连网控制对象
	 */
	public BelletecHttp post() {
		D.i(TAG, "post");
		try {
	    	FormEncodingBuilder builder = new FormEncodingBuilder();
	    	if (params != null && !params.isEmpty()) {
				Set<String> keys = params.keySet();
				Object value = null;
				for (String key : keys) {
					value = params.get(key);
					// Null and File values are dropped, so files must go through multipart().
					if(value == null || value instanceof File) {
						continue;
					}
					D.d(TAG, "params :" + key + "=" + value.toString());
					// true treats the value as already encoded; false lets the builder encode it.
					if (postEncoded) {
						builder.addEncoded(key, value.toString());
					} else {
						builder.add(key, value.toString());
					}
				}
	    	}
	    	RequestBody requestBody = builder.build();
	    	if(requestProgress != null) {
	    		requestBody = BelletecRequestBody.create(requestBody, requestProgress);
	    	}
			createClient();
			request = new Request.Builder().url(url).post(requestBody).tag(tag).build();
			doRequest();
			D.i(TAG, "post finish");
		} catch (Exception e) {
			D.e(TAG, "post Exception : " + e.getMessage(), e);
			close(e);
		}
		return this;
	}
	
	/**
	 * 请求数据
	 * @param type 类型
	 * @return 返回连网控制对象
	 */
	public BelletecHttp post(String type) {
		D.i(TAG, "request : " + type);
		try {
			// A null content or type throws here. The error is reported through response() instead
			// of being thrown to the caller.
			D.d(TAG, "content :" + content.toString());
			// For postJson with the default charset the type becomes
			// "application/json;charset=utf-8".
			RequestBody requestBody = RequestBody.create(MediaType.parse(type.toString() + ";charset=" + requestCharsetName), content);
			if(requestProgress != null) {
				requestBody = BelletecRequestBody.create(requestBody, requestProgress);
			}
			createClient();
			request = new Request.Builder().url(url).post(requestBody).tag(tag).build();
			doRequest();
			D.i(TAG, "request finish");
		} catch (Exception e) {
			D.e(TAG, "request Exception : " + e.getMessage(), e);
			close(e);
		}
		return this;
	}
	
	/**
	 * 用encoded传参
	 * @param postEncoded 是否用encoded传参 (默认false)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp postEncoded(boolean postEncoded) {
		this.postEncoded = postEncoded;
		D.i(TAG, "client postEncoded : " + postEncoded);
		return this;
	}
	
	/**
	 * 请求数据(Content-Type=application/json)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp postJson() {
		return post("application/json");
	}
	
	/**
	 * 请求数据(Content-Type=application/octet-stream)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp postOctet() {
		return post("application/octet-stream");
	}
	
	/**
	 * 响应数据超时时间(秒)
	 * @param readTimeout 超时时间
	 * @return 返回连网控制对象
	 */
	public BelletecHttp readTimeout(int readTimeout) {
		if(readTimeout > 0) {
			this.readTimeout = readTimeout;
		}
		D.i(TAG, "client readTimeout : " + readTimeout);
		return this;
	}
	
	/**
	 * 请求参数编码格式
	 * @param requestCharsetName 编码 (默认UTF-8)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp requestCharsetName(String requestCharsetName) {
		this.requestCharsetName = requestCharsetName;
		D.i(TAG, "client requestCharsetName : " + requestCharsetName);
		return this;
	}
	
	/**
	 * 请求进度信息
	 * @param progress 请求进度
	 * @return 返回连网控制对象
	 */
	public BelletecHttp requestProgress(BelletecProgress progress) {
		this.requestProgress = progress;
		return this;
	}
	
	/**
	 * 响应数据
	 * @return 返回响应内容
	 */
	public BelletecResponse response() {
		try {
			// A null client means either no request ran or it failed through close(e); error
			// then selects the error code. SocketTimeoutException is an InterruptedIOException, so
			// timeouts map to ERR_TIMEOUT. With no request and no error the result is ERR_UNKNOW.
			if(client == null) {
				if(error == null) {
					belletecResponse = BelletecResponse.createError(BelletecResponse.ERR_UNKNOW, "error : unknow");
				} else if(error instanceof ConnectException || error instanceof UnknownHostException) {
					belletecResponse = BelletecResponse.createError(BelletecResponse.ERR_NETWORK, "error : network");
				} else if(error instanceof InterruptedIOException){
					belletecResponse = BelletecResponse.createError(BelletecResponse.ERR_TIMEOUT, "error : timeout");
				} else {
					belletecResponse = BelletecResponse.createError(BelletecResponse.ERR_EXCEPTION, "error : " + error.getLocalizedMessage());
				}
				return belletecResponse;
			}
			// Read before the finally-block close drops the client, so getSession() can pass this
			// cookie handler to a later request through setSession.
			session = getSession4Connection();
			if (path == null) {
				belletecResponse = BelletecResponse.create(response, responseCharsetName).read(responseProgress);
			} else {
				belletecResponse = BelletecResponse.create(response, responseCharsetName).read(path, responseProgress);
			}
			D.i(TAG, "response");
		} catch (Exception e) {
			D.e(TAG, "response Exception : " + e.getMessage(), e);
			belletecResponse = BelletecResponse.createError(BelletecResponse.ERR_EXCEPTION, "error : " + e.getLocalizedMessage());
		} finally {
			// Each instance yields one response. close() nulls the client and clears error, so a
			// second response() call returns ERR_UNKNOW.
			close();
		}
		return belletecResponse;
	}
	
	/**
	 * 响应文本编码格式
	 * @param responseCharsetName 编码(默认UTF-8)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp responseCharsetName(String responseCharsetName) {
		this.responseCharsetName = responseCharsetName;
		D.i(TAG, "client responseCharsetName : " + responseCharsetName);
		return this;
	}
	
	/**
	 * 响应进度信息
	 * @param progress 响应进度
	 * @return 返回连网控制对象
	 */
	public BelletecHttp responseProgress(BelletecProgress progress) {
		this.responseProgress = progress;
		return this;
	}
	
	/**
	 * 失败时是否重连
	 * @param retryOnFail 是否重连 (默认false)
	 * @return 返回连网控制对象
	 */
	public BelletecHttp retryOnFail(boolean retryOnFail) {
		this.retryOnFail = retryOnFail;
		D.i(TAG, "client retryOnFail : " + retryOnFail);
		return this;
	}
	
	/**
	 * 设置参数值
	 * @param params 键值集合
	 * @return 返回连网控制对象
	 */
	public BelletecHttp set(Map<String, Object> params) {
		// The caller's map is kept, not copied, so later add calls change it. post and multipart
		// skip a null map, but add then throws.
		this.params = params;
		return this;
	}
	
	/**
	 * 设置长传值
	 * @param session 长传值 (默认null)
	 */
	public void setSession(CookieHandler session) {
		this.session = session;
	}
	
	/**
	 * 请求数据
	 * @return 返回连网控制对象
	 */
	public BelletecHttp upload(String type) {
		D.i(TAG, "request : " + type);
		try {
			// A null file throws here and is reported through response() as ERR_EXCEPTION.
			D.d(TAG, "file :" + file.getAbsolutePath());
			RequestBody requestBody = RequestBody.create(MediaType.parse(type.toString()), file);
			if(requestProgress != null) {
				requestBody = BelletecRequestBody.create(requestBody, requestProgress);
			}
			createClient();
			request = new Request.Builder().url(url).post(requestBody).tag(tag).build();
			doRequest();
			D.i(TAG, "request finish");
		} catch (Exception e) {
			D.e(TAG, "request Exception : " + e.getMessage(), e);
			close(e);
		}
		return this;
	}
	
	/**
	 * 上传文件(type=application/octet-stream)
	 * @return 返回连网控制
	 */
	public BelletecHttp uploadOctet() {
		return upload("application/octet-stream");
	}
	
	/**
	 * 请求URL
	 * @param url 请求地址
	 * @return 返回连网控制对象
	 */
	public BelletecHttp url(String url) {
		this.url = url;
		// A null url throws NullPointerException here.
		D.i(TAG, "connect url : " + url.toString());
		return this;
	}
	
	/**
	 * 请求数据超时时间(秒)
	 * @param writeTimeout 超时时间
	 * @return 返回连网控制
	 */
	public BelletecHttp writeTimeout(int writeTimeout) {
		if(writeTimeout > 0) {
			this.writeTimeout = writeTimeout;
		}
		D.i(TAG, "client writeTimeout : " + writeTimeout);
		return this;
	}
}
