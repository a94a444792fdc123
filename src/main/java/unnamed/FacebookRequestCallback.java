/*
 * Finishes Facebook sign-in once the profile Graph request returns. It reads
 * picture.data.is_silhouette from the response; a real photo triggers loadFacebookPicture, and
 * FacebookPictureSetRunnable then updates the icon on the UI thread. A missing graph object or a
 * JSON parse failure instead posts FacebookPictureFailRunnable and saves the Facebook details and
 * connect state. Every path ends with finishFacebookSignIn, using the open id and names captured
 * at construction.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;

public final class FacebookRequestCallback implements Request.Callback {
    SocialProfileScreen screen;
    private final String firstName;
    private final String lastName;
    private final String openId;

    public FacebookRequestCallback(SocialProfileScreen screen2, String openId2, String firstName2, String lastName2) {
        this.screen = screen2;
        this.openId = openId2;
        this.firstName = firstName2;
        this.lastName = lastName2;
    }

    @Override
    public final void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null) {
            try {
                // A missing key anywhere along picture, data, is_silhouette throws JSONException
                // and takes the fallback path below.
                Boolean isSilhouette = Boolean.valueOf(graphObject.getInnerJSONObject().getJSONObject("picture").getJSONObject("data").getBoolean("is_silhouette"));
                if (!isSilhouette.booleanValue()) {
                    // Uses the Facebook id stored in prefs, not the openId field passed to the
                    // constructor.
                    SocialProfileScreen.loadFacebookPicture(this.screen, SocialProfileScreen.getPrefs(this.screen).getFacebookId());
                }
                this.screen.runOnUiThread(new FacebookPictureSetRunnable(this));
                this.screen.finishFacebookSignIn(this.openId, this.firstName, this.lastName);
            } catch (JSONException e) {
                e.printStackTrace();
                this.screen.runOnUiThread(new FacebookPictureFailRunnable(this));
                SocialProfileScreen.getApp(this.screen).saveFacebookDetails();
                SocialProfileScreen.getApp(this.screen).saveFacebookConnect();
                this.screen.finishFacebookSignIn(this.openId, this.firstName, this.lastName);
            }
        } else {
            this.screen.runOnUiThread(new FacebookPictureFailRunnable(this));
            SocialProfileScreen.getApp(this.screen).saveFacebookDetails();
            SocialProfileScreen.getApp(this.screen).saveFacebookConnect();
            this.screen.finishFacebookSignIn(this.openId, this.firstName, this.lastName);
        }
    }
}
