/*
 * Reports the outcome of the verify request on the UI thread, then leaves the screen. A 200
 * response shows the success toast; anything else, null included, shows the failure toast. The
 * event category and the exit path depend on where the activity was opened from: from settings it
 * returns to the previous screen, and in the sign-up flow it finishes the activity.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.InviteOrVerify;

final class VerifyUsersResultRunnable implements Runnable {
    private final HttpResponse response;
    private VerifyUsersThread thread;

    VerifyUsersResultRunnable(VerifyUsersThread thread, HttpResponse response) {
        this.thread = thread;
        this.response = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.activity.hideProgress();
        if (this.response != null && this.response.statusCode == 200) {
            Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.generic_success_language), 0).show();
        } else {
            Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.generic_failure_language), 0).show();
        }
        // The event label is the number of resolved user ids that the thread sent.
        if (InviteOrVerify.isFromSettings(this.thread.activity)) {
            InviteOrVerify.getApp(this.thread.activity).trackEvent("TOOLS", "SettingsVerifyClick", String.valueOf(this.thread.selectedUsers.size()));
            this.thread.activity.returnToPrevious();
        } else {
            InviteOrVerify.getApp(this.thread.activity).trackEvent("SIGNIN_FLOW", "SignUpVerifyClick", String.valueOf(this.thread.selectedUsers.size()));
            this.thread.activity.finishActivity();
        }
    }
}
