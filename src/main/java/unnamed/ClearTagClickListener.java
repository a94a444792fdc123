/*
 * Handles a click by dismissing the dialog stored in the clicked view's tag, if there is one, then
 * marking every entry selected on the InviteOrVerify screen and submitting that selection.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class ClearTagClickListener implements View.OnClickListener {
    private InviteOrVerify activity;

    public ClearTagClickListener(InviteOrVerify activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        TwoButtonDialog twoButtonDialog = (TwoButtonDialog) v.getTag();
        if (twoButtonDialog != null) {
            twoButtonDialog.dismiss();
        }
        this.activity.setSelectAll((Boolean) true);
        this.activity.submitSelection();
    }
}
