/*
 * Closes the Network Contacts screen's progress dialog, then shows the message as a toast only if
 * it is non-blank; null or blank only closes the dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.NetworkContactsScreen;

//dismisses the progress dialog of the Network Contacts screen and shows the given message, if any
public final class NetworkShowMessageRunnable
 implements Runnable
{

			private NetworkContactsScreen screen;
			private final String message;

			public NetworkShowMessageRunnable(NetworkContactsScreen screen, String s)
			{
				super();
				this.screen = screen;
				message = s;
			}
			@Override
			public final void run() {
				
				screen.dismissProgressDialog();

				if(!BaseContacts.isBlank(message)) {	
					screen.postToast(message, 0);
				}
			}
}
