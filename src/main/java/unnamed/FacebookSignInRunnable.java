/*
 * Runs off the UI thread after the Facebook sign-in click. With a network, it marks the app
 * connected when the active Facebook session is open, reopens the session when closed, or opens a
 * new read session with the app's scopes. Without a network, it posts a toast runnable to the UI
 * thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Session;

final class FacebookSignInRunnable implements Runnable {
    /* package */final FacebookSignInClickListener outerClass;

    /* package */FacebookSignInRunnable(FacebookSignInClickListener outerClass) {
        this.outerClass = outerClass;
    }

    public final void run() {
        if (this.outerClass.fragment.getApp().isNetworkAvailable()) {
            Session session = Session.getActiveSession();
            // Opened and closed states are handled here; any other state falls through to
            // openForRead below.
            if (session.isOpened() || session.isClosed()) {
                if (session.isOpened()) {
                    this.outerClass.fragment.getApp().setFacebookConnected(true);
                    this.outerClass.fragment.getApp().saveFacebookConnect();
                    return;
                }
                // allowLoginUI true lets the Facebook SDK show its login screen, and the result
                // goes to the fragment's sessionCallback.
                Session.openActiveSession(this.outerClass.fragment.getActivity(), true, this.outerClass.fragment.sessionCallback);
                return;
            }
            Session session2 = session;
            Session.OpenRequest openRequest = new Session.OpenRequest(this.outerClass.fragment.getActivity()).setCallback(this.outerClass.fragment.sessionCallback);
            this.outerClass.fragment.getApp();
            session2.openForRead(openRequest.setPermissions(SixDegreezApplication.getScopes()));
        } else {
            this.outerClass.fragment.getActivity().runOnUiThread(new FacebookSignInToastRunnable(this));
        }
    }
}
