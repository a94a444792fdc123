package unnamed;

/**
 * Cancel of the Facebook profile confirm dialog: closes it.
 */
final class CancelDialogListener extends TagClickListener2 {

	CancelDialogListener(FriendPickerFragment fragment) {
		super(fragment);
	}
}
