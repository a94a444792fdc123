/*
 * Acts on the tapped email entry: the view's Integer tag indexes emailAddresses, and the second
 * ":@:" field is passed to app.launchAction.
 */
package unnamed;

import android.view.View;

final class EmailClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  EmailClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.emailAddresses.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.app.launchAction(this.fragment.getActivity(), str);
  }
}
