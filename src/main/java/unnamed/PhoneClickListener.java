/*
 * Acts on the tapped phone entry: the view's Integer tag indexes phoneNumbers, and the value after
 * the first ":@:" goes to app.launchAction.
 */
package unnamed;

import android.view.View;

final class PhoneClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  PhoneClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.phoneNumbers.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.app.launchAction(this.fragment.getActivity(), str);
  }
}
