/*
 * Collects the application's Facebook profile and friends queries into one request batch, then
 * hands it to BatchExecutor on the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

import com.facebook.RequestBatch;

final class BatchLoader implements Runnable {
    private MainHandler holder;

    BatchLoader(MainHandler mainHandler) {
        this.holder = mainHandler;
    }

    @Override
    public final void run() {
        // Any exception while building the batch or posting it is swallowed, and in that case no
        // batch runs.
        try {
            RequestBatch requestBatch = new RequestBatch();
            MainActivity.getApp(this.holder.activity).addFacebookProfileQuery(requestBatch);
            MainActivity.getApp(this.holder.activity).addFriendsQuery(requestBatch);
            this.holder.activity.runOnUiThread(new BatchExecutor(this, requestBatch));
        } catch (Exception ignored) {
        }
    }
}
