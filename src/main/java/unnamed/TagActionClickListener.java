/*
 * Click handler that dismisses the ThreeButtonDialog stored in the clicked view's tag, doing
 * nothing when the tag is null.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddEnterprise;

public final class TagActionClickListener
  implements View.OnClickListener
{
  public TagActionClickListener(AddEnterprise biz) {}
  
  public final void onClick(View v)
  {
    ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
    if (dialog != null) {
      dialog.dismiss();
    }
  }
}
