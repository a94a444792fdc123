/*
 * Handles the button of a ThreeButtonDialog that sets the account's activation state. It closes
 * the dialog stored in the clicked view's tag, vibrates, and shows the loading dialog. It then
 * records the fixed state on the app and sends it with AccountScreen.updateAccount.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.AccountScreen;

public final class AccountScreenClickListener
  implements View.OnClickListener
{
  private AccountScreen screen;
  private final boolean enabled;

  public AccountScreenClickListener(AccountScreen paramAccountScreen, boolean paramBoolean)
  {
    this.screen = paramAccountScreen;
    this.enabled = paramBoolean;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The dialog is read from the view's tag. With no tag the dismissal is skipped, but a tag of
    // another type throws ClassCastException.
    ThreeButtonDialog localThreeButtonDialog = (ThreeButtonDialog)paramView.getTag();
    if (localThreeButtonDialog != null)
      localThreeButtonDialog.dismiss();
    BaseActivity.vibrate(AccountScreen.getVibrator(this.screen));
    this.screen.showLoadingDialog();
    AccountScreen.getApp(this.screen).setActivated(this.enabled);
    AccountScreen.updateAccount(this.screen, this.enabled);
  }
}
