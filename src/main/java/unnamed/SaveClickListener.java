/*
 * Save button handler that vibrates, resets the field hints and then submits the enterprise form,
 * so the hints are reset before submission begins.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.AddEnterprise;

public final class SaveClickListener
  implements View.OnClickListener
{
  private AddEnterprise enterprise;
  
  public SaveClickListener(AddEnterprise biz)
  {
    enterprise = biz;
  }
  
  public final void onClick(View v)
  {
    BaseActivity.vibrate(AddEnterprise.getVibrator(enterprise));
    
    AddEnterprise.resetFieldHints(enterprise);
    
    AddEnterprise.submit(enterprise);
  }
}
