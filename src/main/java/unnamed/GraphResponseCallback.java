/*
 * Receives a finished Graph request and clears the application's notifying flag before anything
 * else, so the flag is reset even when nothing comes back. It then hands any returned graph object
 * to the application's Facebook object task. A null response, or one without a graph object, stops
 * after the flag is cleared.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;

public final class GraphResponseCallback implements Callback {

	private SixDegreezApplication app;
	
	public GraphResponseCallback(SixDegreezApplication app) {
		this.app = app;
	}
	
	@Override
	public final void onCompleted(Response response) {
		
		SixDegreezApplication.clearNotifying(app, false);
		
		if(response == null) return;
			
	    GraphObject graphObject = response.getGraphObject();
	    
		if (graphObject != null) {
				app.startFacebookObjectTask(graphObject);  
	     }
	}
}
