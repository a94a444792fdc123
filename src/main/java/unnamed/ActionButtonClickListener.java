/*
 * Handles taps on the contact detail action button by comparing the button's current label,
 * ignoring case, with four string resources. A match then starts a VcidFetchTask for the contact
 * addresses, toggles the live and local views, or opens the contact editor.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

final class ActionButtonClickListener
implements android.view.View.OnClickListener
{
    ActionButtonClickListener(ContactDetailFragment fragment1)
    {
        fragment = fragment1;
    }

    public final void onClick(View view) {
        // The vibration happens on every tap, even when the label matches none of the four
        // strings.
        BaseActivity.vibrate(fragment.ffVibrator);
        if(fragment.actionButton.getText().toString().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.action_get_vcid)))
        {
            // Blank contact addresses make the tap do nothing: no progress is shown and no task
            // starts.
            if(!BaseContacts.isBlank(fragment.contactAddresses))
            {
                fragment.showProgress();
                (new VcidFetchTask(fragment, fragment.contactAddresses)).execute(new HttpResponse2[0]);
            }
        } else
        if(fragment.actionButton.getText().toString().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.action_show_local)))
        {
            // The show-local and show-live labels both just flip showLive and refresh, so the
            // resulting view depends only on the flag's previous value.
            fragment.showLive = !fragment.showLive;
            fragment.refreshContactInfo();
        } else
        if(fragment.actionButton.getText().toString().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.action_show_live)))
        {
            fragment.showLive = !fragment.showLive;
            fragment.refreshContactInfo();
        } else
        if(fragment.actionButton.getText().toString().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.action_edit_contact)))
            fragment.openEditContact();
    }

    private ContactDetailFragment fragment;
}
