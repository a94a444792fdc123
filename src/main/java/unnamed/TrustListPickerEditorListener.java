/*
 * Runs the picker's search when the keyboard's search action is pressed. It hides the soft
 * keyboard and passes the current query to the contact list fragment in fragment_frame_2.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.TrustListPicker;

public final class TrustListPickerEditorListener
  implements TextView.OnEditorActionListener
{
  private TrustListPicker picker;

  public TrustListPickerEditorListener(TrustListPicker paramTrustListPicker)
  {
    this.picker = paramTrustListPicker;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    // Action id 3 is EditorInfo.IME_ACTION_SEARCH. Other actions, or a blank query, return false
    // so the default handling still runs.
    if ((paramInt == 3) && (!BaseContacts.isBlank(TrustListPicker.getSearchQuery(this.picker))))
    {
      ((InputMethodManager)this.picker.getSystemService("input_method")).hideSoftInputFromWindow(TrustListPicker.getSearchBox(this.picker).getWindowToken(), 0);
      ContactListFragment3 localContactListFragment3 = (ContactListFragment3)this.picker.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
      if (localContactListFragment3 != null)
        localContactListFragment3.setQuery(TrustListPicker.getSearchQuery(this.picker));
      bool = true;
    }
    return bool;
  }
}
