/*
 * Declares a source of int items read by position, together with their count.
 */
package unnamed;

public abstract interface ItemSource
{
  public abstract int getCount();

  public abstract int getItemAt(int paramInt);
}
