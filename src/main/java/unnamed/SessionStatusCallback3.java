/*
 * Watches Facebook session state changes for MainActivity. When the session is open and no display
 * name is stored, it starts an asynchronous "me" request whose MeRequestCallback4 fills the user
 * settings and closes the loading dialog; in every other case it closes the loading dialog at
 * once. Once a name is stored, later state changes no longer fetch the profile.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

//class that implements StatusCallback interface of Session object from Facebook api
//called whenever the state of the Facebook session changes
//used to fetch the user details from Facebook if not already present
public final class SessionStatusCallback3
implements Session.StatusCallback
{

    MainActivity activity;

     private SessionStatusCallback3(MainActivity mainactivity)
    {
    
        super();
        activity = mainactivity;
    }

    
	/**
	 * The byte argument is ignored; this public constructor only delegates to the private one.
	 */
	public SessionStatusCallback3(MainActivity outer, byte x)
	{
		this(outer);
	}
    //session- Facebook session
    //sessionstate- enum from Facebook api
    //exception- from Facebook api
    @Override
    public final void call(Session session, SessionState sessionstate, Exception exception)
    {
        //if the session is opened successfully and the user's name has not been stored yet
    	//fetch the user details from Facebook by executing a MeRequest
        if(session != null && session.isOpened() && 
        		BaseContacts.isBlank(MainActivity.getUserSettings(activity).getName()))
        {
            Request request = Request.newMeRequest(session, new MeRequestCallback4(this, session));
            request.executeAsync();
        } else
        {
        	activity.dismissLoadingDialog();
        }
    }

	
}
