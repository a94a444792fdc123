package unnamed;

import android.database.DataSetObserver;

import co.selbera.sixdegrees.android.LinearListView;

/**
 * A change and an invalidation both call rebuildItems, so the two are handled the same.
 */
public final class LinearListObserver extends DataSetObserver {

    /**
     * Instance variables
     */
    private LinearListView view;

    /**
     * Constructor with parameters
     */
    public LinearListObserver(LinearListView view) {
        this.view = view;
    }

    /**
     * Override method to handle the on changed event
     */
    @Override
    public void onChanged() {
        LinearListView.rebuildChildren(view);
    }

    /**
     * Override method to handle the on invalidated event
     */
    @Override
    public void onInvalidated() {
        LinearListView.rebuildChildren(view);
    }

}
