/*
 * Opens one of the contact's addresses when its row is tapped, using the row's Integer tag as the
 * index into fragment.addresses.
 */
package unnamed;

import android.view.View;

final class AddressClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  AddressClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    // Entries are split on ":@:" and element 1 is used, so "label:@:value" passes "value" to
    // launchAddress.
    String str = this.fragment.addresses.get(localInteger.intValue()).split(":@:")[1];
    this.fragment.app.launchAddress(this.fragment.getActivity(), str);
  }
}
