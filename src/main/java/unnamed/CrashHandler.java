/*
 * Implements Thread.UncaughtExceptionHandler by handing the failing thread and its throwable,
 * together with the application given at construction, to SixDegreezApplication.reportCrash.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

/**
 * Forwards uncaught exceptions to the application.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private SixDegreezApplication app;

    public CrashHandler(SixDegreezApplication instance) {
        app = instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        SixDegreezApplication.reportCrash(app, thread, exception);
    }
}
