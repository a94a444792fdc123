package unnamed;

import co.selbera.sixdegrees.android.AccountScreen;

final class AccountStatusUpdater
  implements Runnable
{
  private ActivateAccountThread holder;

  AccountStatusUpdater(ActivateAccountThread paramActivateAccountThread)
  {
    this.holder = paramActivateAccountThread;
  }

  @Override
  public final void run()
  {
    if (AccountScreen.getApp(this.holder.screen).isAccountActive())
      AccountScreen.getStatus(this.holder.screen).setText(this.holder.screen.getString(R.string.account_status_active));
    else
      AccountScreen.getStatus(this.holder.screen).setText(this.holder.screen.getString(R.string.account_status_inactive));
  }
}
