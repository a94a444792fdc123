/*
 * Click handler for the contact detail fragment that vibrates through the fragment's vibrator and
 * then calls clearViews on the same fragment.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

final class ClearHistoryClickListener implements View.OnClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    ClearHistoryClickListener(ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final void onClick(View id) {
        BaseActivity.vibrate(fragment.ffVibrator);
        fragment.clearViews();
    }
}
