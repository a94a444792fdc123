/*
 * Dismisses the ThreeButtonDialog kept in the clicked view's tag. When an editor was given, it
 * also stores the current time in milliseconds under date_firstlaunch and commits it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

public final class FirstLaunchClickListener
  implements View.OnClickListener
{
  private final SharedPreferences.Editor editor;

  public FirstLaunchClickListener(SharedPreferences.Editor paramEditor)
  {
    this.editor = paramEditor;
  }

  @Override
  public final void onClick(View paramView)
  {
    ThreeButtonDialog localThreeButtonDialog = (ThreeButtonDialog)paramView.getTag();
    if (localThreeButtonDialog != null)
      localThreeButtonDialog.dismiss();
    // With a null editor the click only closes the dialog and nothing is saved.
    if (this.editor != null)
    {
      Long localLong = Long.valueOf(System.currentTimeMillis());
      this.editor.putLong("date_firstlaunch", localLong.longValue());
      this.editor.commit();
    }
  }
}
