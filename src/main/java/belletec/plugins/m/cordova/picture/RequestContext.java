package belletec.plugins.m.cordova.picture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

/**
 * One running upload, kept in MPicture.activeRequests under its id until it ends.
 */
class RequestContext {

	final String source;
	final String target;
	final CallbackContext callbackContext;

	RequestContext(String source, String target, CallbackContext callbackContext) {
		this.source = source;
		this.target = target;
		this.callbackContext = callbackContext;
	}

	void sendPluginResult(PluginResult pluginResult) {
		callbackContext.sendPluginResult(pluginResult);
	}
}
