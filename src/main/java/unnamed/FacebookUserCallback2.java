/*
 * Handles the profile result of a login request. If the request's session is still the active one
 * and a user came back, it marks the app as connected and copies name, id, username, profile link
 * and email into the fragment's user object.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback2 implements Request.GraphUserCallback
{
    private FacebookLoginUserCallback owner;
    
    private final Session session;

    FacebookUserCallback2(FacebookLoginUserCallback loginCallback, Session session)
    {
        this.owner = loginCallback;
        this.session = session;
    }
	
	@Override
	public final void onCompleted(GraphUser user, Response response)
	{
		 // Results that belong to a session which is no longer active are dropped.
		 if(session == Session.getActiveSession())
		  {
		      if (user != null)
		      {
		    	  owner.callback.fragment.app.setFacebookConnected(true);
		    	  
		    	  // The email is read from the raw graph object rather than from a GraphUser
		    	  // getter.
		    	  String email  = (String) response.getGraphObject().getProperty("email");
		    	  String id     = user.getId();
		    	  String name   = user.getName();
		    	  if (BaseContacts.isBlank(name)) {
		    		  // A blank name falls back to first and last name joined by a space; for
		    		  // example, "Ann" and "Lee" give "Ann Lee".
		    		  name = user.getFirstName() + " " +user.getLastName();
		    	  }
		    	  if (BaseContacts.isBlank(email) && !BaseContacts.isBlank(user.getUsername())) {
		    		  // With no email but a username, an address is built from the username plus a
		    		  // fixed domain suffix.
		    		  email = user.getUsername()+"@facebook.com";
		    	  }
		    	  owner.callback.fragment.user.setName(name);
		    	  owner.callback.fragment.user.setFacebookId(id);
		    	  owner.callback.fragment.user.setUsername(user.getUsername());
		    	  owner.callback.fragment.user.setProfileLink(user.getLink());
		    	  // The email is set only when it is non-blank, so in the blank case the user's
		    	  // existing email stays as it was.
		    	  if (!BaseContacts.isBlank(email))
		    		  owner.callback.fragment.user.setEmail(email);
		      }
		  }
		
	}

}
