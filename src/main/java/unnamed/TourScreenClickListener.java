/*
 * Ends the tour on any click by calling TourScreen.callExitTour for the screen given at
 * construction.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.TourScreen;

public final class TourScreenClickListener
  implements View.OnClickListener
{
  private TourScreen screen;

  public TourScreenClickListener(TourScreen paramTourScreen)
  {
    this.screen = paramTourScreen;
  }

  @Override
  public final void onClick(View paramView)
  {
    TourScreen.callExitTour(this.screen);
  }
}
