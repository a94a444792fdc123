/*
 * Supplies the four tour pages as TourPageFragment instances built by index. It also offers
 * playVideo, which TourPageChangeListener calls on the selected page's view.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import co.selbera.sixdegrees.android.TourScreen;

public final class TourPagerAdapter extends FragmentStatePagerAdapter
{
  public TourPagerAdapter(TourScreen paramTourScreen, FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
  }

  /**
   * Starts the page's video from the beginning and hides its replay button. A page without a video
   * view is left alone, and any exception, such as from a missing replay button, is only logged.
   */
  public static void playVideo(View paramView)
  {
    VideoView localVideoView = (VideoView)paramView.findViewById(R.id.videoview);
    if (localVideoView != null)
    {
      try
      {
        localVideoView.start();
        localVideoView.seekTo(0);
        ((ImageButton)paramView.findViewById(R.id.replaybutton)).setVisibility(8);
      }
      catch (Exception localException)
      {
        Logger.error(localException.getMessage());
      }
    }
  }

  @Override
  public final Fragment getItem(int paramInt)
  {
    return TourPageFragment.newInstance(paramInt);
  }

  @Override
  public final int getCount()
  {
    return 4;
  }
}
