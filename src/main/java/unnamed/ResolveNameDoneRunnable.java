/*
 * Runs on the UI thread when ResolveNameRunnable ends with no contact id. It hides progress and
 * shows the generic failure message as a short toast, since duration 0 is Toast.LENGTH_SHORT.
 */
package unnamed;

import android.widget.Toast;

final class ResolveNameDoneRunnable
implements Runnable
{
    ResolveNameDoneRunnable(ResolveNameRunnable task) {
        this.task = task;
    }

    public final void run() {
        task.fragment.hideProgress();
        Toast.makeText(task.fragment.getActivity(), task.fragment.getResources().getString(R.string.generic_failure_language), 0).show();
    }

    private ResolveNameRunnable task;
}
