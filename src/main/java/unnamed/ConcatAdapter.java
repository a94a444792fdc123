/*
 * Exposes the inherited setAdapterActive under a public name and passes both arguments through
 * unchanged.
 */
package unnamed;

import android.widget.ListAdapter;

/**
 * Several adapters shown one after the other in one list or grid, each of which can be left out.
 */
public final class ConcatAdapter extends SectionedListAdapter {

	public void setAdapterEnabled(ListAdapter adapter, boolean enabled) {
		setAdapterActive(adapter, enabled);
	}
}
