package unnamed;

/**
 * A host implements these to be told to redo or drop its selection.
 */
public interface SelectionCallback {
    void onRefresh();

    void onClear();
}
