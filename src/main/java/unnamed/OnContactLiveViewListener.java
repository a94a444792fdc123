/*
 * The key chooses the action, and the meaning of the value depends on that key.
 */
package unnamed;

/**
 * Host of ContactDetailFragment: opens what the fragment asks for by key, e.g. "FB_PICKER" with
 * a contact id or "FB_VIEW" with a profile URL.
 */
public interface OnContactLiveViewListener {
	void onContactLiveView(String key, String value);
}
