/*
 * Applies the Facebook me result to the detail fragment: it copies name, id, username, link and
 * email into contactData, saves the connection through the application and notifies the
 * "Aggregated" handler. It then refreshes or opens the profile view, depending on whether the
 * fragment shows the user's own profile. Progress is hidden first, whatever the outcome.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;
import static unnamed.StringUtils.isMeaningful;
import static unnamed.StringUtils.isUsable;

import android.view.View;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import co.selbera.sixdegrees.android.SixDegreezApplication;

final class FacebookUserCallback implements Request.GraphUserCallback {
	private FacebookSessionCallback parent;
	private final Session session;

	FacebookUserCallback(FacebookSessionCallback facebookSessionCallback, Session session) {
		this.parent = facebookSessionCallback;
		this.session = session;
	}

	@Override
	public final void onCompleted(GraphUser user, Response response) {
		parent.fragment.hideProgress();
		// Results for a session that is no longer the active one are dropped, so a late reply to
		// an older login cannot overwrite newer data.
		if (session == Session.getActiveSession()) {
			if (user != null) {
				parent.fragment.app.setFacebookConnected(true);
				String email = (String) response.getGraphObject().getProperty("email");
				String fbUserName = user.getUsername();
				String fbUserId = user.getId();
				String fbName = user.getName();

				// Example: a blank name with first name "A" and last name "B" stores "A B".
				if (isBlank(fbName)) {
					fbName = user.getFirstName() + " " + user.getLastName();
				}

				parent.fragment.contactData.setName(fbName);
				parent.fragment.contactData.setId(fbUserId);
				if (isUsable(fbUserName)) {
					parent.fragment.contactData.setUsername(fbUserName);
				} else {
					parent.fragment.contactData.setUsername("");
				}

				parent.fragment.contactData.setLink(user.getLink());

				if (isMeaningful(email)) {
					// The default profile is uploaded only when the email differs, ignoring case;
					// an email that is not meaningful leaves the stored one untouched.
					if (!parent.fragment.contactData.getEmail().equalsIgnoreCase(email)) {
						parent.fragment.contactData.setEmail(email);
						parent.fragment.app.uploadDefaultProfile();
					}
				}
				parent.fragment.app.saveFacebookDetails();
				parent.fragment.app.saveFacebookConnect();
				SixDegreezApplication.getHandlers(parent.fragment.app).get("Aggregated").sendEmptyMessage(20);
				if (parent.fragment.profileContact) {

					if (parent.fragment.getActivity() != null) {

						parent.fragment.facebookConfirmTextView.setVisibility(View.GONE);
						if (parent.fragment.facebookNameTextView != null) {
							if (parent.fragment.facebookNameTextView.getText().toString().length() != 0) {
								parent.fragment.openFacebookProfileFor(parent.fragment.getActivity(), true);
							}
						}

						if (parent.fragment.facebookNameTextView != null) {
							parent.fragment.refreshRelatedRow();
						}
					} else {
						// With no activity attached, no views are touched, and the application is
						// told about the profile change instead.
						parent.fragment.app.notifyProfileChanged();
					}

				} else {
					if (parent.fragment.getActivity() != null) {
						if (parent.fragment.facebookNameTextView != null) {
							if (parent.fragment.facebookNameTextView.getText().toString().length() != 0) {
								parent.fragment.openFacebookProfileFor(parent.fragment.getActivity(), false);
							}
						}
					} else {
						// Without an activity, the listener is told through onContactLiveView with
						// the "FB_PICKER" key and no data.
						parent.fragment.mListener.onContactLiveView("FB_PICKER", null);
					}
				}
			}
		}
	}
}
