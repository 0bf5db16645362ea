/*
 * No-op implementation of every dialog callback, so a subclass overrides only the ones it needs.
 */
package belletec.frame.dialog;

public class DialogListener implements DialogListenerInterface {

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
	}
	
	@Override
	public void onDismiss() {
	}

	@Override
	public void onEditConfirm(String value) {
	}
}
