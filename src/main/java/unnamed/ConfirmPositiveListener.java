package unnamed;

/**
 * First button of the home screen's confirm dialog: closes it and opens the login screen.
 */
final class ConfirmPositiveListener extends LoginRowClickListener {

	ConfirmPositiveListener(HomeFragment fragment) {
		super(fragment);
	}
}
