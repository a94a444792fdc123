/*
 * Handles a tap on the contact sync button. It shows the loading dialog, then starts a background
 * thread that sends the sync message built by the screen, then disables the button so a second tap
 * cannot start another request.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NetworkContactsScreen;

public final class ContactSyncClickListener implements
		View.OnClickListener {
	private NetworkContactsScreen screen;

	public ContactSyncClickListener(NetworkContactsScreen networkcontactsscreen) {
		super();
		this.screen = networkcontactsscreen;
	}

	@Override
	public final void onClick(View v) {
		this.screen.showLoadingDialog();
		(new ContactSyncThread2(this.screen, NetworkContactsScreen
				.buildSyncMessage(this.screen))).start();
		NetworkContactsScreen.disableButton(NetworkContactsScreen
				.getSyncButton(this.screen));
	}
}
