/*
 * Closes the Mutual Contacts screen's progress dialog, then shows the message as a toast only if
 * it is non-blank, so null or blank just closes the dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.MutualContactsScreen;

//dismisses the progress dialog of the Mutual Contacts screen and shows the given message, if any
public final class MutualShowMessageRunnable
implements Runnable
{

		private MutualContactsScreen screen;
		private final String message;

		public MutualShowMessageRunnable(MutualContactsScreen screen, String s)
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
