/*
 * Session status callback for FriendPickerFragment. Once a session opens, it becomes the active
 * session and a new thread runs the friend query through SessionSaveRunnable. A me request then
 * fills the contact store when no name is stored.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class SessionCallback implements Session.StatusCallback {
	FriendPickerFragment fragment;
	
	SessionCallback(FriendPickerFragment friendPickerFragment) {
		this.fragment = friendPickerFragment;
	}
	
	@Override
	public final void call(final Session session, final SessionState state, Exception exception) {
		if ((session != null) && session.isOpened()) {
			// Any earlier progress dialog is dismissed before showProgress shows one again.
			fragment.hideProgress();
			Session.setActiveSession(session);
			fragment.showProgress();
			final Thread serializer = new Thread(new SessionSaveRunnable(this, session));
			serializer.start();
			if (BaseContacts.isBlank(fragment.contactStore.getName())) {
				Request request = Request.newMeRequest(session, new MeRequestCallback2(this, session));
				request.executeAsync();
			}
		} else {
			if (exception != null) {
				fragment.hideProgress();
				if(null != fragment.getActivity()) {
					Toast.makeText(fragment.getActivity(),
							fragment.getResources().getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
