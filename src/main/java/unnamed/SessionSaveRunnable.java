/*
 * Thread body that SessionCallback starts once a session opens; its only work is the
 * FriendQueryRunnable for the callback's fragment.
 */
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
		// The login has opened the session, so the friend search runs on this worker thread.
		new FriendQueryRunnable(callback.fragment).run();
	}
}
