/*
 * Reacts to Facebook session status changes on the login screen. Each time the SDK reports a
 * state, the callback checks for an open session. Only then does it show the screen's loading
 * dialog and send an asynchronous request for the current user, whose answer FacebookUserCallback3
 * handles. A null session or a closed, opening or failed state leaves the screen untouched.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The status callback triggered on Facebook session state changes.
 */
public final class FacebookSessionCallback2 implements Session.StatusCallback 
{
    
    /**
     * The activity wherein the status change occurs.
     */
    LoginScreen screen;
    
    /**
     * Creates a new status change callback for the given activity.
     *
     * @param act The active LoginScreen.
     */
    private FacebookSessionCallback2(LoginScreen act) 
    {
        
        this.screen = act;
        
    }
    
    /**
     * The byte argument is never read; this public constructor only forwards to the private one so
     * other classes can create the callback.
     */
    public FacebookSessionCallback2(LoginScreen loginScreen,
			byte b) {
		this(loginScreen);
	}

	/**
     * Requests the user's profile information once the session is open.
     *
     * @param session   The Session object for the Facebook SDK.
     * @param fbstate   The current SessionState object, for Facebook.
     * @param exception The Exception, if any.
     */
    @Override
    public final void call(
            final Session session,
            final SessionState fbstate,
            final Exception exception
    ) 
    {
        
        //Check that the user is logged-in to Facebook.
        if ((session != null) && session.isOpened()) 
        {
            
            //Show a loading indicator.
            screen.showLoadingDialog();
            
            // The user callback gets this object to reach the screen, and the session to confirm
            // on arrival that it is still the active one.
            final Request myRequest = Request.newMeRequest(
                    session,
                    new FacebookUserCallback3(
                            FacebookSessionCallback2.this,
                            session
                    )
            );
            
            //Execute the request object to invoke the callback.
            myRequest.executeAsync();
            
        }
        
    }
    
}
