/*
 * Dialog button handler that first dismisses the ThreeButtonDialog stored in the view's tag.
 * Depending on the flag given at construction, it then either calls app.reset and finishes the
 * activity, which must be an AggregatedContact, or shows progress and starts a RemoveContactThread
 * for the fragment's contactId.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;

final class LeaveOrFinishClickListener implements View.OnClickListener {
    private final boolean leaveGroup;

    /** fragment. */
    private ContactDetailFragment fragment;

    LeaveOrFinishClickListener(ContactDetailFragment contactDetailFragment,
            boolean isLeaveGroup) {
        this.fragment = contactDetailFragment;
        this.leaveGroup = isLeaveGroup;
    }

    @Override
    public final void onClick(View view) {
        ThreeButtonDialog optionsDialog = (ThreeButtonDialog) view.getTag();
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        if (leaveGroup) {
            fragment.app.reset();
            ((AggregatedContact) fragment.getActivity()).finish();
        } else {
            fragment.showProgress();
            new RemoveContactThread(fragment, fragment.contactId).start();
        }
    }
}
