/*
 * Receives the result of the Facebook "me" request started by SessionStatusCallback3 and copies
 * the user's name, id, username and profile link into the activity's user settings. It always
 * closes the loading dialog first and ignores results whose session is no longer the active one. A
 * non-blank email that differs, ignoring case, from the stored one is saved and triggers an upload
 * of the default profile.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

//implementation of GraphUserCallback interface of FaceBook API
//stores the details about logged in user obtained from Facebook in the user settings
final class MeRequestCallback4
implements Request.GraphUserCallback
{
	private SessionStatusCallback3 outer;
	private final Session session;
	
	
	MeRequestCallback4(SessionStatusCallback3 sessionstatuscallback3, Session s)
    {
    
        super();
        outer = sessionstatuscallback3;
        session = s;
    }
	
	
	//user- information fetched from Facebook
	//response- response object from the request made by caller
	@Override
	public final void onCompleted(GraphUser user, Response response) {
		outer.activity.dismissLoadingDialog();
		// only handle the result for the session that is still active
		if (session == Session.getActiveSession()) {
        	//populate the response information from Facebook in the user settings
		    if (user != null) {
		    	//mark the user as connected to Facebook
			     MainActivity.getApp(outer.activity).setFacebookConnected(true);
			        
			     GraphObject graphObject = response.getGraphObject();      
			     // A missing "email" property yields null, which the blank check below skips.
			     Object eProp = graphObject.getProperty("email");
			        
				 String email = (String)eProp;
				 String facebookId = user.getId();
				 String name = user.getName();
				 // A blank full name falls back to first name, a space and last name.
				 if(BaseContacts.isBlank(name)) name = user.getFirstName() + " " + user.getLastName();
				 MainActivity.getUserSettings(outer.activity).setName(name);
				 MainActivity.getUserSettings(outer.activity).setFacebookId(facebookId);
				 MainActivity.getUserSettings(outer.activity).setUsername(user.getUsername());
				 MainActivity.getUserSettings(outer.activity).setProfileLink(user.getLink());
				 //store the email if it is available and differs from the stored one
				 if(!BaseContacts.isBlank(email) &&
						 !MainActivity.getUserSettings(outer.activity).getEmail().equalsIgnoreCase(email)){
					 MainActivity.getUserSettings(outer.activity).setEmail(email);
					 MainActivity.getApp(outer.activity).uploadDefaultProfile();
			     }
			 }
        	
		}	
	}
}
