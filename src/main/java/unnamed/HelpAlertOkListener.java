/*
 * Passes each click on to HelpAlert.advance with the alert supplied at construction. The clicked
 * view itself is ignored.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.utils.HelpAlert;

public final class HelpAlertOkListener
  implements View.OnClickListener
{
  private HelpAlert alert;

  public HelpAlertOkListener(HelpAlert paramHelpAlert)
  {
    this.alert = paramHelpAlert;
  }

  @Override
  public final void onClick(View paramView)
  {
    HelpAlert.advance(this.alert);
  }
}
