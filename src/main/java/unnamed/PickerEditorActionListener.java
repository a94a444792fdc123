package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.BlockListPicker;

public final class PickerEditorActionListener
  implements TextView.OnEditorActionListener
{
  private BlockListPicker picker;

  public PickerEditorActionListener(BlockListPicker paramBlockListPicker)
  {
    this.picker = paramBlockListPicker;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // 3 is the search IME action.
    if ((paramInt == 3) && (!BaseContacts.isBlank(BlockListPicker.getQueryOf(this.picker))))
    {
      ((InputMethodManager)this.picker.getSystemService("input_method")).hideSoftInputFromWindow(BlockListPicker.getSearchFieldOf(this.picker).getWindowToken(), 0);
      ContactListFragment3 localBlockListFragment = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
      if (localBlockListFragment != null)
        localBlockListFragment.setQuery(BlockListPicker.getQueryOf(this.picker));
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
