/*
 * Works out the fragment's contact id from its related people, then merges the stored contact with
 * the profile vCard and saves the result. It then starts ProfileFetchTask with the merged card. If
 * no id can be found, ResolveNameDoneRunnable reports the failure on the UI thread, provided the
 * activity is still active.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class ResolveNameRunnable
implements Runnable
{
    ResolveNameRunnable(ContactDetailFragment fragment1)
    {
        fragment = fragment1;
    }

    public final void run() {
        // With more than one related person, mergeContactList receives each entry's first :@:
        // field, so 12:@:Name contributes 12. Entries without :@: are skipped.
        if(fragment.relatedPeople.size() > 1)
        {
            ArrayList list = new ArrayList();
            for(Iterator iterator = fragment.relatedPeople.iterator(); iterator.hasNext();)
            {
                String s = (String)iterator.next();
                String as[] = s.split(":@:");
                if(as.length >= 2)
                    list.add(as[0]);
            }

            fragment.contactId = fragment.mergeContactList(list);
        } else
        if(BaseContacts.isBlank(fragment.contactId))
        {
            // A single related person is used only when contactId is blank, so an existing id
            // wins. An empty relatedPeople list reaches get(0) only in this case.
            String s = fragment.relatedPeople.get(0);
            String as[] = s.split(":@:");
            if(as.length >= 2)
                    fragment.contactId = as[0];
        }
        if(!BaseContacts.isBlank(fragment.contactId))
        {
            // Merges the stored raw contact with the profile vCard under the same key and saves
            // the result before the profile fetch starts.
            VCard vcard = new VCard();
            vcard.key = fragment.contactId;
            ContactsSyncAdapter.loadContactDetails(vcard);
            // The stored data is decoded with the platform default charset and parsed back into
            // the same VCard.
            vcard.parseVCard(new String(vcard.getData()));
            String s2 = new String(fragment.profileVcard);
            VCard vcard1 = new VCard();
            vcard1.key = fragment.contactId;
            vcard1.parseVCard(s2);
            VCard vcard2 = BaseContacts.mergeContacts(vcard, vcard1);
            // The merged card is given the contact id as its key, so saveContact stores it under
            // that id.
            vcard2.key = fragment.contactId;
            ContactsSyncAdapter.saveContact(vcard2.toVCard(), vcard2.key);
            // showLive is cleared before the fetch starts.
            fragment.showLive = false;
            (new ProfileFetchTask(fragment, fragment.contactId, vcard2)).execute(new String[0]);
        } else
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing())
                fragment.getActivity().runOnUiThread(new ResolveNameDoneRunnable(this));
    }

    final ContactDetailFragment fragment;
}
