/*
 * UI-thread completion step for RemoveContactThread that hides the progress indicator and finishes
 * the hosting activity.
 */
package unnamed;

final class RemoveContactDoneRunnable
implements Runnable
{
    RemoveContactDoneRunnable(RemoveContactThread task) {
        this.task = task;
    }

    public final void run() {
        task.fragment.hideProgress();
        task.fragment.getActivity().finish();
    }

    private RemoveContactThread task;
}
