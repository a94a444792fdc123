/*
 * Fills FriendPickerFragment's contactStore from the me request that SessionCallback issues when
 * no name is stored.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class MeRequestCallback2 implements Request.GraphUserCallback {
	private SessionCallback callback;
	private final Session session;
	
	MeRequestCallback2(SessionCallback sessionCallback, final Session sessionObject) {
		this.callback = sessionCallback;
		this.session = sessionObject;
	}
	
	@Override
	public final void onCompleted(GraphUser user, Response response) {
    	// A reply for a session that is no longer active, or a reply without a user, is ignored.
    	if (session == Session.getActiveSession() && null != user) {
        	String email = (String) (response.getGraphObject().getProperty("email"));
        	String id = user.getId();
        	String name = user.getName();
        	if (BaseContacts.isBlank(name)) {
        		// Example: a blank name with first name "Ann" and last name "Lee" gives "Ann Lee".
        		name = user.getFirstName() + " " + user.getLastName();
        	}
        	callback.fragment.contactStore.setName(name);
        	callback.fragment.contactStore.setFacebookId(id);
        	callback.fragment.contactStore.setUsername(user.getUsername());
        	callback.fragment.contactStore.setProfileLink(user.getLink());
        	// The email is replaced and the default profile uploaded only when the reply's email
        	// is non-blank and differs, ignoring case, from the stored email, which must not be
        	// null.
        	if(!BaseContacts.isBlank(email) && !callback.fragment.contactStore.getEmail().equalsIgnoreCase(email)) {
        		callback.fragment.contactStore.setEmail(email);
        		callback.fragment.app.uploadDefaultProfile();
        	}
        }
    }
}
