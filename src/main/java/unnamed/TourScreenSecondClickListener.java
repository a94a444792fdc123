/*
 * Any click calls TourScreen.callExitTour for the given screen, the same action
 * TourScreenClickListener takes, so both can sit on different views.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.TourScreen;

public final class TourScreenSecondClickListener
  implements View.OnClickListener
{
  private TourScreen screen;

  public TourScreenSecondClickListener(TourScreen paramTourScreen)
  {
    this.screen = paramTourScreen;
  }

  @Override
  public final void onClick(View paramView)
  {
    TourScreen.callExitTour(this.screen);
  }
}
