/*
 * Turns the Facebook profile returned by the "me" request into sign-in data on the login screen.
 * It acts only when the session captured at request time is still the active one and a user
 * arrived; it then marks Facebook as connected. It picks a branch from two tests: whether the
 * response's email is meaningful and whether the username is usable. When neither holds, it shows
 * a failure dialog; otherwise it sets and saves the names, a Base64-derived password, the sign-in
 * id, the user-session fields and the gender, then asks the screen to fetch the profile picture. A
 * response error is handled separately at the end.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * The callback wherein information about the current Facebook user using
 * the application is received.
 */
final class FacebookUserCallback3 implements Request.GraphUserCallback 
{
    
    /**
     * The callback to which this class belongs.
     */
    private FacebookSessionCallback2 callback;
    
    /**
     * The active session to which the callback belongs.
     */
    private final Session session;
    
    /**
     * Creates a new Facebook user callback with the given session callback
     * and session.
     *
     * @param fbCallback     The session callback that issued the request.
     * @param currentSession The Session instance for the current Facebook session.
     */
    FacebookUserCallback3(
            final FacebookSessionCallback2 fbCallback,
            final Session currentSession
    ) 
    {
        
        // The session callback is used only to reach its screen field; every screen and app call
        // below goes through it.
        this.callback = fbCallback;
        // Stored so the answer can be matched against whatever session is active when it arrives;
        // if a different session is active, the whole profile block is skipped.
        this.session = currentSession;
        
    }
    
    /**
     * Executes actions once a response is received from our Request object.
     *
     * @param user     The object containing the queried user's information.
     * @param response The response object containing any data returned.
     */
    @Override
    public final void onCompleted(
            final GraphUser user,
            final Response response
    ) 
    {
        
        //Ensure the session is still active.
        if ((this.session == Session.getActiveSession()) && (user != null)) 
        {
            
            //Set some information related to Facebook connection.
            LoginScreen.getApp(callback.screen).setFacebookConnected(true);
            // The connection flag is set and saved before the identity checks, so it is recorded
            // even when the profile then turns out to lack both email and username.
            LoginScreen.getApp(callback.screen).saveFacebookConnect();
            
            /* Get the information about the user from the GraphUser object.
             * Set the email address.
             */
            final String email = (String) response.getGraphObject()
                    .getProperty("email");
            
            // The email is tested with isMeaningful and the username with isUsable; the four
            // combinations of those two results select exactly one of the branches below, and the
            // final else covers both being present.
            final String facebookUsername = user.getUsername();
            
            if (
                    !BaseContacts.isMeaningful(email) &&
                            !BaseContacts.isUsable(facebookUsername)
            ) 
            {
                //Neither an email address nor a username is available.
                
                callback.screen.dismissLoadingDialog();
                // Logged under the same label and internet-error text that a failed network
                // response uses at the end of this method.
                LoginScreen.getApp(callback.screen).trackEvent(
                        "SIGNIN_FLOW",
                        "Login_Failure",
                        callback.screen.getString(R.string.internet_error)
                );
                
                // The dialog pairs the login-failure title with the internet-error text; no
                // sign-in fields are set on this path.
                LoginScreen.showMessageDialog(
                        callback.screen,
                        callback.screen.getString(R.string.loginauth_fail),
                        callback.screen.getString(R.string.internet_error)
                );
                
            } 
            else if (
                    BaseContacts.isMeaningful(email) &&
                            !BaseContacts.isUsable(facebookUsername)
            ) 
            {
                
                //Set the data and sign the user up.
                LoginScreen.setFirstName(callback.screen, user.getFirstName());
                LoginScreen.setLastName(callback.screen, user.getLastName());
                
                //Encode the password (sync password).
                Base64Codec codec;
                codec = new Base64Codec();
                // The password is the Base64Codec output for the email's bytes in the platform
                // default charset, trimmed; it depends on the email alone, so the same account
                // always yields the same password.
                LoginScreen.setPassword(
                        callback.screen,
                        new String(codec.encode(email.getBytes()))
                                .trim()
                );
                // Must run before the login name below, which reads the sign-in id back through
                // getGoogleId and so receives this email.
                LoginScreen.setGoogleId(callback.screen, email);
                
                //Store user specific information used across HTTP client
                //interactions with the server for later usage.
                LoginScreen.getUserSession(callback.screen)
                        .setDisplayName(user.getName());
                LoginScreen.getUserSession(callback.screen)
                        .setFacebookId(user.getId());
                LoginScreen.getUserSession(callback.screen)
                        .setLoginName(LoginScreen.getGoogleId(callback.screen));
                LoginScreen.getUserSession(callback.screen)
                        .setProfileLink(user.getLink());
                LoginScreen.getUserSession(callback.screen).setEmail(email);
                LoginScreen.getApp(callback.screen).saveFacebookDetails();
                
                //Set the gender, if any.
                final String gender = (String) user.getProperty("gender");
                
                // The gender comes from the raw "gender" property of the user object; a blank or
                // missing value goes straight to "Other".
                if (!BaseContacts.isBlank(gender)) 
                {
                    
                    // Compared case-insensitively, so "MALE" or "male" both map to "Male"; any
                    // other non-blank value, such as "custom", becomes "Other".
                    if (gender.equalsIgnoreCase("male")) 
                    {
						LoginScreen.setGender(callback.screen, "Male");
                        
                    } 
                    else if (gender.equalsIgnoreCase("female")) 
                    {
						LoginScreen.setGender(callback.screen, "Female");
                        
                    } 
                    else 
                    {
						LoginScreen.setGender(callback.screen, "Other");
                        
                    }
                    
                } 
                else 
                {
					LoginScreen.setGender(callback.screen, "Other");
                    
                }
                
                // Fetching the picture is the last step of every successful branch and uses the
                // same session that was checked against the active one above.
                callback.screen.fetchFacebookPicture(session);
                
            } 
            else if (
                    !BaseContacts.isMeaningful(email) &&
                            BaseContacts.isUsable(facebookUsername)
            ) 
            {
                
                //Create an email address for the user with the user's
                //Facebook account on Facebook's domain.
                final String concocted = facebookUsername + "@" +
                        "facebook.com";
                
                //Set the data and sign the user up.
                LoginScreen.setFirstName(callback.screen, user.getFirstName());
                LoginScreen.setLastName(callback.screen, user.getLastName());
                
                //Encode the password (sync password).
                Base64Codec codec;
                    codec = new Base64Codec();
                    LoginScreen.setPassword(
                            callback.screen,
                            new String(codec.encode(concocted.getBytes()))
                                    .trim()
                    );
                
                // The constructed address serves as the sign-in id here, and its Base64 text above
                // as the password, just as the email does in the previous branch.
                LoginScreen.setGoogleId(callback.screen, concocted);
                
                //Store user specific information used across HTTP client
                //interactions with the server for later usage.
                LoginScreen.getUserSession(callback.screen)
                        .setDisplayName(user.getName());
                LoginScreen.getUserSession(callback.screen)
                        .setFacebookId(user.getId());
                // Unlike the email-only branch, the login name here is the raw username rather
                // than the sign-in id.
                LoginScreen.getUserSession(callback.screen)
                        .setLoginName(facebookUsername);
                LoginScreen.getUserSession(callback.screen)
                        .setProfileLink(user.getLink());
                // The constructed address is also stored as the session email, so the session
                // holds an address even though Facebook supplied none.
                LoginScreen.getUserSession(callback.screen).setEmail(concocted);
                LoginScreen.getApp(callback.screen).saveFacebookDetails();
                
                //Set the gender, if any.
                final String gender = (String) user.getProperty("gender");
                
                if (!BaseContacts.isBlank(gender)) 
                {
                    
                    if (gender.equalsIgnoreCase("male")) 
                    {
						LoginScreen.setGender(callback.screen, "Male");
                        
                    } 
                    else if (gender.equalsIgnoreCase("female")) 
                    {
						LoginScreen.setGender(callback.screen, "Female");
                        
                    } 
                    else 
                    {
						LoginScreen.setGender(callback.screen, "Other");
                        
                    }
                    
                } else 
                {
					LoginScreen.setGender(callback.screen, "Other");
                    
                }
                
                callback.screen.fetchFacebookPicture(session);
                
            } 
            else 
            {
                
                //Set the data and sign the user up.
                LoginScreen.setFirstName(callback.screen, user.getFirstName());
                LoginScreen.setLastName(callback.screen, user.getLastName());
                
                //Encode the password (sync password).
                Base64Codec codec;
                    // Both values are present: the email drives the password, the sign-in id and
                    // the stored email.
                    codec = new Base64Codec();
                    LoginScreen.setPassword(
                            callback.screen,
                            new String(codec.encode(email.getBytes()))
                                    .trim()
                    );
                
                LoginScreen.setGoogleId(callback.screen, email);
                
                //Store user specific information used across HTTP client
                //interactions with the server for later usage.
                LoginScreen.getUserSession(callback.screen)
                        .setDisplayName(user.getName());
                LoginScreen.getUserSession(callback.screen)
                        .setFacebookId(user.getId());
                // The login name is the username even though the sign-in id set above is the
                // email.
                LoginScreen.getUserSession(callback.screen)
                        .setLoginName(facebookUsername);
                LoginScreen.getUserSession(callback.screen)
                        .setProfileLink(user.getLink());
                LoginScreen.getUserSession(callback.screen).setEmail(email);
                LoginScreen.getApp(callback.screen).saveFacebookDetails();
                
                //Set the gender, if any.
                final String gender = (String) user.getProperty("gender");
                
                if (!BaseContacts.isBlank(gender)) 
                {
                    
                    if (gender.equalsIgnoreCase("male")) 
                    {
						LoginScreen.setGender(callback.screen, "Male");
                        
                    } 
                    else if (gender.equalsIgnoreCase("female")) 
                    {
						LoginScreen.setGender(callback.screen, "Female");
                        
                    } 
                    else 
                    {
						LoginScreen.setGender(callback.screen, "Other");
                        
                    }
                    
                } 
                else 
                {
					LoginScreen.setGender(callback.screen, "Other");
                    
                }
                
                callback.screen.fetchFacebookPicture(session);
                
            }

        }
        
        // Runs after the profile block whatever its outcome, including a stale session or a null
        // user; any response error dismisses the dialog and shows the failure message, even after
        // a branch above has asked for the picture.
        if (response.getError() != null) 
        {
            callback.screen.dismissLoadingDialog();
            LoginScreen.getApp(callback.screen).trackEvent(
                    "SIGNIN_FLOW",
                    "Login_Failure",
                    callback.screen.getString(R.string.internet_error)
            );
            
            LoginScreen.showMessageDialog(
                    callback.screen,
                    callback.screen.getString(R.string.loginauth_fail),
                    callback.screen.getString(R.string.internet_error)
            );
            
        }
        
    }
    
}
