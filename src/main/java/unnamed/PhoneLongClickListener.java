/*
 * On long press, stores the tagged phone entry's second ":@:" field as contactLabel and opens the
 * context menu for phoneNumbersContainer, where menu handling can read that label.
 */
package unnamed;

import android.view.View;

final class PhoneLongClickListener
  implements View.OnLongClickListener
{
  private ContactDetailFragment fragment;

  PhoneLongClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.phoneNumbers.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.contactLabel = str;
    this.fragment.getActivity().openContextMenu(this.fragment.phoneNumbersContainer);
    // Returns false, leaving the long click unconsumed.
    return false;
  }
}
