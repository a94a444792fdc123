/*
 * Runs after start-up work and picks the next screen from a phone value and an alternate value
 * handed over by MainInitThread. It first marks the settings loaded and starts a contact sync.
 * With a phone value it stores it as the user name and branches on the network and mutual contact
 * flags; with only the alternate value it closes the dialog; with neither it starts the tour on an
 * active run or else closes the dialog, then clears the pending contact.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.android.R;

import java.util.ArrayList;

//chooses the screen to show once start-up has finished
final class LoginFlowRunnable
implements Runnable
{
	private MainInitThread outer;
	private final String phone;
	private final String alternate;
	
	LoginFlowRunnable(MainInitThread mainInitThread, String s, String s1)
	{
	
		super();
		outer = mainInitThread;
		phone = s;
		alternate = s1;
	}
	
	@Override
	public final void run() {
		MainActivity.getUserSettings(outer.activity).markLoaded();
		MainActivity.triggerSyncContacts(outer.activity);

		if(!BaseContacts.isBlank(phone)) {
			MainActivity.getUserSettings(outer.activity).setUserName(phone);

			// No network contacts closes the dialog; network but no mutual contacts starts the
			// tour; both set closes the dialog and launches the pending contact.
			if(!MainActivity.getUserSettings(outer.activity).hasNetworkContacts()) {
				outer.activity.dismissVersionDialog();
			}
			else if(!MainActivity.getUserSettings(outer.activity).hasMutualContacts()) {
				outer.activity.startTourScreen();
			}
			else {
	
				outer.activity.dismissVersionDialog();
				MainActivity.triggerLaunchPendingContact(outer.activity);
			}
		}
		else if (!BaseContacts.isBlank(alternate)) {
			//no phone value, but an alternative one is available
			outer.activity.dismissVersionDialog();
		}
		//neither value is available
		else {
			if(MainActivity.getApp(outer.activity).getActive()) {
				
				// An empty email list gets one entry from a string resource, and the page index
				// becomes contacts plus emails; e.g. 3 contacts and that 1 entry give 4.
				if(MainActivity.getApp(outer.activity).getEmails().isEmpty()) {
					ArrayList<String> emailsList = new ArrayList<String>();
					emailsList.add(outer.activity.getResources().getString(R.string.title_tour_9));
					MainActivity.getApp(outer.activity).setEmails(emailsList);
					MainActivity.getUserSettings(outer.activity).setPageIndex(MainActivity.getApp(outer.activity).getContacts().size() + MainActivity.getApp(outer.activity).getEmails().size());
				}
				// Clearing the active flag before saving the tour flag sends later runs to the
				// else branch while the flag stays false.
				MainActivity.getApp(outer.activity).setActive(false);
				MainActivity.getApp(outer.activity).saveTourFlag();
				outer.activity.startTourScreen();
			}
			else {
 				if(!BaseContacts.isBlank(MainActivity.getPendingContact(outer.activity)))
					MainActivity.getApp(outer.activity).showConfirmDialog(outer.activity);
				outer.activity.dismissVersionDialog();
			}
			// Runs on both paths of the neither-value case, after the else path has used the
			// pending contact.
			MainActivity.setPendingContact(outer.activity, "");
		}
	}
}
