/*
 * Deletes the given contacts on a background thread, then removes their traces from the
 * application's maps and block and list sets before sync restarts. run deletes the contacts by id
 * first. It then walks each id to collect its comma-separated luids and to sort the id into a
 * blocked or a listed batch. Only after the walk does it apply those batches and drop the ids from
 * the list fragment's selection. The sync flag stays true for the whole run and is cleared just
 * before startSync, and the UI step is posted to ContactRemovalUiRunnable only while the fragment
 * still has an activity.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactRemovalThread extends Thread {

    public ContactRemovalThread(ContactsFragment2 fragment, ArrayList contactIds) {
        this.fragment = fragment;
        this.contactIds = contactIds;
    }

    @Override
    public final void run() {
        super.run();
        ContactsListFragment listFragment = (ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        fragment.app.setSyncFlag(true);
        ArrayList<String> contactsRemoved = new ArrayList<>();
        // Both lists are read before the walk starts. An id found in both is treated as blocked
        // only, because of the else-if below.
        ArrayList<String> blocked = fragment.app.getBlockedLuids();
        ArrayList<String> listed = fragment.app.getListedLuids();
        ArrayList<String> blockedRemoved = new ArrayList<>();
        ArrayList<String> listRemoved = new ArrayList<>();
        ArrayList<String> luids = new ArrayList<>();
        SixDegreezApplication.deleteContactsByContactId(contactIds);
        Iterator<String> localIterator = contactIds.iterator();
        // The loop runs until the iterator is drained. All the batch work sits in the exit branch,
        // so the per-id branch below only collects.
        while (true) {
            if (!localIterator.hasNext()) {
                Iterator<String> iNext = luids.iterator();
                while (true) {
                    if (!iNext.hasNext()) {
                        break;
                    }
                    String str4 = iNext.next();
                    if (fragment.app.getContactMap().containsKey(str4)) {
                        fragment.app.getContactMap().remove(str4);
                    }
                }
                // Each batch starts its own sync only when it is non-empty. For example, removing
                // one blocked id starts a phone sync but no email sync.
                if (!blockedRemoved.isEmpty()) {
                    fragment.app.removeBlockedAll(blockedRemoved);
                    fragment.app.startPhoneSync();
                }
                if (!listRemoved.isEmpty()) {
                    fragment.app.removeListedAll(listRemoved);
                    fragment.app.startEmailSync();
                }
                if (!luids.isEmpty()) {
                    // A luid list such as [a, b] goes to removeLuids as "a,b", while deleteLuids
                    // takes the list itself.
                    String pluids = TextUtils.join(",", luids);
                    fragment.app.removeLuids(pluids);
                    SixDegreezApplication.deleteLuids(luids);
                }
                if (!contactsRemoved.isEmpty()) {
                    listFragment.getSelectedIds().removeAll(contactsRemoved);
                }
                contactsRemoved.clear();
                fragment.app.setSyncFlag(false);
                fragment.app.startSync();
                android.app.Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ContactRemovalUiRunnable(this));
                }
                return;
            }
            String contactId = localIterator.next();
            contactsRemoved.add(contactId);
            // An id with no entry in the string map adds no luids and never enters the blocked or
            // listed batch.
            if (fragment.app.getStringMap().containsKey(contactId)) {
                String[] split = fragment.app.getStringMap().get(contactId).split(",");
                int length = split.length;
                for (int i = 0; i < length; i++) {
                    String str2 = split[i];
                    // A stored value like "a,,b" splits into three parts. The blank middle part is
                    // skipped, which leaves a and b.
                    if (!StringUtils.isBlank(str2)) {
                        luids.add(str2);
                    }
                }
                if (blocked.contains(contactId)) {
                    blockedRemoved.add(contactId);
                } else if (listed.contains(contactId)) {
                    listRemoved.add(contactId);
                }
                fragment.app.getStringMap().remove(contactId);
            }
        }
    }

    private ArrayList<String> contactIds;
    ContactsFragment2 fragment;
}
