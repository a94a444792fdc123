/*
 * Base for views that react to horizontal swipes. Every touch goes to a GestureDetector, whose
 * SwipeGestureListener calls the subclass's onSwipe with the direction.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener
  implements View.OnTouchListener
{
  private final GestureDetector gestureDetector;

  public SwipeTouchListener(Context paramContext)
  {
    this.gestureDetector = new GestureDetector(paramContext, new SwipeGestureListener(this));
  }

  public abstract void onSwipe(int paramInt);

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.gestureDetector.onTouchEvent(paramMotionEvent);
    // Returning true consumes every touch, so the view's own touch handling does not run.
    return true;
  }
}
