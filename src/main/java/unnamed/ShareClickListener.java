/*
 * Click handler that vibrates through the fragment's ffVibrator and then passes the fragment to
 * the static ContactDetailFragment.saveContact.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

final class ShareClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  ShareClickListener(ContactDetailFragment paramContactDetailFragment)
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
