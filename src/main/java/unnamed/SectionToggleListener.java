package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class SectionToggleListener
  implements View.OnClickListener
{
  private AddContact contact;

  public SectionToggleListener(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    // 8 is View.GONE, 0 is View.VISIBLE.
    if (AddContact.getCollapsibleSection(this.contact).getVisibility() == 8)
    {
      AddContact.getCollapsibleSection(this.contact).setVisibility(0);
      AddContact.getCollapseIcon(this.contact).setImageResource(R.drawable.ic_navigation_collapse);
    }
    else
    {
      AddContact.getCollapsibleSection(this.contact).setVisibility(8);
      AddContact.getCollapseIcon(this.contact).setImageResource(R.drawable.ic_navigation_expand);
    }
  }
}
