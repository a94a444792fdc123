/*
 * Shows the given message as a short toast (duration 0) on the owner's activity. It must run on
 * the UI thread, which is where ShareResultTask posts it.
 */
package unnamed;

import android.widget.Toast;

final class ShareToastRunnable
implements Runnable
{
    ShareToastRunnable(ShareResultTask task, String s)
    {
        this.task = task;
        message = s;
    }

    public final void run() {
        Toast.makeText(task.owner.getActivity(), message, 0).show();
    }

    private ShareResultTask task;
    private final String message;
}
