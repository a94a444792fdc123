/*
 * Shows device contacts in a grid beside a second list of starred or often contacted people, and
 * keeps the ids of the selected contacts. In onActivityCreated it takes the shared contact cache
 * and the application object, builds an image loader and, when viewType is 1, puts both adapters
 * into a ConcatAdapter; loader 1 then fills the contact adapter and loader 2 the network adapter.
 * Loader 1 waits for ExcludedIdsLoader to fill excludedIds on a worker thread, because its
 * selection leaves those ids out. setQuery restarts both loaders, and the adapters and listeners
 * read query, selectedIds and listener directly.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private ConcatAdapter concatAdapter;
	private RelativeLayout contactsHeader;
	private GridView gridView;
	private RelativeLayout networkHeader;
	private TextView emptyView;
    ContactCursorAdapter contactAdapter;
    private ContactsCursorAdapter networkAdapter;
    ContactImageLoader imageLoader;
    /**
     * Taken from the application in onActivityCreated; the contact adapter adds one ContactInfo
     * per contact id it binds.
     */
    ConcurrentHashMap<String, ContactInfo> contactCache;
    SelectionListener listener;
    String query;
    int viewType = 1;
    /**
     * Comma-joined contact ids that loader 1 and LoadContactIdsRunnable leave out; written by
     * ExcludedIdsLoader.
     */
    String excludedIds = "";
    private int columnWidth = 0;
    /**
     * Read by the rows to set their checkboxes; LoadContactIdsRunnable adds to it or clears it off
     * the main thread.
     */
    ArrayList<String> selectedIds;
    SixDegreezApplication app;
    
	public ContactListFragment() {
		this.selectedIds = new ArrayList<String>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View rootView = getView().getRootView();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        app=(SixDegreezApplication)getActivity().getApplication();
        contactCache=app.getContactMap();
        // The full screen width is used as the width of the empty message.
        columnWidth = getResources().getDisplayMetrics().widthPixels;
        imageLoader=new ContactImageLoader(getActivity());
        imageLoader.setPlaceholder(R.drawable.default_icon_tablet);
        imageLoader.initialize(getActivity());
        if (getArguments() != null) {
            // Arguments replace the default view type and supply the starting search query.
            viewType = getArguments().getInt("view_Type");
            query = getArguments().getString("query");
        }
        // Only viewType 1 builds the adapters; with any other value both stay null and neither
        // loader is started below.
        if (viewType == 1) {
            concatAdapter = new ConcatAdapter();
            emptyView = (TextView) rootView.findViewById(R.id.empty_list_message);
            emptyView.setWidth(columnWidth);
            contactAdapter = new ContactCursorAdapter(this, getActivity(), R.layout.contacts_list);
            gridView = (GridView) rootView.findViewById(R.id.contact_grid_view);
            gridView.setFastScrollEnabled(true);
            networkAdapter = new ContactsCursorAdapter(this, getActivity(), R.layout.contacts_item_row_meta);
            contactsHeader = (RelativeLayout) inflater.inflate(R.layout.contact_list_header, null, false);
            ((TextView) contactsHeader.findViewById(R.id.contact_list_header_title)).setText(getString(R.string.contacts_title));
            contactsHeader.findViewById(R.id.griditem_callicon).setVisibility(View.INVISIBLE);
            networkHeader = (RelativeLayout) inflater.inflate(R.layout.contact_list_header, null, false);
            ((TextView) networkHeader.findViewById(R.id.contact_list_header_title)).setText(getString(R.string.network_title_meta));
            networkHeader.findViewById(R.id.griditem_callicon).setVisibility(View.INVISIBLE);
            concatAdapter.addAdapter(networkAdapter);
            concatAdapter.addAdapter(contactAdapter);
            gridView.setAdapter(concatAdapter);
            concatAdapter.setAdapterEnabled(contactAdapter, true);
            concatAdapter.setAdapterEnabled(networkAdapter, true);
            gridView.setOnScrollListener(new ContactsScrollListener2(this));
        }
        if (contactAdapter != null) {
            if (viewType == 1) {
                // Loader 1 is not started here; ExcludedIdsLoader starts it on the UI thread once
                // excludedIds is known.
                new Thread(new ExcludedIdsLoader(this)).start();
            } else {
                getLoaderManager().initLoader(1, null, this);
            }
        }
        if (networkAdapter != null) {
            getLoaderManager().initLoader(2, null, this);
        }
	}

    public ArrayList<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * The object must implement SelectionListener, or the cast throws ClassCastException.
     */
    public void setListener(Object object) {
        this.listener = (SelectionListener) object;
    }

    public void setQuery(String searchString) {
        // A null or unchanged query leaves the loaders alone; otherwise both restart and
        // onCreateLoader builds filtered URIs.
        if (searchString != null && !searchString.equals(this.query)) {
            this.query = searchString;
            getLoaderManager().restartLoader(1, null, this);
            getLoaderManager().restartLoader(2, null, this);
        }
    }

    /**
     * true adds every matching contact to the selection and false clears it; the work runs on a
     * new thread, and the adapter is refreshed on the UI thread afterwards.
     */
    public void refreshSelection(boolean addToSelection) {
        new Thread(new LoadContactIdsRunnable(this, addToSelection)).start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle arguments) {
        return layoutInflater.inflate(R.layout.contacts_list, parent, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        Loader<Cursor> loader = null;
        if (id == 1) {
        	Uri uri;
        	// The query is wrapped as '%text%' and URI-encoded as a path segment of the filter
        	// URI, so the query ann appends the encoding of '%ann%'; an empty query uses the plain
        	// content URI.
        	if (query != null && !TextUtils.isEmpty(query)) {
                String encodedString = "'%" + query + "%'";
                uri = Uri.withAppendedPath(ContactsQuery2.FILTER_URI, Uri.encode(encodedString));
            } else {
                uri = ContactsQuery2.CONTENT_URI;
            }
        	// excludedIds is spliced into the selection, so with ids 4,9 the clause ends in AND
        	// _id NOT IN (4,9 ).
        	String selection = new StringBuilder(String.valueOf(ContactsQuery2.SELECTION)).append(" AND _id NOT IN (").append(this.excludedIds).append(" )").toString();
			loader = new CursorLoader(getActivity(), uri, ContactsQuery2.PROJECTION, selection, null, ContactsQuery2.SORT_ORDER);
        } else if (id == 2) {
            try {
            	Uri uri;
            	if (query != null && !TextUtils.isEmpty(query)) {
                    String encodedString = "'%" + query + "%'";
                    uri = Uri.withAppendedPath(ContactsQueryContract.filterUri, Uri.encode(encodedString));
                } else {
                    uri = ContactsQueryContract.contactsUri;
                }
                // Loader 2 takes only starred or previously contacted people, starred first and
                // then by contact count, with LIMIT 10 appended to the sort order so that at most
                // ten rows come back.
                loader = new CursorLoader(getActivity(), uri, ContactsQueryContract.projection, "starred = 1 OR times_contacted > 0", null, "starred DESC , times_contacted DESC LIMIT 10");
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int count = 0;
        // Each loader id feeds its own adapter, and the matching header shows that adapter's row
        // count.
        if (loader.getId() == 1 && contactAdapter != null) {
            contactAdapter.swapCursor(cursor);
            count = contactAdapter.getCount();
            if (this.contactsHeader != null) {
                ((TextView) this.contactsHeader.findViewById(R.id.griditem_name)).setText(String.valueOf(count));
            }
            if (contactAdapter.getCount() > 0) {
                if (this.emptyView != null) {
                    this.emptyView.setText("");
                }
            } else if (this.emptyView != null) {
                this.emptyView.setText("");
            }
        }
        if (loader.getId() == 2 && networkAdapter != null) {
            networkAdapter.swapCursor(cursor);
            count = networkAdapter.getCount();
            if (this.networkHeader != null) {
                ((TextView) this.networkHeader.findViewById(R.id.griditem_name)).setText(String.valueOf(count));
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here means the adapter no longer reads it once the loader releases
        // it.
        if (loader.getId() == 1 && this.contactAdapter != null) {
            this.contactAdapter.swapCursor(null);
        }
        if (loader.getId() == 2 && this.networkAdapter != null) {
            this.networkAdapter.swapCursor(null);
        }
    }
    
    public SixDegreezApplication getApp() {
        // Fetches the application when onActivityCreated has not yet set it; getActivity must not
        // be null at that point.
        if (this.app == null) {
        	this.app = (SixDegreezApplication) this.getActivity().getApplication();
            return this.app;
        }
        return this.app;
    }
}
