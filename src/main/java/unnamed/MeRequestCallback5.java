/*
 * Handles the result of the /me request issued by SessionStatusCallback4 and fills the home
 * fragment's user session from the Facebook user. It then either refreshes an already registered
 * account or saves and syncs a new one. It acts only while its session is still the active one and
 * the fragment is attached, so a result for a replaced session is dropped. Loading-view work is
 * posted to the activity's UI thread through the refresh runnables, which reach the fragment back
 * through parent.
 */
package unnamed;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

final class MeRequestCallback5 implements GraphUserCallback {
	SessionStatusCallback4 parent;
	private final Session session;
	
	MeRequestCallback5(SessionStatusCallback4 sessionStatusCallback, Session session) {
		this.parent = sessionStatusCallback;
		this.session = session;
    }
	
	@Override
	public final void onCompleted(GraphUser user, Response response) {
				
		if (session == Session.getActiveSession() && parent.fragment.isAdded()) {					
					
			if (user != null) {	    			
				
				String id = null;
				String email = null;
				String fbUserName = null;
				String fullName = null;
				String name = null;
				String lastName = null;
				
				fbUserName = user.getUsername();	    			    			
    			GraphObject graphObject = response.getGraphObject();    			
				email =  (String)graphObject.getProperty("email"); 
				id = user.getId();
				name = user.getName();
				fullName = name;
				// Falls back to first name plus last name when the display name is blank, so Ann
				// and Li give Ann Li.
				if(BaseContacts.isBlank(name)) {
					fullName = user.getFirstName() + " " + user.getLastName();
				}
				
				// With neither a meaningful email nor a usable username, only the loading view is
				// dismissed. No session fields change and the connected flag is not set.
				if(!BaseContacts.isMeaningful(email) && !BaseContacts.isUsable(fbUserName)) {
	    			
	    			if(parent.fragment.getActivity() != null && 
	    					!parent.fragment.getActivity().isFinishing() && parent.fragment.isAdded()) {
	    				parent.fragment.getActivity().runOnUiThread(new RefreshMeViewRunnable(this));	    				
	    			}					
					}
					else {
						parent.fragment.getApp().setFacebookConnected(true);
						parent.fragment.getApp().saveFacebookConnect();
						
						// Gender defaults to Other. Only male or female, in any letter case, map
						// to Male or Female.
						String gender = "Other";										
						String firstName = user.getFirstName();										
						lastName = user.getLastName();										
						String genderInfo = (String)user.getProperty("gender");											
											
						if(!BaseContacts.isBlank(genderInfo)) {
								if(genderInfo.equalsIgnoreCase("male"))
									gender="Male";
								else if(genderInfo.equalsIgnoreCase("female"))
									gender="Female";
								else
									gender="Other";
						}										
										
						parent.fragment.getUserSession().setName(fullName);	    			
				    	parent.fragment.getUserSession().setId(id);	 
				    	parent.fragment.getUserSession().setLink(user.getLink());
				    	
				    	if(BaseContacts.isMeaningful(email) && !BaseContacts.isUsable(fbUserName)) {											
				    		parent.fragment.userSession.setEmail(email);
				    	}											
				    	else {
				    		if(!BaseContacts.isMeaningful(email) && BaseContacts.isUsable(fbUserName)) {
				    			email = fbUserName + "@" + "facebook.com";
				    		}
				    		parent.fragment.userSession.setEmail(email);
				    	}
				    	
				    	if(parent.fragment.userSession.isRegistered()) {
				    		    
				    		    if(parent.fragment.getActivity() != null && 
		    							!parent.fragment.getActivity().isFinishing() && parent.fragment.isAdded()) {
		    			    		parent.fragment.getActivity().runOnUiThread(new RefreshMeViewAfterSyncRunnable(this));
		    			    	}
		    			    	
				    			parent.fragment.loginIcon.setImageDrawable(parent.fragment.getActivity().getResources().getDrawable(R.drawable.fac));
		    			    	parent.fragment.loginIcon.setTag(R.drawable.fac);
		    			    	
		    			    	// The username is replaced, and the default profile re-uploaded,
		    			    	// only when the stored email differs from the derived one,
		    			    	// ignoring case.
		    			    	if(!parent.fragment.userSession.getEmail().equalsIgnoreCase(email)) {
		    			    		parent.fragment.userSession.setUsername(email);
		    			    		parent.fragment.app.uploadDefaultProfile();
		    			    	}
		    			    	parent.fragment.getApp().saveFacebookDetails();
		    			    	parent.fragment.getApp().notifyContactsChanged2();
				    	}
				    	else {
				    		// An unregistered account takes the derived email as its username and
				    		// goes through saveAndSync with Facebook as the source and an empty
				    		// final argument.
				    		parent.fragment.userSession.setUsername(email);
				    		parent.fragment.getApp().saveFacebookDetails();											    		
					    	parent.fragment.saveAndSync(firstName, lastName, email, gender, "Facebook", "");
				    	}							
				}
			
    	}
    }	
}
}
