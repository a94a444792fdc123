/*
 * Text watcher that resets the employee id field's hint color to HintTextColor after any edit that
 * leaves the watched text empty. Non-empty text returns early, and the other two callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.AddEnterprise;

public final class SubtitleHintWatcher
  implements TextWatcher
{
  private AddEnterprise enterprise;
  
  public SubtitleHintWatcher(AddEnterprise biz)
  {
    enterprise = biz;
  }
  
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void afterTextChanged(Editable s)
  {
    int count = s.toString().length();
    if (count > 0) {
      return;
    }
    AddEnterprise.getEmployeeIdField(enterprise).setHintTextColor(enterprise.getResources().getColor(R.color.HintTextColor));
  }
}
