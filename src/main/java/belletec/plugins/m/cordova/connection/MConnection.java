/*
 * A Cordova plugin that serves the "connection" action by validating a URL, method, JSON data and
 * three timeouts, then running a GET or POST on Cordova's thread pool. execute stores the
 * arguments in fields and builds params through initParams. doGet or doPost then reads those
 * fields into a request before handing it to a worker. The worker reports the response to the
 * callback captured at that moment and hides the loading dialog. The dialog is created in
 * initialize and shown or hidden through messages to LoadingHandler.
 */
package belletec.plugins.m.cordova.connection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;

import belletec.frame.http.BelletecHttp;
import belletec.frame.http.BelletecResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MConnection extends CordovaPlugin {

	private CallbackContext callbackContext = null;
	
	/** 地址 */
	String url;
	/** 类型 */
	private String mode;
	/** 数据 */
	private String data;
	
	ProgressDialog dialogLoading = null;
	/**
	 * Message 1 shows dialogLoading and message -1 dismisses it; other codes do nothing.
	 */
	protected Handler handler = new LoadingHandler(this);
	/** 连接超时 */
	int connectTimeout = 0;
	/** 写超时 */
	int writeTimeout = 0;
	/** 读超时 */
	int readTimeout = 0;
	
	/**
	 * Filled by initParams with every value as a string, so data {"n":5} gives n mapped to "5".
	 */
	Map<String, Object> params = null;
	
	/**
	 * 隐藏加载框
	 */
	final void dismissLoadingDialog(){
		// Posted rather than called directly, so the dismissal runs on the handler's thread even
		// when the worker thread asks for it.
		handler.sendEmptyMessage(-1);
	}
	
	/**
	 * 执行Get
	 */
	private void doGet(){
		showLoadingDialog();
		// The request and its callback are taken now, so a later call cannot change them.
		final BelletecHttp http = BelletecHttp.create().url(url);
		// A timeout of 0 or less, including a missing argument read as 0 by optInt, leaves that
		// timeout unset on the request.
		if(connectTimeout > 0){
			http.connectTimeout(connectTimeout);
		}
		if(writeTimeout > 0){
			http.writeTimeout(writeTimeout);
		}
		if(readTimeout > 0){
			http.readTimeout(readTimeout);
		}
		final CallbackContext callbackContext = this.callbackContext;
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; the result goes to the callback captured above, and the
				// dialog is hidden afterwards.
				BelletecResponse response = http.get().response();
				successCallback(response, callbackContext);
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * 执行Post
	 */
	private void doPost(){
		showLoadingDialog();
		final BelletecHttp http = BelletecHttp.create().url(url);
		if(connectTimeout > 0){
			http.connectTimeout(connectTimeout);
		}
		if(writeTimeout > 0){
			http.writeTimeout(writeTimeout);
		}
		if(readTimeout > 0){
			http.readTimeout(readTimeout);
		}
		// The parsed data is sent only by POST; doGet never calls set, so data given with GET is
		// parsed but not sent.
		http.set(params);
		final CallbackContext callbackContext = this.callbackContext;
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				BelletecResponse response = http.post().response();
				successCallback(response, callbackContext);
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * 失败回调
	 * @param message 信息
	 */
	private void failCallback(String message){
		// Answers the context stored by the latest execute call.
		callbackContext.error(message);
	}
	
	/**
	 * 初始化数据
	 * @throws JSONException
	 */
	private void initParams() throws JSONException{
		params = new HashMap<String, Object>();
		// Throws JSONException when the text is not a JSON object; execute turns this into the
		// "data is wrong" error.
		JSONObject jsonData = new JSONObject(data);
		Iterator<String> iterator = jsonData.keys();
		while(iterator.hasNext()){
			String key = iterator.next();
			params.put(key, jsonData.getString(key));
		}
	}
	
	/**
	 * 显示加载框
	 */
	private void showLoadingDialog(){
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 成功回调
	 * @param response
	 */
	final void successCallback(BelletecResponse response, CallbackContext callbackContext){
		try {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("code", response.code());
			jsonRet.put("message", response.message());
			jsonRet.put("content", response.content());
			callbackContext.success(jsonRet);
		} catch (Exception e) {
			// Any exception while building or sending the result is reported as an error carrying
			// its message.
			callbackContext.error(e.getMessage());
		}
	}
	
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		// Each call replaces the stored context; a request already started answers its own.
		this.callbackContext = callbackContext;
		boolean flag = true;
		if(action.equals("connection")){
			// Missing arguments become "" or 0 through the opt calls.
			url = args.optString(0);
			mode = args.optString(1);
			data = args.optString(2);
			connectTimeout = args.optInt(3);
			writeTimeout = args.optInt(4);
			readTimeout = args.optInt(5);
			// Cleared so that a failed parse leaves no params from an earlier call.
			params = null;
			//参数校验
			if(!url.startsWith("http")){
				failCallback("url is not http or https");
				// Returning true tells Cordova the action was handled; the failure has already
				// gone through the callback.
				return true;
			}
			// Upper-cased so that "get" or "Post" match the checks below.
			mode = mode.toUpperCase(Locale.getDefault());
			if(data.equals("")){
				// Empty data is treated as an empty JSON object, giving an empty params map.
				data = "{}";
			}
			try {
				initParams();
			} catch (Exception e) {
				failCallback("data is wrong");
				return true;
			}
			//访问
			if(mode.equals("GET")){
				doGet();
			}else if(mode.equals("POST")){
				doPost();
			}else{
				failCallback("mode is not GET or POST");
			}
		}else{
			// false tells Cordova that the action is unknown.
			flag = false;
		}
		return flag;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Built once on the activity; it is shown and hidden through the handler.
		dialogLoading = new ProgressDialog(cordova.getActivity());
        dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogLoading.setIndeterminate(false);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.setMessage("正在加载...");
	}
}
