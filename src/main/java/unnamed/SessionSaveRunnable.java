package unnamed;

import com.facebook.Session;

final class SessionSaveRunnable implements Runnable {
	private SessionCallback callback;
	private final Session session;

	SessionSaveRunnable(SessionCallback callback, final Session session) {
		this.callback = callback;
		this.session = session;
	}

	@Override
	public final void run() {
		callback.fragment.saveSession(callback.fragment.contactName, session);
	}
}
