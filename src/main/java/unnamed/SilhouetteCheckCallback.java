/*
 * Handles a Facebook response listing profile-picture data and sets the application's loggedIn
 * flag to true when the first entry's is_silhouette is false. A null response or graph object does
 * nothing, and any parsing error is logged.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SilhouetteCheckCallback implements Request.Callback {
    private SixDegreezApplication app;
    public SilhouetteCheckCallback(SixDegreezApplication application) {
        app = application;
    }
    @Override
    public final void onCompleted(Response response) {
        if (response != null) {
            GraphObject responseObj = response.getGraphObject();
            if (responseObj != null) {
                JSONObject data = responseObj.getInnerJSONObject();
                try {
                    JSONArray fqls = data.getJSONArray("data");
                    // An empty "data" array or a missing field throws here and is logged below.
                    Boolean isSil = fqls.getJSONObject(0).getBoolean("is_silhouette");
                    // The flag is only ever set to true; a silhouette picture leaves it as it was.
                    if (!isSil)
                        app.loggedIn = true;
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
