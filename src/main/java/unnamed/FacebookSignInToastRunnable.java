/*
 * Runs on the UI thread when Facebook sign-in finds no network: it dismisses the loading dialog
 * and shows a short check-your-connection toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.R;

final class FacebookSignInToastRunnable implements Runnable {
    private FacebookSignInRunnable outerClass;

    FacebookSignInToastRunnable(FacebookSignInRunnable outerClass) {
        this.outerClass = outerClass;
    }

    public final void run() {
        this.outerClass.outerClass.fragment.dismissLoading();
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(this.outerClass.outerClass.fragment.getActivity(), this.outerClass.outerClass.fragment.getResources().getString(R.string.check_internet_connection), 0);
        toast.show();
    }
}
