/*
 * Completion callback for a Facebook Graph request made from the login screen. It reads
 * picture.data.is_silhouette from the result, and only when the picture is not the default
 * silhouette does it update the profile photo from the session's Facebook id. Every path ends in
 * triggerSync.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;

public final class FacebookProfileCallback implements Request.Callback {
	private LoginScreen screen;

	public FacebookProfileCallback(LoginScreen loginscreen) {
		super();
		this.screen = loginscreen;
	}

	@Override
	public final void onCompleted(Response arg0) {
		GraphObject go = arg0.getGraphObject();
		if (go != null) {
			try {
				// If picture, data or is_silhouette is absent, a JSONException is thrown, and the
				// catch below still calls triggerSync.
				Boolean isSiluette = go.getInnerJSONObject()
						.getJSONObject("picture").getJSONObject("data")
						.getBoolean("is_silhouette");

				if (!isSiluette)
					LoginScreen.updateProfilePhoto(screen, LoginScreen
							.getUserSession(screen).getFacebookId());

				LoginScreen.triggerSync(this.screen);
			} catch (JSONException e) {
				e.printStackTrace();
				LoginScreen.triggerSync(this.screen);
			}
		} else {
			LoginScreen.triggerSync(this.screen);
		}
	}

}
