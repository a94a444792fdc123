/*
 * Handles the rate button of a ThreeButtonDialog. It dismisses the dialog held in the clicked
 * view's tag and opens this app's store listing through a market details URI built from the
 * package name. When an editor is present it then stores dontshowagain as true and commits.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateAppClickListener
  implements View.OnClickListener
{
  private final Activity activity;
  private final SharedPreferences.Editor editor;

  public RateAppClickListener(Activity paramActivity, SharedPreferences.Editor paramEditor)
  {
    this.activity = paramActivity;
    this.editor = paramEditor;
  }

  @Override
  public final void onClick(View paramView)
  {
    ThreeButtonDialog localThreeButtonDialog = (ThreeButtonDialog)paramView.getTag();
    if (localThreeButtonDialog != null)
      localThreeButtonDialog.dismiss();
    // If no installed app can handle the market URI, the exception is swallowed and the flag is
    // still saved.
    try
    {
      this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName().toString())));
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
    }
    if (this.editor != null)
    {
      this.editor.putBoolean("dontshowagain", true);
      this.editor.commit();
    }
  }
}
