/*
 * The default onListInteraction only calls hideKeypad, so implementers supply just that one
 * method.
 */
package unnamed;

/**
 * Host of the dialer's contact list (DialerFragment): told when the user scrolls or touches the
 * list, which hides the keypad.
 */
public interface DialerCallback {
	void hideKeypad();

	default void onListInteraction() {
		hideKeypad();
	}
}
