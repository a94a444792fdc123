/*
 * Runnable that starts a CrashReportThread with the stored report text, the settings and the
 * application context, so the network send happens on its own thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

public final class CrashReportLauncher implements Runnable { 
    private final String sInfo;
    private final AppSettings syncState;
    private final SixDegreezApplication app;
    
    public CrashReportLauncher(SixdegreesSyncReceiver receiver, String sInfo, AppSettings syncState, SixDegreezApplication app) {
        this.sInfo = sInfo;
        this.syncState = syncState;
        this.app = app;
    }
    
    @Override
    public final void run() {
        new CrashReportThread(sInfo, syncState, app.getApplicationContext()).start();
    }
}
