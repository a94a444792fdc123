/*
 * Handles the skip button of the sign-up flow. It logs a SignUpSkipClick event labelled with the
 * number of contacts selected in the ContactListFragment, or with an empty label when none are
 * selected, then ends through finishActivity.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;

import java.util.ArrayList;

public final class SkipSignUpClickListener implements View.OnClickListener {
    private InviteOrVerify activity;

    public SkipSignUpClickListener(InviteOrVerify activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The fragment must be present in contactListContainer; its selected ids are only counted
        // here and never sent.
        ArrayList<String> selectedVerificationUserIds = ((ContactListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer)).getSelectedIds();
        if (!selectedVerificationUserIds.isEmpty()) {
            InviteOrVerify.getApp(this.activity).trackEvent("SIGNIN_FLOW", "SignUpSkipClick", String.valueOf(selectedVerificationUserIds.size()));
        } else {
            InviteOrVerify.getApp(this.activity).trackEvent("SIGNIN_FLOW", "SignUpSkipClick", "");
        }
        this.activity.finishActivity();
    }
}
