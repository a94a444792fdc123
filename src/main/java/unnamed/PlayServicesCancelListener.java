package unnamed;

/**
 * "Not now" of the home screen's Play services dialog: closes it.
 */
final class PlayServicesCancelListener extends TagClickListener6 {

	PlayServicesCancelListener(HomeFragment fragment) {
		super(fragment);
	}
}
