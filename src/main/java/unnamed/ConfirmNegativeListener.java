package unnamed;

/**
 * Second button of the home screen's confirm dialog: closes it and opens the social profile screen.
 */
final class ConfirmNegativeListener extends SocialProfileRowClickListener {

	ConfirmNegativeListener(HomeFragment fragment) {
		super(fragment);
	}
}
