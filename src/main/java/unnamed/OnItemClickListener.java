/*
 * Called with the list, the tapped row view, its position and its id.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LinearListView;

/**
 * Item click listener of LinearListView.
 */
public interface OnItemClickListener {
	void onItemClick(LinearListView parent, View view, int position, long id);
}
