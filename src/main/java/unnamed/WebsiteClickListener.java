/*
 * Takes the arrangements entry named by the view's Integer tag and keeps the text before the first
 * "@", so "name@host" gives "name". It passes that text to app.launchEmail.
 */
package unnamed;

import android.view.View;

final class WebsiteClickListener
  implements View.OnClickListener
{
  private ContactDetailFragment fragment;

  WebsiteClickListener(ContactDetailFragment paramContactDetailFragment)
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
