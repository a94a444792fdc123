/*
 * Runs off the UI thread after the Google sign-in click: with a network it calls the application's
 * notifyChatsUpdated, otherwise it posts a toast runnable to the UI thread.
 */
package unnamed;

final class GoogleSignInRunnable implements Runnable {
    /* package */final GoogleSignInClickListener outerClass;

    /* package */GoogleSignInRunnable(GoogleSignInClickListener outerClass) {
        this.outerClass = outerClass;
    }

    public final void run() {
        if (this.outerClass.fragment.getApp().isNetworkAvailable()) {
            this.outerClass.fragment.getApp().notifyChatsUpdated();
        } else {
            this.outerClass.fragment.getActivity().runOnUiThread(new GoogleSignInToastRunnable(this));
        }
    }
}
