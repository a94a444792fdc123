/*
 * Plain holder for one menu entry's icon, title and intent; the constructor stores nothing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.AddContact;

public final class MenuItem2
{
  public Drawable icon;
  public CharSequence title;
  public Intent intent;
  
  public MenuItem2(AddContact card) {}
}
