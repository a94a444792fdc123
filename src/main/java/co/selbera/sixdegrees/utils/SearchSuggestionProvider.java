/*
 * Supplies search suggestions that mix the recent-query history kept by the base provider with up
 * to three contacts whose names contain the typed text. onCreate caches two drawable resource ids
 * as strings. query reads the history through a rebuilt suggestion URI capped at five rows and
 * wraps it in SuggestionCursor; for non-blank input it puts contact rows ahead of that history in
 * a MergeCursor. searchPeople builds those contact rows in a MatrixCursor laid out with the
 * search-suggestion columns.
 */
package co.selbera.sixdegrees.utils;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import unnamed.BaseContacts;
import unnamed.ContactsQuery2;
import unnamed.SuggestionCursor;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "co.selbera.sixdegrees.utils.SearchSuggestionProvider";
    /**
     * DATABASE_MODE_QUERIES stores only the query text for each history entry, with no second
     * display line.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    /**
     * Stays empty until onCreate runs; read from outside through getIconId.
     */
    private String iconId = "";
    private String defaultIconId = "";


    public SearchSuggestionProvider() {
        // The base provider needs its authority and mode from the constructor, before any query
        // reaches it.
        setupSuggestions(AUTHORITY, MODE);
    }

    public static String getIconId(SearchSuggestionProvider provider) {
        return provider.iconId;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        // Resource ids are kept as strings because a suggestion's icon column holds text, and a
        // numeric string there is read as a drawable id.
        final String iconResId1 = String.valueOf(R.drawable.ic_action_recent_history);
        final String defaultIconResId = String.valueOf(R.drawable.ic_no_picture);
        iconId = iconResId1;
        defaultIconId = defaultIconResId;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The incoming uri is ignored and a fresh one is built, so the limit parameter below
        // always applies to the history lookup.
        Uri.Builder uriBuilder = new Uri.Builder()
        .scheme("content")
        .authority(this.AUTHORITY);

        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

        // At most five history rows, so a merged list shows at most eight rows: three contacts
        // plus five queries.
        uriBuilder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "5");

        Uri suggestUri = uriBuilder.build();
        Cursor parentCursor = super.query(suggestUri, projection, selection, selectionArgs, sortOrder);

        SuggestionCursor searchCursor = null;
        searchCursor = new SuggestionCursor(this, parentCursor);

        // selectionArgs[0] carries the typed text. Contacts come first in the merge, so for input
        // "ann" the matching contacts are listed above the history rows.
        if (!BaseContacts.isBlank(selectionArgs[0])) {
            Cursor contactsCursor = searchPeople(selectionArgs[0]);
            Cursor mergeCursors[] = {contactsCursor, searchCursor};
            return new MergeCursor(mergeCursors);
        }
        return searchCursor;
    }


    private Cursor searchPeople(String iname) {
        Cursor managedCursor = null;
        MatrixCursor cursor = new MatrixCursor(new String[]{SearchManager.SUGGEST_COLUMN_FORMAT,
                SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_QUERY,
                BaseColumns._ID});


        Uri uri = ContactsQuery2.CONTENT_URI;
        // The name is wrapped in quotes and percent signs before encoding, so "ann" becomes
        // '%ann%' and is appended as a path segment of the filter URI.
        Uri filterUri = Uri.withAppendedPath(ContactsQuery2.FILTER_URI, Uri.encode("'%" + iname + "%'"));
        /* Only the first three matching contacts are returned */
        String sortOrder = ContactsQuery2.SORT_ORDER + " LIMIT 3 ";


        try {
            managedCursor = SixDegreezApplication.getAppContext().getContentResolver().query(
                    filterUri, ContactsQuery2.PROJECTION, ContactsQuery2.SELECTION, null, sortOrder);

            if (managedCursor != null) {
                if (managedCursor.moveToFirst()) {
                    do {
                        // Columns are read by position, so this order must follow
                        // ContactsQuery2.PROJECTION: id, display name, then icon.
                        String id = managedCursor.getString(0);
                        String displayName = managedCursor.getString(1);
                        String iconUrlOrUri = managedCursor.getString(2);

                        // A contact without an icon value gets the default picture id cached in
                        // onCreate.
                        if (iconUrlOrUri != null) {
                            // Values line up with the MatrixCursor columns: format and query stay
                            // null, and the contact id fills _ID.
                            cursor.addRow(new String[]{null, iconUrlOrUri, displayName, null, id});
                        } else {
                            cursor.addRow(new String[]{null, this.defaultIconId, displayName, null, id});
                        }
                    } while (managedCursor.moveToNext());
                }

                managedCursor.close();
            }
        } catch (Exception e) {
            String exceptionMessage = e.getMessage();
        } finally {
            if (managedCursor != null) {
                managedCursor.close();
            }
        }

        // Returned even when the lookup fails or matches nothing, so the merge in query always
        // receives a cursor, possibly empty.
        return cursor;
    }
}
