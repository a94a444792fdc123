/*
 * Launches a social action for the tapped address entry: the view's Integer tag indexes
 * fragment.addresses, and the second ":@:" field goes to app.launchSocial.
 */
package unnamed;

import android.view.View;

final class ProfileClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  ProfileClickListener(ContactDetailFragment paramContactDetailFragment)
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
