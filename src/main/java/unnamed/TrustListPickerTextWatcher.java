/*
 * Keeps the picker's search state in step with the search box after each edit. An empty box hides
 * the keyboard, clears the stored query, removes the clear icon and resets the fragment's filter
 * to an empty string. New non-empty text becomes the stored query, shows the search_x icon at the
 * right end, and is passed to the contact list fragment.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import co.selbera.sixdegrees.android.TrustListPicker;

public final class TrustListPickerTextWatcher
  implements TextWatcher
{
  private TrustListPicker picker;

  public TrustListPickerTextWatcher(TrustListPicker paramTrustListPicker)
  {
    this.picker = paramTrustListPicker;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    String str = TrustListPicker.getSearchBox(this.picker).getText().toString();
    // Empty text is turned into null so that a single branch handles clearing.
    if (TextUtils.isEmpty(str))
      str = null;
    if (str == null)
    {
      ((InputMethodManager)this.picker.getSystemService("input_method")).hideSoftInputFromWindow(this.picker.findViewById(android.R.id.content).getWindowToken(), 0);
      TrustListPicker.setSearchQuery(this.picker, null);
      TrustListPicker.getSearchBox(this.picker).setCompoundDrawables(null, null, null, null);
      ContactListFragment3 localContactListFragment32 = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
      if (localContactListFragment32 != null)
        localContactListFragment32.setQuery("");
    }
    else if ((TrustListPicker.getSearchQuery(this.picker) == null) || (!TrustListPicker.getSearchQuery(this.picker).equals(str)))
    {
      Drawable localDrawable = this.picker.getResources().getDrawable(R.drawable.search_x);
      // setCompoundDrawables uses the drawable's bounds as set, so they are sized to the icon's
      // intrinsic size here or it would not be drawn.
      localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
      TrustListPicker.getSearchBox(this.picker).setCompoundDrawables(null, null, localDrawable, null);
      TrustListPicker.setSearchQuery(this.picker, str);
      ContactListFragment3 localContactListFragment31 = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
      if (localContactListFragment31 != null)
        localContactListFragment31.setQuery(TrustListPicker.getSearchQuery(this.picker));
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
