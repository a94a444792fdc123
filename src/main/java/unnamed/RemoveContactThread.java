/*
 * Deletes the fragment's contact in the background, cleans up the related entries the application
 * keeps for it, and then starts a sync. The string map value for the contact id lists luids
 * separated by commas; these are deleted, removed from the app and dropped from the contact map.
 * The sync flag is held true during this work and cleared before startSync.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

final class RemoveContactThread extends Thread
{
    public RemoveContactThread(ContactDetailFragment fragment, String s)
    {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        super.run();
        ArrayList<String> list = new ArrayList<String>();
        list.add(fragment.contactId);
        fragment.app.setSyncFlag(true);
        SixDegreezApplication.deleteContactsByContactId(list);
        String s = "";
        // With no string map entry for the contact id, s stays empty and the luid cleanup below is
        // skipped.
        if(fragment.app.getStringMap().containsKey(fragment.contactId))
        {
            s = fragment.app.getStringMap().get(fragment.contactId);
            if(BaseContacts.isBlank(s))
                s = "";
            fragment.app.getStringMap().remove(fragment.contactId);
            // Blocked status is checked first, so a contact that is both blocked and listed only
            // loses its blocked entry and triggers a phone sync.
            if(fragment.app.isBlocked(fragment.contactId))
                {
            		fragment.app.removeBlocked(fragment.contactId);
                    fragment.app.startPhoneSync();
                }
            else
                if(fragment.app.isListed(fragment.contactId))
                    {
                		fragment.app.removeListed(fragment.contactId);
                        fragment.app.startEmailSync();
                    }
        }
        // deleteByLuidIn and removeLuids receive the whole comma-separated string unchanged.
        if(!BaseContacts.isBlank(s)) {
            SixDegreezApplication.deleteByLuidIn(s);
            fragment.app.removeLuids(s);
            // For example, the value 7,9 removes keys 7 and 9 from the contact map, while a value
            // without a comma is removed as a single key.
            if(s.contains(","))
            {
                String as[] = s.split(",");
                for(String s2 : as) {
                    if(fragment.app.getContactMap().containsKey(s2))
                        fragment.app.getContactMap().remove(s2);
                }
            } else
            if(fragment.app.getContactMap().containsKey(s))
                fragment.app.getContactMap().remove(s);
        }
        fragment.app.setSyncFlag(false);
        fragment.app.startSync();
        // The completion step is skipped when the activity is gone or already finishing.
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing())
            fragment.getActivity().runOnUiThread(new RemoveContactDoneRunnable(this));
    }

    ContactDetailFragment fragment;
}
