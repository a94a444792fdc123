package unnamed;

/**
 * A host implements these to be told to redo or drop its selection.
 */
public interface SelectionCallback {
    void onRefresh();

    void onClear();

    /** A list row was checked: the host redoes its selection. */
    default void onItemSelected() {
        onRefresh();
    }

    /** A list row was unchecked. */
    default void onItemDeselected() {
        onClear();
    }
}
