/*
 * Session status callback for FacebookProfileFragment: once the session is open it issues an
 * asynchronous me request, and FacebookLoginUserCallback then loads the profile page.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookLoginCallback implements Session.StatusCallback {
	FacebookProfileFragment fragment;
	
	FacebookLoginCallback(FacebookProfileFragment facebookProfileFragment) {
		this.fragment = facebookProfileFragment;
	}
	
	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		if ((session != null) && session.isOpened()) {
			Request request = Request.newMeRequest(session, new FacebookLoginUserCallback(this, session));
			request.executeAsync();
		} else {
			// A session that is not yet open and has no error is ignored; only a failure hides the
			// spinner, and the toast needs an attached activity.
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
