/*
 * Lists the contacts of one duplicate group and tracks which ones are ticked. The group arrives as
 * a comma-separated id string in contactList, from the arguments or from setContactList, and
 * loader 1 turns it into an _id IN (...) query whose cursor feeds ContactCursorAdapter2.
 * selectedIds is shared with the adapter and its listeners, which edit it directly and report
 * through callback. onCreateView must build the adapter before loader callbacks arrive, since
 * onLoadFinished and onLoaderReset use it without a check.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public final class DuplicateContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
    ContactImageLoader imageLoader;
    private ContactCursorAdapter2 adapter;
    private String contactList;
    SelectionCallback callback;
    ArrayList<String> selectedIds;
    private ListView listView;
    private int viewType;
    
    public DuplicateContactsFragment() {
        super();
        this.viewType = 1;
        this.selectedIds = new ArrayList<String>();
    }
    
    @Override
    public final void onLoadFinished(final Loader loader, final Object o) {
        final Loader loader2 = loader;
        final Cursor cursor = (Cursor)o;
        if (loader2.getId() == 1) {
            // swapCursor hands the new cursor to the adapter without closing the old one; the
            // CursorLoader manages cursor lifetimes.
            this.adapter.swapCursor(cursor);
            cursor.getCount();
        }
    }
    
    /**
     * Returns the live list, so callers see later changes.
     */
    public final ArrayList<String> getSelectedIds() {
        return this.selectedIds;
    }
    
    public final void clearSelection() {
        this.selectedIds.clear();
    }
    
    /**
     * With true, queries the provider on the calling thread for every contact in the group and
     * adds ids not yet selected. With false, clears the selection. Either way the adapter is
     * notified, so bound checkboxes are reset from selectedIds.
     */
    public final void selectContacts(final boolean b) {
        if (b) {
            String s;
            if (!StringUtils.isBlank(this.contactList)) {
                // For contactList "12,15" this gives "_id IN (12,15)"; the ids are concatenated as
                // given.
                s = "_id IN (" + this.contactList + ")";
            }
            else {
                s = "_id IN ()";
            }
            final Cursor query = this.getActivity().getContentResolver().query(ContactQuery.contentUri, (String[])null, s, (String[])null, (String)null);
            if (query != null) {
                if (query.moveToFirst()) {
                    do {
                        final String string = query.getString(query.getColumnIndex("_id"));
                        if (!this.selectedIds.contains(string)) {
                            this.selectedIds.add(string);
                        }
                    } while (query.moveToNext());
                }
                query.close();
            }
        }
        else {
            this.selectedIds.clear();
        }
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        View inflate = null;
        this.imageLoader = new ContactImageLoader(this.getActivity());
        this.imageLoader.setPlaceholder(R.drawable.duplicate_photo_placeholder);
        this.imageLoader.initialize(this.getActivity());
        if (this.getArguments() != null) {
            // Arguments override the defaults; NavigateDuplicatesTask sets view_Type to 1 and
            // CONTACT_LIST to the current group.
            this.viewType = this.getArguments().getInt("view_Type");
            this.contactList = this.getArguments().getString("CONTACT_LIST");
        }
        // Any other view type returns a null view and leaves the adapter unset.
        if (this.viewType == 1) {
            this.adapter = new ContactCursorAdapter2(this, this.getActivity(), R.layout.fragment_duplicate_contacts);
            inflate = layoutInflater.inflate(R.layout.fragment_duplicate_contacts, viewGroup, false);
            (this.listView = (ListView)inflate.findViewById(R.id.duplicates_list)).setAdapter(this.adapter);
            this.listView.setOnScrollListener(new ContactScrollListener(this));
        }
        return inflate;
    }
    
    public final void reloadContacts() {
        this.selectedIds.clear();
        // Restarting loader 1 re-runs onCreateLoader, which rebuilds the query from the current
        // contactList.
        this.getLoaderManager().restartLoader(1, (Bundle)null, this);
    }
    
    public final void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }
    
    public final void setContactList(final String contactList) {
        // The old group's selection is dropped before the new group loads.
        this.selectedIds.clear();
        this.contactList = contactList;
        this.getLoaderManager().restartLoader(1, (Bundle)null, this);
    }
    
    public final int getItemCount() {
        int count;
        // Guards against calls made before onCreateView, or for view types that build no adapter.
        if (this.adapter != null) {
            count = this.adapter.getCount();
        }
        else {
            count = 0;
        }
        return count;
    }
    
    @Override
    public final Loader<Cursor> onCreateLoader(final int n, final Bundle bundle) {
        final String nonEmptyNameFilter = ContactQuery.nonEmptyNameFilter;
        CursorLoader cursorLoader = null;
        // Only loader id 1 is handled; any other id returns null.
        if (n == 1) {
            String s;
            if (!StringUtils.isBlank(this.contactList)) {
                s = "_id IN (" + this.contactList + ")";
            }
            else {
                s = "_id IN ()";
            }
            cursorLoader = new CursorLoader(this.getActivity(), ContactQuery.contentUri, ContactQuery.projection, s, (String[])null, ContactQuery.sortKey);
        }
        return cursorLoader;
    }
    
    @Override
    public final void onLoaderReset(final Loader loader) {
        this.adapter.swapCursor((Cursor)null);
    }
    
    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // Starts the load only after onCreateView has created the adapter.
        this.getLoaderManager().initLoader(1, (Bundle)null, this);
    }
    
    public final void setCallback(final Object o) {
        // The argument must implement SelectionCallback, or the cast throws ClassCastException.
        this.callback = (SelectionCallback)o;
    }
}
