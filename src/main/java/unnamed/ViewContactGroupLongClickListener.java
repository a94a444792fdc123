package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactGroupLongClickListener
  implements View.OnLongClickListener
{
  private ViewContact contact;

  public ViewContactGroupLongClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = (String)ViewContact.getGroupEntries(this.contact).get(localInteger);
    ViewContact.setSelectedEntry(this.contact, str.split(":@:")[1]);
    this.contact.openContextMenu(ViewContact.getGroupEntriesView(this.contact));
    return false;
  }
}
