/*
 * Forwards a click on one child of a LinearListView to that view's item click listener, passing
 * the position and the adapter's item id.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LinearListView;

public final class ItemClickListener implements View.OnClickListener {

    /**
     * Instance variables
     */
    private LinearListView view;
    /**
     * The position is fixed when the listener is created, so it always reports the row it was
     * attached to.
     */
    private int position;

    /**
     * Constructor with parameters
     */
    public ItemClickListener(LinearListView view, int position) {
        this.view = view;
        this.position = position;
    }

    /**
     * Method to handle on click event
     */
    @Override
    public void onClick(View view) {
        // Both the listener and the adapter must be present, because the item id is read from the
        // adapter; otherwise the click is ignored.
        if (LinearListView.getOnItemClickListener(this.view) != null && LinearListView.getAdapter(this.view) != null) {
            LinearListView.getOnItemClickListener(this.view).onItemClick(this.view, view, position,
                    LinearListView.getAdapter(this.view).getItemId(position));
        }
    }

}
