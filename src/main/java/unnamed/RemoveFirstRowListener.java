package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.AddContact;

public final class RemoveFirstRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  private final RelativeLayout row;

  public RemoveFirstRowListener(AddContact paramAddContact, RelativeLayout paramRelativeLayout)
  {
    this.contact = paramAddContact;
    this.row = paramRelativeLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    AddContact.getFirstFieldContainer(this.contact).removeView(this.row);
  }
}
