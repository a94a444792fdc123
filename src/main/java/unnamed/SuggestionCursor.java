/*
 * Cursor wrapper that passes every value of the wrapped cursor through unchanged, except the icon
 * column, which always reads the provider's recent-history icon id from
 * SearchSuggestionProvider.getIconId.
 */
package unnamed;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import co.selbera.sixdegrees.utils.SearchSuggestionProvider;

/**
 * The provider's recent-search rows, each shown with the recent-history icon, so they sit below
 * the matching contacts in the same suggestion list.
 */
public final class SuggestionCursor extends CursorWrapper {
	private final SearchSuggestionProvider provider;
	private final int iconColumn;

	public SuggestionCursor(SearchSuggestionProvider provider, Cursor cursor) {
		super(cursor);
		this.provider = provider;
		// getColumnIndex gives -1 when the wrapped cursor has no icon column, so no requested
		// column matches and every value passes through.
		this.iconColumn = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);
	}

	@Override
	public String getString(int column) {
		if (column == iconColumn) {
			return SearchSuggestionProvider.getIconId(provider);
		}
		return super.getString(column);
	}
}
