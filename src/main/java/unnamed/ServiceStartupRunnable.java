/*
 * Brings the app up from the GCM service: initialize, load settings, enable the scheduler and
 * start background tasks, in that order, on whichever thread runs it.
 */
package unnamed;

import co.selbera.sixdegrees.GCMIntentService;

public final class ServiceStartupRunnable
  implements Runnable
{
  private GCMIntentService service;

  public ServiceStartupRunnable(GCMIntentService paramGCMIntentService)
  {
    this.service = paramGCMIntentService;
  }

  @Override
  public final void run()
  {
    GCMIntentService.getApp(this.service).initialize();
    GCMIntentService.getApp(this.service).loadSettings();
    GCMIntentService.getApp(this.service).getScheduler().setEnabled(true);
    GCMIntentService.getApp(this.service).startBackgroundTasks();
  }
}
