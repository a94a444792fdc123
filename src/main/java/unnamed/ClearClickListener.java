/*
 * Holds only the ContactDetailFragment it was built with; each click goes through that fragment's
 * ffVibrator and clearViews, so it acts on whatever views the fragment currently holds.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

/**
 * Vibrates, then clears the fragment's views.
 */
final class ClearClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  ClearClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    BaseActivity.vibrate(this.fragment.ffVibrator);
    this.fragment.clearViews();
  }
}
