/*
 * Runs on the main thread after LoginSyncThread has finished its background profile check and
 * applied any server data, and moves the login screen to its next state. It parses the same
 * response body again with the application's parser and chooses by its entries. An authenticated
 * true closes the screen; a non-blank third entry or an authenticated false opens the sign-up
 * screen; anything else shows an error. Every path dismisses the loading dialog except an
 * authenticated answer on a screen that is already finishing.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.SignUpScreen;

/**
 * A Runnable that processes the result of a user log in attempt. When the
 * network interaction has ended, this Runnable is posted to the main thread
 * to manipulate the activity accordingly.
 */
final class LoginResultRunnable implements Runnable
{
    
    /**
     * The thread that checked the profile and posted this Runnable.
     */
        private LoginSyncThread syncThread;
    
    /**
     * The response to the profile check request, or null if none arrived.
     */
    private final HttpResponse2 response;
    
    /**
     * Creates a new LoginResultRunnable with the thread that is creating this
     * Runnable and the HTTP response that determines the next actions.
     *
     * @param thread   The LoginSyncThread that is creating this Runnable.
     * @param response The HttpResponse2 object containing the HTTP response.
     */
    LoginResultRunnable(final LoginSyncThread thread, final HttpResponse2 response)
    {
    
        this.syncThread = thread;
        this.response = response;
            
    }
    
        /**
     * Runnable method that dismisses the progress dialog, processes the
     * HTTP response code and handles it in the appropriate manner.
     */
    @Override
    public final void run() 
    {
        // A null response means the request threw in the thread; null and any status other than
        // 200 share the network-error path at the end.
        if ((response != null) && (response.statusCode == 200)) 
        {
            String xmlString = response.body;
            if (!BaseContacts.isBlank(xmlString))
            {
            String xmlVal[] = LoginScreen.getApp(syncThread.screen).parseLoginXml(xmlString); 
                    
            // Index 0 carries the authentication marker and index 1 the result; contains is used,
            // so any value holding "true" counts.
            if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("true"))
            {
                // If the screen is already finishing, nothing is done, not even dismissing the
                // dialog.
                if(!syncThread.screen.isFinishing())
                {
                    syncThread.screen.dismissLoadingDialog();
                    syncThread.screen.finish();
                    syncThread.screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            }
            else if(!BaseContacts.isBlank(xmlVal[2]))
            {
            
                // Tested before the authenticated-false case, so a response with a non-blank third
                // entry takes this path and sets SignUpFlag true even when index 1 says false.
                syncThread.screen.dismissLoadingDialog();
                Intent signUp = new Intent(syncThread.screen, SignUpScreen.class);
                // The OpenId and provider name are passed only when an OpenId is set on the login
                // screen; the provider itself is not checked.
                if(!BaseContacts.isBlank(LoginScreen.getOpenId(syncThread.screen))){
                    signUp.putExtra("OpenId", LoginScreen.getOpenId(syncThread.screen));
                    signUp.putExtra("OpenIdName", LoginScreen.getLoginProvider(syncThread.screen));
                    
                }
                signUp.putExtra("SignUpFlag", true);
                syncThread.screen.startActivity(signUp);
                // Finishing the login screen after starting sign-up removes it from the back
                // stack; the slide animations replace the default transition.
                syncThread.screen.finish();
                syncThread.screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                
            }
            else if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("false"))
            {
                LoginScreen.getApp(syncThread.screen).trackEvent("SIGNIN_FLOW", "Login_Failure", "Profile does not exist");
                syncThread.screen.dismissLoadingDialog();
                Intent signUp = new Intent(syncThread.screen, SignUpScreen.class);
                if(!BaseContacts.isBlank(LoginScreen.getOpenId(syncThread.screen))){
                    signUp.putExtra("OpenId", LoginScreen.getOpenId(syncThread.screen));
                    signUp.putExtra("OpenIdName", LoginScreen.getLoginProvider(syncThread.screen));
                    
                }
                // A plain missing profile opens sign-up with SignUpFlag false, after tracking the
                // fixed label "Profile does not exist".
                signUp.putExtra("SignUpFlag", false);
                syncThread.screen.startActivity(signUp);
                syncThread.screen.finish();
                syncThread.screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else{
                // Covers a parsed answer without the authenticated marker and with a blank third
                // entry.
                syncThread.screen.dismissLoadingDialog();
                LoginScreen.getApp(syncThread.screen).trackEvent("SIGNIN_FLOW", "Login_Failure", "User does not exist");
                //Login failed. Show the message to the user.
                LoginScreen.showErrorDialog(syncThread.screen, syncThread.screen.getString(R.string.loginauth_fail));
                
            }
            }
            else {
                // Reached only for a 200 with a blank body, so the tracked label is always "200".
                syncThread.screen.dismissLoadingDialog();
                LoginScreen.getApp(syncThread.screen).trackEvent("SIGNIN_FLOW", "Login_Failure", String.valueOf(response.statusCode));
                LoginScreen.showMessageDialog(
                        syncThread.screen,
                        syncThread.screen.getString(R.string.loginauth_fail),
                        syncThread.screen.getString(R.string.internet_error)
                );
            }
        }
        else {
            syncThread.screen.dismissLoadingDialog();
            LoginScreen.getApp(syncThread.screen).trackEvent("SIGNIN_FLOW", "Login_Failure", syncThread.screen.getString(R.string.internet_error));
            LoginScreen.showMessageDialog(
                    syncThread.screen,
                    syncThread.screen.getString(R.string.loginauth_fail),
                    syncThread.screen.getString(R.string.internet_error)
            );
        }
        
    }

}
