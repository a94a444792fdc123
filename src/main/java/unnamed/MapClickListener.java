/*
 * Handles a tap on an arrangements entry: the view's Integer tag picks the entry, and the text
 * before its first "@" goes to app.launchEmail, so "name@host" passes "name".
 */
package unnamed;

import android.view.View;

final class MapClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  MapClickListener(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = this.fragment.arrangements.get(localInteger.intValue()).split("@")[0];
    this.fragment.app.launchEmail(this.fragment.getActivity(), str);
  }
}
