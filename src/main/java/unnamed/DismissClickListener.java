package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

/**
 * Vibrates, then cancels the edit by reloading the contact. This is the same action as CancelClickListener.
 */
final class DismissClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  DismissClickListener(ContactDetailFragment paramContactDetailFragment)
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
