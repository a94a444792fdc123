/*
 * Click listener that ignores every click; the view type 1 rows set it on their checkbox. The
 * adapter argument is not kept.
 */
package unnamed;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener 
{
  NoOpClickListener(ContactsAdapter adapter)
  {
	  super();
  }
  
  @Override
  public final void onClick(View view) 
  {
	// Intentionally does nothing
  }
}
