/*
 * Callbacks fired after a contact is added to or removed from the selection.
 */
package unnamed;

public interface SelectionListener2
{
	public void onSelectionRemoved();

	public void onSelectionAdded();
}
