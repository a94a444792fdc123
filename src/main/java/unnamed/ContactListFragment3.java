/*
 * Shows device contacts in a list filtered by the application's listed or blocked ids, optionally
 * narrowed by a search text, and tracks which contact ids the user has selected. onActivityCreated
 * starts loader 1, onCreateLoader builds its query from viewType, searchQuery and the id lists
 * fetched from the application, and onLoadFinished hands the cursor to the adapter and sets the
 * empty-list text. setQuery and onResume restart that loader, and onResume also clears the
 * selection. populateSelection runs the same query directly to select every matching id or clear
 * them all.
 */
package unnamed;

import android.content.ContentResolver;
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
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactListFragment3 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Which contacts are shown: 1 - in the listed ids, 2 - not in the listed
	 * ids, 3 - in the blocked ids, 4 - not in the blocked ids
	 */
	int viewType = 1;
	/**
	 * Created in onCreateView; onLoadFinished and onLoaderReset swap its cursor.
	 */
	private ContactListAdapter3 adapter;
	SixDegreezApplication app;
	/**
	 * The application's shared contact map, fetched in onCreateView.
	 */
	ConcurrentHashMap<String, ContactInfo> cache;
	/**
	 * Contact _id values the user has chosen; populateSelection adds them without duplicates and
	 * reload clears them.
	 */
	ArrayList<String> selectedIds = new ArrayList<String>();
	/**
	 * Listed ids from the application; null until onCreateLoader first runs, then refetched on
	 * every loader restart.
	 */
	ArrayList<String> primaryIds = null;
	/**
	 * Blocked ids from the application, refetched together with primaryIds.
	 */
	ArrayList<String> secondaryIds = null;
	/**
	 * Search text, taken from saved state, the fragment arguments or setQuery.
	 */
	String searchQuery;
	ContactImageLoader imageLoader;
	private TextView emptyView;
	ListView listView;
	SelectionListener2 listener;
	/**
	 * Used to stretch the empty-list text view to the full screen width.
	 */
	private int screenWidth;

	/**
	 * A null query is ignored and the current filter stays; any other value restarts loader 1, and
	 * an empty one makes the loader use the unfiltered contentUri.
	 */
	public final void setQuery(String query) {
		if (query != null) {
			searchQuery = query;
			getLoaderManager().restartLoader(1, null, this);
		}
	}

	public final void onResume() {
		super.onResume();
		// Clears the selection and reloads, so ids listed or blocked while the fragment was hidden
		// show up.
		reload();
	}

	public final ArrayList<String> getSelectedIds() {
		return this.selectedIds;
	}

	public final void clearSelectedIds() {
		selectedIds.clear();
	}

	/**
	 * With true, selects every contact the current list query matches; with false, clears the
	 * selection. It reads primaryIds or secondaryIds, which only onCreateLoader fills, so for view
	 * types 1 to 4 the loader must have been created first.
	 */
	public final void populateSelection(boolean value) {
		if (value) {
			String query;
			String selection = ContactsQuery3.sortKeySelection;
			Uri queryUri;
			if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
				// The text is wrapped in quotes and wildcards before encoding: "ann" becomes
				// '%ann%' appended to filterUri.
				query = "'%" + searchQuery + "%'";
				queryUri = Uri.withAppendedPath(ContactsQuery3.filterUri,
						Uri.encode(query));
			} else {
				queryUri = ContactsQuery3.contentUri;
			}
			// The id filter matches onCreateLoader so the selection covers the rows the list
			// shows.
			if (viewType == 1) {
				query = TextUtils.join(",", this.primaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id IN (" + query + ")";
				} else {
					// An empty IN () matches no rows, so with no listed ids the list is empty.
					selection += " AND _id IN ()";
				}
			} else if (viewType == 2) {
				query = TextUtils.join(",", this.primaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					// Types 2 and 4 add no clause when the list is empty, so every contact
					// matches.
					selection += " AND _id" + " NOT IN (" + query + ")";
				}
			} else if (viewType == 3) {
				query = TextUtils.join(",", this.secondaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id IN (" + query + ")";
				} else {
					selection += " AND _id IN ()";
				}
			} else if (viewType == 4) {
				query = TextUtils.join(",", this.secondaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id" + " NOT IN (" + query + ")";
				}
			}
			// Runs on the calling thread and asks for all columns, though only _id is read.
			ContentResolver contentResolver = SixDegreezApplication
					.getAppContext().getContentResolver();
			Cursor cursor = contentResolver.query(queryUri, null, selection,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					do {
						String id = cursor.getString(idIndex);
						// Contains is a linear scan, and it keeps ids selected earlier from being
						// added twice.
						if (!this.selectedIds.contains(id)) {
							this.selectedIds.add(id);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} else {
			selectedIds.clear();
		}
		// The adapter is null until onCreateView has run, so it is only notified once it exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the search text; arguments in onCreateView can still replace it.
			searchQuery = savedInstanceState.getString("query");
		}
	}

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View customView = null;
		this.app = ((SixDegreezApplication) getActivity().getApplication());
		this.cache = this.app.getContactMap();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		imageLoader = new ContactImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.user);
		imageLoader.initialize(getActivity());
		if (getArguments() != null) {
			// Bundle.getInt returns 0 when the key is missing, and 0 matches none of the branches
			// below, so the method then returns a null view.
			viewType = getArguments().getInt("view_Type");
			searchQuery = getArguments().getString("query");
		}
		// Types 1 and 2 use the plain layout, types 3 and 4 the action bar layout; each type gets
		// its own scroll listener.
		if (viewType == 2) {
			adapter = new ContactListAdapter3(this, getActivity(),
					R.layout.contact_list_fragment3);
			customView = inflater.inflate(R.layout.contact_list_fragment3,
					container, false);
			listView = ((ListView) customView.findViewById(R.id.listView));
			this.listView.setAdapter(this.adapter);
			emptyView = ((TextView) customView.findViewById(R.id.empty));
			emptyView.setWidth(screenWidth);
			listView.setOnScrollListener(new SplitBarScrollListener(this));
		} else if (viewType == 1) {
			adapter = new ContactListAdapter3(this, getActivity(),
					R.layout.contact_list_fragment3);
			customView = inflater.inflate(R.layout.contact_list_fragment3,
					container, false);
			listView = ((ListView) customView.findViewById(R.id.listView));
			this.listView.setAdapter(this.adapter);
			emptyView = ((TextView) customView.findViewById(R.id.empty));
			emptyView.setWidth(screenWidth);
			listView.setOnScrollListener(new SplitBarScrollListenerAlt(this));
		} else if (viewType == 4) {
			adapter = new ContactListAdapter3(this, getActivity(),
					R.layout.contact_list_fragment3);
			customView = inflater.inflate(
					R.layout.contact_list_fragment_actionbar3, container, false);
			listView = ((ListView) customView
					.findViewById(R.id.listView_actionbar));
			this.listView.setAdapter(this.adapter);
			emptyView = ((TextView) customView
					.findViewById(R.id.empty_actionbar));
			emptyView.setWidth(screenWidth);
			listView.setOnScrollListener(new SplitActionBarScrollListener(this));
		} else if (viewType == 3) {
			adapter = new ContactListAdapter3(this, getActivity(),
					R.layout.contact_list_fragment3);
			customView = inflater.inflate(
					R.layout.contact_list_fragment_actionbar3, container, false);
			listView = ((ListView) customView
					.findViewById(R.id.listView_actionbar));
			this.listView.setAdapter(this.adapter);
			emptyView = ((TextView) customView
					.findViewById(R.id.empty_actionbar));
			emptyView.setWidth(screenWidth);
			listView
					.setOnScrollListener(new SplitActionBarAltScrollListener(
							this));
		}
		return customView;
	}

	public final void setListener(Object listener) {
		// The cast throws ClassCastException for any object that is not a SelectionListener2.
		this.listener = ((SelectionListener2) listener);
	}

	/**
	 * Only id 1 gets a loader; any other id returns null. The id lists are refetched here so each
	 * restart sees the application's current listed and blocked ids.
	 */
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		primaryIds = app.getListedLuids();
		secondaryIds = app.getBlockedLuids();
		if (id == 1) {
			Uri queryUri;
			if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
				String query = "'%" + searchQuery + "%'";
				queryUri = Uri.withAppendedPath(ContactsQuery3.filterUri,
						Uri.encode(query));
			} else {
				queryUri = ContactsQuery3.contentUri;
			}
			String selection = ContactsQuery3.sortKeySelection;

			if (viewType == 1) {
				String query = TextUtils.join(",", this.primaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id IN (" + query + ")";
				} else {
					selection += " AND _id IN ()";
				}
				loader = new CursorLoader(getActivity(), queryUri,
						ContactsQuery3.projection, selection, null,
						ContactsQuery3.sortKey);
			} else if (viewType == 2) {
				String query = TextUtils.join(",", this.primaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id" + " NOT IN (" + query + ")";
				}
				loader = new CursorLoader(getActivity(), queryUri,
						ContactsQuery3.projection, selection, null,
						ContactsQuery3.sortKey);
			}

			else if (viewType == 3) {
				String query = TextUtils.join(",", this.secondaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id IN (" + query + ")";
				} else {
					selection += " AND _id IN ()";
				}
				loader = new CursorLoader(getActivity(), queryUri,
						ContactsQuery3.projection, selection, null,
						ContactsQuery3.sortKey);
			} else if (viewType == 4) {
				String query = TextUtils.join(",", this.secondaryIds.toArray());
				if (!BaseContacts.isBlank(query)) {
					selection += " AND _id" + " NOT IN (" + query + ")";
				}
				loader = new CursorLoader(getActivity(), queryUri,
						ContactsQuery3.projection, selection, null,
						ContactsQuery3.sortKey);
			} else {
				// Any other view type is filtered only by the sort-key selection and the search
				// text.
				loader = new CursorLoader(getActivity(), queryUri,
						ContactsQuery3.projection, selection, null,
						ContactsQuery3.sortKey);
			}
		}
		return loader;
	}

	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Object localObject = loader;
		Cursor cursor = data;
		// Ignores cursors from loaders other than id 1.
		if (((Loader) localObject).getId() == 1) {
			adapter.swapCursor(cursor);
			// The empty text depends on the type: no profile for 1, a prompt to select friends for
			// 2 and 4, and the action bar variant for 3.
			if (cursor.getCount() == 0) {
				if (emptyView != null) {
					if (viewType == 1) {
						emptyView.setText(R.string.no_profile);
					} else if (viewType == 2 || viewType == 4) {
						emptyView.setText(R.string.select_friends);
					} else if (viewType == 3) {
						emptyView.setText(R.string.select_friends_actionbar);
					}
				}
			} else if (emptyView != null) {
				// A non-empty list clears any empty-list text left from an earlier load.
				if (viewType == 1 || viewType == 3) {
					emptyView.setText("");
				} else if (viewType == 2 || viewType == 4) {
					emptyView.setText("");
				}
			}
		}
	}

	public final void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == 1) {
			// Drops the adapter's reference to the cursor the loader is about to close.
			adapter.swapCursor(null);
		}
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before the first onResume, whose reload then restarts this same loader.
		getLoaderManager().initLoader(1, null, this);
	}

	public final void reload() {
		// Clears first so no ids remain selected that the new result may not contain.
		selectedIds.clear();
		getLoaderManager().restartLoader(1, null, this);
	}
}
