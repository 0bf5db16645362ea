/*
 * Callbacks for a dialog's cancel, confirm, dismiss and confirmed edited text.
 */
package belletec.frame.dialog;

public interface DialogListenerInterface {

	void onCancel();

	void onConfirm();

	void onDismiss();

	void onEditConfirm(String value);
}
