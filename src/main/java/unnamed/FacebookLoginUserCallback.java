/*
 * After login, hides the fragment's progress dialog, rewrites its profile URL and loads it in the
 * web view, and fetches the user again when the stored name is blank.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookLoginUserCallback implements Request.GraphUserCallback {
	final FacebookLoginCallback callback;
	private final Session session;
	
	FacebookLoginUserCallback(FacebookLoginCallback callback, final Session session) {
		this.callback = callback;
		this.session = session;
	}
	
	@Override
	public final void onCompleted(GraphUser user, Response response) {
		callback.fragment.hideProgress();
		if (!callback.fragment.profileUrl.contains("?id=")) {
			callback.fragment.profileUrl += "/?access_token=" + session.getAccessToken();
		}
		callback.fragment.profileUrl = callback.fragment.profileUrl.replaceFirst("www", "m");
		callback.fragment.webView.loadUrl(callback.fragment.profileUrl);
		if (BaseContacts.isBlank(callback.fragment.user.getName())) {
			Request request = Request.newMeRequest(session, new FacebookUserCallback2(this, session));
			request.executeAsync();
        }
    }
}
