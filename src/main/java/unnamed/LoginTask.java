/*
 * Signs a user in with the credentials held on the login screen. doInBackground builds an encoded
 * "LoginNew" request and sends it to the sync server. On an authenticated true it resets local
 * contact data, stores the credentials and starts the sync services, and in every case it returns
 * the raw response. onPostExecute then runs on the main thread and parses the same body again to
 * close the screen, open sign-up or show a failure; it always dismisses the dialog and records the
 * login time.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.SignUpScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * An AsyncTask extension that performs the user log in and synchronization
 * process.
 */
public final class LoginTask extends AsyncTask<Object, Object, Object> {

    /**
     * The screen supplies the credentials and receives every UI result; all app access goes
     * through LoginScreen.getApp(screen).
     */
    private LoginScreen screen;

    /**
     * Creates a new background task for logging in with the user name and
     * password entered on the login screen.
     * 
     * @param currentActivity
     *            The login screen from which this task is started.
     */
    public LoginTask(final LoginScreen currentActivity) {
        this.screen = currentActivity;
    }

    /**
     * Executes the log in and synchronization process in the background thread.
     * 
     * @param args
     *            Not applicable, empty.
     */
    @Override
    protected Object doInBackground(final Object... args) {
        // The result is an HttpResponse2 or null and reaches onPostExecute unchanged.
        return doLogin();

    }

    private HttpResponse2 doLogin() {
        // Without a network the task returns null at once, which onPostExecute reports as an
        // internet error.
        if (!LoginScreen.getApp(screen).isNetworkAvailable()) {
            
            return null;
            
        } else {
            String Url = LoginScreen.getApp(screen).getResources().getString(R.string.sync_url).concat("/sync");
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Three CRLF-separated lines: "UserName:" with the sign-in id, "Password:" with the
            // stored password, then the application's device info.
            String loginDetails = "UserName" + ":" + LoginScreen.getGoogleId(screen) + "\r\n" + "Password" + ":" + LoginScreen.getPassword(screen)
                    + "\r\n" + LoginScreen.getApp(screen).buildDeviceInfo();

            String request;
            // Devices at API level 8 or higher use Base64Codec and older ones LegacyEncoder;
            // either way the request is "LoginNew", a CRLF, then the encoded details.
            if (currentapiVersion >= 8) {
                Base64Codec codec = new Base64Codec();
                request = "LoginNew" + "\r\n" + new String(codec.encode(loginDetails.getBytes()));
            } else {
                LegacyEncoder codec = new LegacyEncoder();
                request = "LoginNew" + "\r\n" + new String(codec.encode(loginDetails.getBytes()));
            }
            
            Logger.info("Login up Details");
               

            final ServerUrl serverUrl = new ServerUrl(Url);
            // This transport comes from the application and its serverUrl is overwritten, so any
            // other user of that transport sees the sync URL afterwards.
            HttpTransport helper = LoginScreen.getApp(screen).getHelper();
            helper.serverUrl = serverUrl;
            
            HttpResponse2 tempResponse = null;
            
            try {
            	
                tempResponse = helper.send(request);
                
                // Only a 200 with a non-blank body is parsed here; other responses are returned
                // untouched for onPostExecute to report.
                if ((tempResponse != null) && (tempResponse.statusCode == 200) && (!BaseContacts.isBlank(tempResponse.body))) {
                    String xmlString = tempResponse.body;
                    
                    String xmlVal[] = LoginScreen.getApp(screen).parseLoginXml(xmlString); 
                    // Only the authenticated-true answer changes local state; a false answer or
                    // any other parse result is left for onPostExecute.
                    if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("true")){
                        LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Success", "");
                        
                        LoginScreen.getUserSession(screen).save();
                        
                        LoginScreen.getApp(screen).clearLivebookData();
                        LoginScreen.getApp(screen).clearContacts();
                        LoginScreen.getApp(screen).resetLiveContacts();
                        LoginScreen.getApp(screen).makeAllPublic();

                        if (!LoginScreen.getApp(screen).getBlockedLuids().isEmpty()) {
                            LoginScreen.getApp(screen).removeBlockedAll(LoginScreen.getApp(screen).getBlockedLuids());
                        }

                        if (!LoginScreen.getApp(screen).getListedLuids().isEmpty()) {
                            LoginScreen.getApp(screen).removeListedAll(LoginScreen.getApp(screen).getListedLuids());
                        }
                        
                        // Unlike the social flow, the stored user name and password are the login
                        // screen's own sign-in id and password.
                        LoginScreen.getUserSession(screen).setUsername(LoginScreen.getGoogleId(screen));
                        LoginScreen.getUserSession(screen).setPassword(LoginScreen.getPassword(screen));
                        LoginScreen.getApp(screen).saveSyncPass();
                        LoginScreen.getApp(screen).broadcastSyncDone();
                        // Contacts are marked as not loaded here, whereas LoginSyncThread marks
                        // them loaded.
                        LoginScreen.getApp(screen).setContactsLoaded(false);
                        AccountUtils.addAccount(this.screen.getBaseContext(), LoginScreen.getUserSession(screen).getAccountName());
                        
                        //The settings follow the first entry of the server's answer.
                        String Settings[] = new String[xmlVal.length - 1];
                        // As in LoginSyncThread, index 0 is dropped and the remaining entries are
                        // applied as settings.
                        System.arraycopy(xmlVal, 1, Settings, 0, Settings.length);
                        LoginScreen.getApp(screen).applySettings(Settings);
                        
                        LoginScreen.getApp(screen).setPendingRefresh();
                        LoginScreen.getUserSession(screen).setLoggedIn(true);
                        LoginScreen.getApp(screen).saveOnBoardingDone();
                        LoginScreen.getUserSession(screen).setVerified(true);
                        LoginScreen.getApp(screen).saveLoginState();
                        
                        LoginScreen.getApp(screen).startBackgroundSync3();
                        LoginScreen.getApp(screen).startContactSync();
                        
                        LoginScreen.getApp(screen).setRegistrationPending(true);
                        LoginScreen.getApp(screen).saveFetchLiveUsers();
                        LoginScreen.getApp(screen).loadSyncPreferences();
                        LoginScreen.getApp(screen).broadcastSync();
                        
                    }                 
                }
            } catch (final MalformedURLException e) {
                // Exceptions are only printed; if send threw, tempResponse stays null and is
                // returned as such.
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return tempResponse;
        }
    }

    
    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground only ever returns an HttpResponse2 or null.
        HttpResponse2 tempResponse = (HttpResponse2) result;
        if ((tempResponse != null) && (tempResponse.statusCode == 200)) 
        {   
        String xmlString = tempResponse.body;
        if (!BaseContacts.isBlank(xmlString))
        {
        String xmlVal[] = LoginScreen.getApp(screen).parseLoginXml(xmlString); 
                
        if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("true"))
        {
            // The dialog is dismissed before the finishing check, and again after the branches.
            screen.dismissLoadingDialog();
            if(!screen.isFinishing())
            {
                screen.finish();
                screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
           
        }
        else if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("false"))
        {
            // A missing profile opens sign-up with SignUpFlag false and no OpenId extras, then
            // closes the login screen.
            LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Failure", "Profile does not exist");
            screen.dismissLoadingDialog();
            Intent signUp = new Intent(screen, SignUpScreen.class);
            signUp.putExtra("SignUpFlag", false);
            screen.startActivity(signUp);
            screen.finish();
            screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else{
            
            // Any other parsed answer shows its first entry as the dialog message and uses it as
            // the tracked label.
            LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Failure", xmlVal[0]);
            LoginScreen.showMessageDialog(screen, screen.getString(R.string.loginauth_fail), xmlVal[0]);
        }
        }
        else {
            // Reached only for a 200 with a blank body, so the label is "200".
            LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Failure", String.valueOf(tempResponse.statusCode));
            LoginScreen.showMessageDialog(
                    screen,
                    screen.getString(R.string.loginauth_fail),
                    screen.getString(R.string.internet_error)
            );
        }
        }
        else {
            LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Failure", screen.getString(R.string.internet_error));
            LoginScreen.showMessageDialog(
                    screen,
                    screen.getString(R.string.loginauth_fail),
                    screen.getString(R.string.internet_error)
            );
        }
        // Runs on every path, so the dialog is closed whatever the outcome.
        screen.dismissLoadingDialog();
        LoginScreen.setLastSyncTime(screen, SixDegreezApplication.getCurrentTime());
        
        // For example, a request time of 2000 and a current time of 2750 report 750 under
        // "LoginTime".
        if(LoginScreen.getRequestTime(screen) != 0L && LoginScreen.getLastSyncTime(screen) != 0L)
        {
            long loginTime = LoginScreen.getLastSyncTime(screen) - LoginScreen.getRequestTime(screen);
            LoginScreen.getApp(screen).trackEvent("CATEGORY_TIME", "LoginTime", "" + loginTime);
        }
        // Both timestamps are reset so a later attempt starts its measurement from zero.
        LoginScreen.setRequestTime(screen, 0L);
        LoginScreen.setLastSyncTime(screen, 0L);
    }

}
