package unnamed;

import android.view.View;

final class WebsiteLongClickListener
  implements View.OnLongClickListener
{
  private ContactDetailFragment fragment;

  WebsiteLongClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    // The label is the text before the first "@", so "name@host" gives "name". The menu opens on
    // arrangementsContainer.
    String str = this.fragment.arrangements.get(localInteger.intValue()).split("@")[0];
    this.fragment.contactLabel = str;
    this.fragment.getActivity().openContextMenu(this.fragment.arrangementsContainer);
    // Returning false leaves the long click unconsumed.
    return false;
  }
}
