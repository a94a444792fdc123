/*
 * Lets a button's click handler close its dialog without knowing the dialog's class.
 */
package unnamed;

/**
 * Tag of a dialog button: the dialog (TwoButtonDialog, ThreeButtonDialog) the button closes.
 */
public interface ActionTag {
	void dismiss();
}
