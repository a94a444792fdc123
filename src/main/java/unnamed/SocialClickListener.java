/*
 * Takes the fragment.addresses entry chosen by the view's Integer tag and passes the value after
 * its first ":@:" to app.launchSocial.
 */
package unnamed;

import android.view.View;

final class SocialClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  SocialClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.addresses.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.app.launchSocial(this.fragment.getActivity(), str);
  }
}
