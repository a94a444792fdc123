/*
 * Routes live-view requests to page switches. The default onContactLiveView passes its key and
 * value to showFragment unchanged, so implementers supply only showFragment and showLiveView.
 */
package unnamed;

/**
 * Activity showing a contact's pages (AggregatedContact): switches to the page fragment named by
 * the tag, with its argument, or to the live view. It is also the OnContactLiveViewListener the
 * detail fragment calls, whose requests are page switches.
 */
public interface ContactViewListener extends OnContactLiveViewListener {
	void showFragment(String backstackName, String addToBackstack);

	void showLiveView();

	@Override
	default void onContactLiveView(String key, String value) {
		showFragment(key, value);
	}
}
