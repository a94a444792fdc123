/*
 * Reacts to Facebook session state changes for the home fragment. An opened session triggers an
 * asynchronous /me request, which MeRequestCallback5 handles. An exception with no open session
 * shows a login error and blanks the stored Facebook details. Any other state, such as a closed
 * session without an exception, does nothing.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

final class SessionStatusCallback4 implements StatusCallback {
	HomeFragment fragment;
	private SessionStatusCallback4(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	SessionStatusCallback4(HomeFragment homeFragment, byte unused) {
		this(homeFragment);
	}
	
	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		
		Request.GraphUserCallback callback;
		
		if ((session != null) && session.isOpened()) {

			callback = new MeRequestCallback5(this, session);
			// make request to the /me API
			Request.newMeRequest(session, callback).executeAsync();
		}
		else if (exception != null) { // Notify the user of the exception.
						
				if(fragment.getActivity() != null && 
						!fragment.getActivity().isFinishing() && fragment.isAdded()) {
					fragment.getActivity().runOnUiThread(new ShowLoginErrorRunnable(this));
				}
								
				// set facebook info as empty
			 	fragment.getUserSession().setName("");	    			
		    	fragment.getUserSession().setId("");
		    	fragment.getUserSession().setEmail("");
		    	fragment.getUserSession().setLink("");
		    	fragment.getUserSession().setUsername("");
		    	
		    	// The icon is reset to R.drawable.fa, and its tag is set to the same id so that
		    	// the tag matches the image shown.
		    	fragment.loginIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.fa));
		    	fragment.loginIcon.setTag(R.drawable.fa);
		}
	}		
}
