/*
 * Hands each click to TrustListPicker.saveSelectedContacts. This listener keeps no state beyond
 * the picker.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.TrustListPicker;

public final class TrustListPickerDoneListener
  implements View.OnClickListener
{
  private TrustListPicker picker;

  public TrustListPickerDoneListener(TrustListPicker paramTrustListPicker)
  {
    this.picker = paramTrustListPicker;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.picker.saveSelectedContacts();
  }
}
