/*
 * Runs the logout sequence on the application. It clears and saves the login flag, the profile
 * link and the session token, and closes any open Facebook session. It then empties contact,
 * email, blocked, listed and map data. It ends by resetting sync preferences and notifying
 * listeners.
 */
package unnamed;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Session;

/**
 * Resets login state and cached data on logout.
 */
public final class LogoutRunnable implements Runnable {
    private SixDegreezApplication app;

    public LogoutRunnable(SixDegreezApplication instance) {
        app = instance;
    }

    @Override
    public final void run() {
        SixDegreezApplication.getCacheHelper(app).setLoggedIn(false);
        // The logged-in flag is saved before the vcard fields change, so login state is stored on
        // its own.
        app.saveLoginState();
        SixDegreezApplication.getCacheHelper(app).setProfileLinked(false);
        SixDegreezApplication.getCacheHelper(app).setSessionToken("");
        app.saveProfileVcard();
        // close the active facebook session
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) 
            session.closeAndClearTokenInformation();
        app.getContacts().clear();
        SixDegreezApplication.getCacheHelper(app).setContactCount(0);
        // Emails are cleared only when the first one is the default no-login account; otherwise
        // they are kept.
        if (!app.getEmails().isEmpty()
                && app.getEmails().get(0).equalsIgnoreCase(app.getString(R.string.default_nologinaccount))) {
            app.getEmails().clear();
            // Contacts were cleared above, so this stores 0 + 0 = 0.
            SixDegreezApplication.getCacheHelper(app).setContactCount(app.getContacts().size() + app.getEmails().size());
        }
        // Handlers are told to refresh before the livebook and contact stores are cleared.
        app.notifyHandlersRefresh();
        app.clearLivebookData();
        app.clearContacts();
        app.resetLiveContacts();
        app.makeAllPublic();
        // The bulk removals run only when the blocked or listed collections are non-empty.
        if (!app.getBlockedLuids().isEmpty())
            app.removeBlockedAll(app.getBlockedLuids());
        if (!app.getListedLuids().isEmpty())
            app.removeListedAll(app.getListedLuids());
        app.getContactMap().clear();
        app.getStringMap().clear();
        app.resetSyncPreferences();
        // Sync-done broadcast and contacts-changed notice come last, after every store has been
        // reset.
        app.broadcastSyncDone();
        app.notifyContactsChanged();
    }
}
