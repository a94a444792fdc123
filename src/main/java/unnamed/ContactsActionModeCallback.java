/*
 * Drives the contextual action bar that appears while contacts are multi-selected in the owning
 * ContactsFragment2. Almost every action first reads the selected contact ids from the
 * ContactsListFragment held in the fragment's child container. It then hands them to a background
 * task, a worker thread, a dialog, an edit screen or a direct contacts-provider update. The
 * fragment is shared state throughout: its menu-item fields are filled when the mode is created,
 * and its selection state is reset when the mode ends. Every click handler returns false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.AddContact;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactsActionModeCallback implements ActionMode.Callback {

    /**
     * Owning screen, which supplies settings, vibrator, app, progress UI and the child list
     * fragment.
     */
    ContactsFragment2 fragment;

    ContactsActionModeCallback(ContactsFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Dispatches on the menu item id, giving haptic feedback first on every action except
     * select-all, and always returns false.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        String dialogText;
        String dialogTitle;
        int id = item.getItemId();
        if (id == R.id.contacts_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            // Signed-out users get the confirm dialog and nothing is synced.
            if (!fragment.settings.isSignedIn()) {
                fragment.app.showConfirmDialog(fragment.getActivity());
            } else {
                // The child container is cast straight to ContactsListFragment, so a different
                // fragment there would throw a ClassCastException.
                ArrayList<String> selectedIds = ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds();
                if (selectedIds != null && selectedIds.size() > 0) {
                    fragment.showProgress();
                    // The boolean is the only difference from the message branch below, which
                    // passes false to the same task.
                    new SyncContactsTask2(fragment, true).execute(new HttpResponse2[0]);
                    return false;
                } else {
                    return false;
                }
            }
            return false;
        } else if (id == R.id.message_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            if (!fragment.settings.isSignedIn()) {
                fragment.app.showConfirmDialog(fragment.getActivity());
                return false;
            } else {
                ArrayList<String> selectedIds = ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds();
                if (selectedIds != null && selectedIds.size() > 0) {
                    fragment.showProgress();
                    new SyncContactsTask2(fragment, false).execute(new HttpResponse2[0]);
                    return false;
                } else {
                    return false;
                }
            }
        } else if (id == R.id.merge_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            if (!fragment.settings.isSignedIn()) {
                fragment.app.showConfirmDialog(fragment.getActivity());
            } else {
                fragment.showProgress();
                // The runnable gets this callback, so it can reach the fragment, and runs off the
                // UI thread after progress is shown.
                Thread thread = new Thread(new VcardShareRunnable(this));
                thread.start();
            }
            return false;
        } else if (id == R.id.invite_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            ArrayList<String> selectedIds = ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds();
            if (selectedIds != null && selectedIds.size() > 0) {
                // Turns the list's text form into a bare id list: the ids 3 and 7 print as "[3,
                // 7]", which becomes "3, 7".
                String csv = selectedIds.toString().replace("[", "").replace("]", "");
                fragment.showProgress();
                Uri localUri = ContactsContract.Contacts.CONTENT_URI;
                ContentValues values = new ContentValues();
                values.put(ContactsContract.CommonDataKinds.StructuredName.STARRED, 1);
                // With that example the clause reads "_id IN ( 3, 7 ) ", so no selection arguments
                // are passed.
                String where = ContactsContract.Contacts._ID + " IN ( " + csv + " ) ";
                // Sets the starred flag on every matched contact synchronously on this thread,
                // which is why progress can be hidden right after.
                fragment.getActivity().getContentResolver().update(localUri, values, where, null);
                fragment.hideProgress();
                return false;
            } else {
                return false;
            }
        } else if (id == R.id.delete_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            ContactsListFragment listFragment = ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer));
            // Only null is rejected, so an empty selection still starts the delete task.
            if (listFragment.getSelectedIds() != null) {
                new DeleteContactsTask(fragment, listFragment.getSelectedIds(), listFragment).execute(new ContactsListFragment[0]);
                return false;
            } else {
                return false;
            }
        } else if (id == R.id.edit_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            ContactsListFragment listFragment = (ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
            String selectedId;
            if (listFragment != null) {
                selectedId = "";
                // The loop keeps overwriting selectedId, so the last selected id is the one
                // edited. With no selection it stays "".
                Iterator<String> localIterator = listFragment.getSelectedIds().iterator();
                while (true) {
                    if (!localIterator.hasNext()) {
                        Intent localIntent = new Intent(fragment.getActivity(), AddContact.class);
                        localIntent.putExtra("CONTACT_ID", selectedId);
                        localIntent.putExtra("EDIT_CONTACT", true);
                        localIntent.putExtra("SHOW_ACTIONBAR", true);
                        fragment.getActivity().startActivity(localIntent);
                        fragment.getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        // The selection is cleared only after the edit screen has been launched.
                        listFragment.clearSelectedIds();
                        fragment.removeSelectedContacts();
                        return false;
                    }
                    selectedId = localIterator.next();
                }
            } else {
                return false;
            }
        } else if (id == R.id.connect_item) {
            ContactsFragment2.hapticFeedback(fragment.vibrator);
            ArrayList<String> selectedIds = ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds();
            // The singular text is loaded first and then replaced according to the count, so two
            // or more ids get the plural text.
            dialogText = fragment.getString(R.string.delete_info_single);
            if (selectedIds.size() == 1) {
                dialogText = fragment.getString(R.string.delete_info_single);
            } else {
                dialogText = fragment.getString(R.string.delete_info);
            }
            dialogTitle = "Info";
            ContactsFragment2.showDeleteDialog(fragment, dialogTitle, dialogText, selectedIds);
            return false;
        } else if (id == R.id.select_all_item) {
            // The checked state doubles as a toggle: each tap flips it, swaps the icon and selects
            // or clears every contact.
            if (item.isChecked()) {
                item.setChecked(false);
                item.setIcon(fragment.getResources().getDrawable(R.drawable.ic_action_check_all));
                ContactsFragment2.toggleSelectAll(fragment, false);
                return false;
            } else {
                item.setChecked(true);
                item.setIcon(fragment.getResources().getDrawable(R.drawable.ic_action_check_all_dark));
                ContactsFragment2.toggleSelectAll(fragment, true);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs once when the mode starts. Returning true lets the mode open.
     */
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Selection is applied before the menu exists, so it can't depend on the item fields set
        // below.
        fragment.selectAll();
        MenuInflater inflater = fragment.getActivity().getMenuInflater();
        inflater.inflate(R.menu.action_menu, menu);
        // Keeps references to the inflated items on the fragment. Each field takes the item whose
        // id appears on its own line.
        fragment.contactsItem = menu.findItem(R.id.contacts_item);
        fragment.inviteItem = menu.findItem(R.id.invite_item);
        fragment.messageItem = menu.findItem(R.id.message_item);
        fragment.mergeItem = menu.findItem(R.id.merge_item);
        fragment.unselectItem = menu.findItem(R.id.delete_item);
        fragment.connectItem = menu.findItem(R.id.connect_item);
        fragment.deleteItem = menu.findItem(R.id.edit_item);
        fragment.selectAllItem = menu.findItem(R.id.select_all_item);
        // Starts unchecked, so the first tap on select-all takes the checking path.
        fragment.selectAllItem.setChecked(false);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Lets the fragment tidy up first, then clears its selection state to 0.
        ContactsFragment2.onActionModeDestroyed(fragment, null);
        fragment.selectionState = 0;
        // The list may already be gone, for example during teardown, hence the null check before
        // reloading ids and leaving multi-select.
        ContactsListFragment listFragment = (ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (listFragment != null) {
            listFragment.loadContactIds(false);
            listFragment.setMultiSelect(false);
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed on this prepare pass.
        return false;
    }
}
