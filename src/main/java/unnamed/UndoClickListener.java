/*
 * Vibrates through the fragment's ffVibrator and then saves via ContactDetailFragment.saveContact,
 * the same steps as the confirm and share handlers.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

final class UndoClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  UndoClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    BaseActivity.vibrate(this.fragment.ffVibrator);
    ContactDetailFragment.saveContact(this.fragment);
  }
}
