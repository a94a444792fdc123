/*
 * Can run on any thread: it posts showShareOptions to the UI thread, and it does nothing once the
 * fragment has no activity, as after detaching.
 */
package unnamed;

/**
 * Shares a text from a contact's screen: the channels the contact can be reached on are offered
 * in a dialog, which is shown on the UI thread.
 */
final class ShareRunnable implements Runnable {
	private ContactDetailFragment fragment;
	private final String shareText;

	ShareRunnable(ContactDetailFragment fragment, String shareText) {
		this.fragment = fragment;
		this.shareText = shareText;
	}

	@Override
	public final void run() {
		if (this.fragment.getActivity() != null) {
			this.fragment.getActivity().runOnUiThread(() -> this.fragment.showShareOptions(this.shareText));
		}
	}
}
