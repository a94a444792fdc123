/*
 * Thread whose only job is to run the application's importContacts off the calling thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class BackgroundInitThread extends Thread {

	private SixDegreezApplication application;
	
	public BackgroundInitThread(SixDegreezApplication app) {
		super();
		this.application = app;
	}
	
	@Override
	public final void run() {
		application.importContacts();
	}
	
}
