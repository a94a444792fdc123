/*
 * Reacts to the tour pager settling on a page. It finds the page view tagged tour plus its index,
 * tells the screen a page was shown, and restarts that page's video. On the last page it shows the
 * done button when allowed, and it always moves the page indicator.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import co.selbera.sixdegrees.android.TourScreen;

public final class TourPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  private TourScreen screen;

  public TourPageChangeListener(TourScreen paramTourScreen)
  {
    this.screen = paramTourScreen;
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    View localView = TourScreen.getViewPager(this.screen).findViewWithTag("tour" + paramInt);
    if (localView != null)
    {
      TourScreen.onTourPageShown(this.screen);
      TourPagerAdapter.playVideo(localView);
    }
    // Index 3 is the fourth and last page the adapter reports.
    if ((TourScreen.getDoneEnabled(this.screen)) && (paramInt == 3))
      TourScreen.getDoneButton(this.screen).setVisibility(0);
    TourScreen.getPageIndicator(this.screen).setCurrentItem(paramInt);
  }
}
