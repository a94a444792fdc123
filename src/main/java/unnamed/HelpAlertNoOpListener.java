/*
 * Click listener whose onClick does nothing, so a HelpAlert view can accept taps with no action.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.utils.HelpAlert;

public final class HelpAlertNoOpListener
  implements View.OnClickListener
{
  public HelpAlertNoOpListener(HelpAlert paramHelpAlert)
  {
  }

  @Override
  public final void onClick(View paramView)
  {
  }
}
