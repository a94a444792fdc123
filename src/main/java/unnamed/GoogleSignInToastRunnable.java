/*
 * Runs on the UI thread when Google sign-in finds no network, calling the fragment's refreshLater
 * and showing a short check-your-connection toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.R;

final class GoogleSignInToastRunnable implements Runnable {
    private GoogleSignInRunnable outerClass;

    GoogleSignInToastRunnable(GoogleSignInRunnable outerClass) {
        this.outerClass = outerClass;
    }

    public final void run() {
        this.outerClass.outerClass.fragment.refreshLater();
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(this.outerClass.outerClass.fragment.getActivity(), this.outerClass.outerClass.fragment.getResources().getString(R.string.check_internet_connection), 0);
        toast.show();
    }
}
