/*
 * On long press, takes the second ":@:" field of the tagged addresses entry as contactLabel and
 * opens the context menu on addressContainer; returning false leaves the event unconsumed.
 */
package unnamed;

import android.view.View;

final class SocialLongClickListener
  implements View.OnLongClickListener
{
  private ContactDetailFragment fragment;

  SocialLongClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.addresses.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.contactLabel = str;
    this.fragment.getActivity().openContextMenu(this.fragment.addressContainer);
    return false;
  }
}
