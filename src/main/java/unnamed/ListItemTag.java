/*
 * Rows carry the implementer as their tag, so a row's listener can close the chooser.
 */
package unnamed;

/**
 * Tag of a row of a choice dialog: the dialog, which closes once a row was picked.
 */
public interface ListItemTag {
	void clearSelection();
}
