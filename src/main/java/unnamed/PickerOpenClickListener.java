package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.BlockListPicker;

public final class PickerOpenClickListener
  implements View.OnClickListener
{
  private BlockListPicker picker;

  public PickerOpenClickListener(BlockListPicker paramBlockListPicker)
  {
    this.picker = paramBlockListPicker;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.picker.saveSelection();
  }
}
