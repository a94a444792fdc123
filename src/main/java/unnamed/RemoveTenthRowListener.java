package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.AddContact;

public final class RemoveTenthRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  private final RelativeLayout row;

  public RemoveTenthRowListener(AddContact paramAddContact, RelativeLayout paramRelativeLayout)
  {
    this.contact = paramAddContact;
    this.row = paramRelativeLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    AddContact.getFifthFieldContainer(this.contact).removeView(this.row);
  }
}
