/*
 * Deletes contacts in the background. onPreExecute shows progress. doInBackground removes the
 * contacts, gathers their luids from the app's string map, removes those luids in one comma-joined
 * call and clears the list's selection. onPostExecute refreshes the list, resets the select-all
 * item and restarts sync, but only while the fragment still has an activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import co.selbera.sixdegrees.R;

import java.util.ArrayList;

final class DeleteContactsTask extends AsyncTask {

    public DeleteContactsTask(ContactsFragment2 fragment, ArrayList<String> contactIds, ContactsListFragment listFragment) {
        this.fragment = fragment;
        this.contactIds = contactIds;
        this.listFragment = listFragment;
    }

    @Override
    protected final Object doInBackground(Object... notused) {
        fragment.removeContacts(contactIds);
        ArrayList<String> luids = new ArrayList<>();
        for (String contactId : contactIds) {
            if (fragment.app.getStringMap().containsKey(contactId)) {
                String[] split = fragment.app.getStringMap().get(contactId).split(",");
                int length = split.length;
                for (int i = 0; i < length; i++) {
                    String str2 = split[i];
                    if (!StringUtils.isBlank(str2)) {
                        luids.add(str2);
                    }
                }
            }
        }
        if (!luids.isEmpty()) {
            String pluids = TextUtils.join(",", luids);
            fragment.app.removeLuids(pluids);
        }
        // This stays after the loop. The action-mode callback passes the result of getSelectedIds
        // as contactIds, so if that is the same list, clearing it earlier would leave nothing to
        // walk.
        listFragment.getSelectedIds().clear();
        return listFragment;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ContactsListFragment listFragment = (ContactsListFragment) result;
        // A detached fragment skips every step here, including startSync.
        if (fragment.getActivity() != null) {
            super.onPostExecute(listFragment);
            fragment.hideProgress();
            fragment.app.startSync();
            fragment.selectAllItem.setChecked(false);
            fragment.selectAllItem.setIcon(fragment.getResources().getDrawable(R.drawable.ic_action_check_all));
            listFragment.notifyAdapters();
            fragment.removeSelectedContacts();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.showProgress();
    }

    private ArrayList<String> contactIds;
    private ContactsFragment2 fragment;
    private ContactsListFragment listFragment;
}
