package unnamed;

/**
 * Item click listener of LinearListView.
 */
public interface OnItemClickListener {
}
