/*
 * Runs on the UI thread after a failed Facebook session: dismisses the invite screen's loading
 * dialog and, unless the screen is finishing, shows a short Facebook error toast.
 */
package unnamed;

import android.widget.Toast;

final class SessionErrorHandler implements Runnable {
    private SessionStatusCallback2 callback;

    SessionErrorHandler(SessionStatusCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.screen.dismissLoadingDialog();
        // Skipping the toast while finishing avoids showing it over an activity that is closing.
        if (!callback.screen.isFinishing()) {
            Toast.makeText(callback.screen,
                    callback.screen.getResources().getString(R.string.facebook_err),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
