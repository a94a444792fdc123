/*
 * Reacts to Facebook SDK session changes for a contact detail fragment. An open session starts an
 * asynchronous me request handled by FacebookUserCallback. A failed one hides progress, shows a
 * connection toast and clears the stored Facebook fields of contactData.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	ContactDetailFragment fragment;

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		if (session != null && session.isOpened()) {
			Request.newMeRequest(session, new FacebookUserCallback(this, session)).executeAsync();
		} else if (exception != null) {
			fragment.hideProgress();
			if (fragment.getActivity() != null) {
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.could_not_connect_server), Toast.LENGTH_SHORT).show();
			}
			fragment.contactData.setName("");
			fragment.contactData.setId("");
			fragment.contactData.setUsername("");
			fragment.contactData.setLink("");
			fragment.contactData.setEmail("");

		}
	}

	FacebookSessionCallback(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}
}
