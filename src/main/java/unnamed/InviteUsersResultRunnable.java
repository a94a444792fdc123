/*
 * Runs on the UI thread once InviteUsersThread2 finishes. It hides the progress indicator and
 * shows the invite-sent toast only for a 200 response; any other response, including null, gets
 * the generic failure toast. It then returns to the previous screen.
 */
package unnamed;

import android.widget.Toast;

final class InviteUsersResultRunnable implements Runnable {
    private final HttpResponse response;
    private InviteUsersThread2 thread;

    InviteUsersResultRunnable(InviteUsersThread2 thread, HttpResponse response) {
        this.thread = thread;
        this.response = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.activity.hideProgress();
        if (this.response != null && this.response.statusCode == 200) {
            Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.invite_sent_text), 0).show();
        } else {
            Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.generic_failure_language), 0).show();
        }
        this.thread.activity.returnToPrevious();
    }
}
