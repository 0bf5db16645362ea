package belletec.frame.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * ClassName:BaseDialogHelper
 * Function: dialog辅助类
 */
public class BaseDialogHelper {

	// shown dialogs by key
	protected Map<String, Dialog> ads = null;
	
	public BaseDialogHelper() {
		ads = new HashMap<String, Dialog>();
	}
	/**
	 * save the dialog to map,when it dismiss, remove it from the map
	 * @param key the dialog key, must be unique
	 * @param dialog the dialog object
	 * @param listener the dialog listener interface
	 */
	private void addDialog(final String key , final Dialog dialog, final DialogListener listener) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A newer dialog under the same key stays in the map.
				if (ads.get(key) == dialog)
					ads.remove(key);
				
				if (listener != null)
					listener.onDismiss();
			}
			
		});
		
		ads.put(key, dialog);
	}
	
	/**
	 * check the dialog of key if removed from map, the dialog can showed only dialog does not show in it
	 * @return the value is true,if dialog does not show in it; otherwise dialog showed.
	 */
	protected boolean checkDialog(String key) {
		if (!ads.containsKey(key))
			return true;
		
		if (ads.get(key) == null) {
			ads.remove(key);
			return true;
		}
		
		if (!ads.get(key).isShowing()) {
			ads.remove(key);
			return true;
		}
		
		return false;
	}
	
	/**
	 * clear all dialogs from dialog-map
	 */
	public void clear() {
		String key = "";
		
		for (Iterator<String> iterator = ads.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			
			Dialog tmp = ads.get(key);
			iterator.remove();
			if (tmp != null)
				tmp.dismiss();
		}
	}
	
	/**
	 * dismiss the dialog of key
	 * @param key the dialog map index
	 */
	public void dismissDialog(String key) {
		if (ads.containsKey(key)) {
			Dialog tmp = ads.remove(key);
			
			if (tmp != null)
				tmp.dismiss();
		}
	}
	
	/**
	 * find the dialog view of key
	 * @param key the dialog map index
	 * @param id the view id
	 * @return the dialog-view or null
	 */
	protected View findDialogView(String key, int id) {
		if (ads.containsKey(key)) {
			Dialog dlg = ads.get(key);
			if (dlg == null || !dlg.isShowing())
				return null;
			
			return dlg.findViewById(id);
		}

		return null;
	}
	
	/**
	 * show the dialog
	 * @param key the dialog map index
	 * @param dialog the dialog object
	 */
	protected void showDialog(String key, Dialog dialog) {
		showDialog(key, dialog, null);
	}
	
	/**
	 * show the dialog
	 * @param key the dialog map index
	 * @param dialog the dialog object
	 * @param listener the dialog listener
	 */
	protected void showDialog(String key, Dialog dialog, final DialogListener listener) {
		addDialog(key, dialog, listener);	
		dialog.show();
	}
}
