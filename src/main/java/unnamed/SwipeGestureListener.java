/*
 * Turns horizontal flings reported by a GestureDetector into swipe callbacks on the owning
 * SwipeTouchListener.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private SwipeTouchListener owner;

  SwipeGestureListener(SwipeTouchListener paramSwipeTouchListener)
  {
    this.owner = paramSwipeTouchListener;
  }

  // Reports 0 for a fling to the left and 1 for a fling to the right.
  @Override
  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // If either event is null, the fling is not consumed.
    if ((paramMotionEvent1 != null) && (paramMotionEvent2 != null))
    {
      try
      {
        // A fling counts when the horizontal travel is over 120 pixels and the horizontal velocity
        // exceeds 200 in either sign. For example, x from 400 to 250 at velocity -900 is a left
        // swipe. Vertical travel and velocity are ignored.
        if ((paramMotionEvent1.getX() - paramMotionEvent2.getX() > 120.0F) && (Math.abs(paramFloat1) > 200.0F))
        {
          this.owner.onSwipe(0);
          return true;
        }
        if ((paramMotionEvent2.getX() - paramMotionEvent1.getX() > 120.0F) && (Math.abs(paramFloat1) > 200.0F))
        {
          this.owner.onSwipe(1);
          return true;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return false;
  }
}
