/*
 * Handles a Facebook user-info response by turning tracking off on the application and passing any
 * graph object to startFacebookUpdate.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

public final class UserInfoCallback2 implements Request.Callback {
    private SixDegreezApplication app;

    public UserInfoCallback2(SixDegreezApplication application) {
        app = application;
    }

    @Override
    public final void onCompleted(Response response) {
        // Tracking is turned off before the checks, so it happens even when the response or its
        // graph object is null.
        SixDegreezApplication.setTracking(app, false);
        if (response != null) {
            GraphObject responseObj = response.getGraphObject();
            if (responseObj != null)
                app.startFacebookUpdate(responseObj);
        }
    }
}
