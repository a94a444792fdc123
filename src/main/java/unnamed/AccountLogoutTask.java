/*
 * Logs the user out by clearing the login flags, stored data, accounts and Facebook session. It
 * then posts LogoutFinishTask to the UI thread, so the screen closes only after every clearing
 * step has run. All state is reached through AccountScreen's static accessors on the screen passed
 * in.
 */
package unnamed;

import co.selbera.sixdegrees.android.AccountScreen;
import co.selbera.sixdegrees.android.R;

import com.facebook.Session;

public final class AccountLogoutTask implements Runnable {

	/**
	 * Package-visible so LogoutFinishTask can reach the screen to dismiss its dialog and finish
	 * it.
	 */
	final AccountScreen screen;

	public AccountLogoutTask(AccountScreen in) {
		this.screen = in;
	}

	@Override
	public final void run() {
		AccountScreen.getU(this.screen).setLoggedIn(false);
		AccountScreen.getApp(this.screen).clearLoginData();
		AccountScreen.getU(this.screen).setRememberMe(false);
		AccountScreen.getU(this.screen).setSessionToken("");
		AccountScreen.getApp(this.screen).clearUserData();
		AccountUtils.removeAllAccounts(this.screen);
		
		// Notices are cleared only when the first one equals the inst_pass_already_on text. The
		// isEmpty test comes first, so get(0) is never called on an empty list. The badge is then
		// recomputed as the notification count plus the now-zero notice count.
		if (!AccountScreen.getApp(this.screen).getNotices().isEmpty() && AccountScreen.getApp(this.screen).getNotices().get(0).equalsIgnoreCase(this.screen.getString(R.string.inst_pass_already_on))) {
			AccountScreen.getApp(this.screen).getNotices().clear();
			AccountScreen.getU(this.screen).setBadgeCount(AccountScreen.getApp(this.screen).getNotifications().size() + AccountScreen.getApp(this.screen).getNotices().size());
		}
		
		Session session = Session.getActiveSession();
		
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		
		AccountScreen.getApp(this.screen).clearCachedData();
		AccountScreen.getApp(this.screen).clearContacts();
		AccountScreen.getApp(this.screen).clearMessages();
		AccountScreen.getApp(this.screen).clearHistory();
		AccountScreen.getApp(this.screen).clearSettings();
		
		// Pending and saved items are deleted only when their lists are non-empty, and each whole
		// list goes to the matching delete call.
		if (!AccountScreen.getApp(this.screen).getPendingItems().isEmpty()) {
			AccountScreen.getApp(this.screen).deletePendingItems(AccountScreen.getApp(this.screen).getPendingItems());
		}
		
		if (!AccountScreen.getApp(this.screen).getSavedItems().isEmpty()) {
			AccountScreen.getApp(this.screen).deleteSavedItems(AccountScreen.getApp(this.screen).getSavedItems());
		}
		
		AccountScreen.getApp(this.screen).getSearchResults().clear();
		AccountScreen.getApp(this.screen).getSearchHistory().clear();
		AccountScreen.getApp(this.screen).resetCounters();
		AccountScreen.getApp(this.screen).getNotifications().clear();
		AccountScreen.getU(this.screen).setBadgeCount(0);
		AccountScreen.getApp(this.screen).saveState();
		AccountScreen.getApp(this.screen).setLoginState(1);
		AccountScreen.getApp(this.screen).loggedOut = true;
		
		// Posting to the UI thread keeps the dialog dismissal and finish() on that thread, after
		// all the work above.
		this.screen.runOnUiThread(new LogoutFinishTask(this));
	}

}
