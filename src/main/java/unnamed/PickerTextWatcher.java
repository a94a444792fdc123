package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import co.selbera.sixdegrees.android.BlockListPicker;

public final class PickerTextWatcher
  implements TextWatcher
{
  private BlockListPicker picker;

  public PickerTextWatcher(BlockListPicker paramBlockListPicker)
  {
    this.picker = paramBlockListPicker;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    String str = BlockListPicker.getSearchFieldOf(this.picker).getText().toString();
    if (TextUtils.isEmpty(str))
      str = null;
    if (str == null)
    {
      ((InputMethodManager)this.picker.getSystemService("input_method")).hideSoftInputFromWindow(this.picker.findViewById(16908290).getWindowToken(), 0);
      BlockListPicker.setQueryOf(this.picker, null);
      BlockListPicker.getSearchFieldOf(this.picker).setCompoundDrawables(null, null, null, null);
      ContactListFragment3 localBlockListFragment2 = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
      if (localBlockListFragment2 != null)
        localBlockListFragment2.setQuery("");
    }
    else if ((BlockListPicker.getQueryOf(this.picker) == null) || (!BlockListPicker.getQueryOf(this.picker).equals(str)))
    {
      Drawable localDrawable = this.picker.getResources().getDrawable(R.drawable.search_x);
      localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
      BlockListPicker.getSearchFieldOf(this.picker).setCompoundDrawables(null, null, localDrawable, null);
      BlockListPicker.setQueryOf(this.picker, str);
      ContactListFragment3 localBlockListFragment1 = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
      if (localBlockListFragment1 != null)
        localBlockListFragment1.setQuery(BlockListPicker.getQueryOf(this.picker));
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
