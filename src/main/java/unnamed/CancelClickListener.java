package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

/**
 * Vibrates, then cancels the edit by reloading the contact. This is the same action as DismissClickListener.
 */
final class CancelClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  CancelClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    BaseActivity.vibrate(this.fragment.ffVibrator);
    this.fragment.refreshContactInfo();
  }
}
