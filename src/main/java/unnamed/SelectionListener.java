/*
 * Selection callbacks: changed after toggles, cleared when a row is unchecked.
 */
package unnamed;

public abstract interface SelectionListener
{
  public abstract void onSelectionChanged();

  public abstract void onSelectionCleared();
}
