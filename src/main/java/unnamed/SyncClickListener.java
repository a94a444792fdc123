/*
 * Click handler that vibrates, then looks up linked contacts if the contact data is synced, or
 * otherwise has the application show its confirmation dialog on the fragment's activity.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

final class SyncClickListener
implements android.view.View.OnClickListener
{
    SyncClickListener(ContactDetailFragment fragment1)
    {
        fragment = fragment1;
    }

    public final void onClick(View view) {
        BaseActivity.vibrate(fragment.ffVibrator);
        if(fragment.contactData.isSynced())
            fragment.lookupLinkedContacts();
        else
                fragment.app.showConfirmDialog(fragment.getActivity());
    }

    private ContactDetailFragment fragment;
}
