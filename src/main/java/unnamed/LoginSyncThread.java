/*
 * Runs the social sign-in check off the main thread by asking the sync server whether a profile
 * exists for an address. When the server reports an authenticated profile, it resets local contact
 * data and stores a new login built from the returned phone number. When the answer instead
 * carries a verified vCard, it decodes and saves that. In every case it hands the raw response,
 * possibly null, to LoginResultRunnable on the UI thread, then tracks the elapsed login time and
 * clears the timing fields.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * One thread per attempt: a Thread cannot be started twice, so each new attempt needs a new
 * instance.
 */
public final class LoginSyncThread extends Thread
{
    /**
     * The login screen that started this thread.
     */
    LoginScreen screen;
    
    /**
     * The address sent after the command line; the stored login does not use it and comes from the
     * server's answer instead.
     */
    private String email;

    /**
     * Creates a new background thread that asks the server whether a profile
     * exists for the given address and signs the user in if it does.
     *
     * @param currentActivity The login screen that starts this thread.
     * @param email2          The address sent with the profile check.
     */
    public LoginSyncThread(final LoginScreen currentActivity, String email2) {
        this.screen = currentActivity;
        this.email = email2;
    }

    /**
     * Executes the log in and synchronization process in the background
     * thread.
     */
    @Override
    public final void run() {
        super.run();
        
        HttpResponse2 tempResponse = null;

        final String Url = this.screen.getResources().getString(R.string.sync_url).concat("/sync");
        // The body is the command name, a CRLF, then the address on the second line.
        String request = "DoesProfileExist\r\n" + email;

        final ServerUrl serverUrl = new ServerUrl(Url);
        // A new transport is created here rather than the application's shared one, and is pointed
        // at the sync URL before sending.
        HttpTransport helper = new HttpTransport();
        helper.serverUrl = serverUrl;
        
        try {
            // A malformed URL or I/O failure is only logged and leaves the response null, which
            // the UI runnable treats as a network error.
            tempResponse = helper.send(request);
            
        }
        catch (final MalformedURLException e) {
            Logger.error("Exception" + e.getMessage());
        }
        catch (final IOException e) {
            Logger.error("Exception" + e.getMessage());
        }

        if ((tempResponse != null) && (tempResponse.statusCode == 200) && (!BaseContacts.isBlank(tempResponse.body))) {
            String xmlString = tempResponse.body;
            
            String xmlVal[] = LoginScreen.getApp(screen).parseLoginXml(xmlString); 
            if(xmlVal[0].contains("Authenticated") && xmlVal[1].contains("true"))
            {
                LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Success", "");
                // The sixth entry of the parsed answer holds the phone number used below as both
                // user name and password source.
                String phnNumber = xmlVal[5];
                
                // The current user session is saved first, then livebook, contact and live-contact
                // data are cleared and everything is made public, all before the new credentials
                // are written.
                LoginScreen.getUserSession(screen).save();
                
                LoginScreen.getApp(screen).clearLivebookData();
                LoginScreen.getApp(screen).clearContacts();
                LoginScreen.getApp(screen).resetLiveContacts();
                LoginScreen.getApp(screen).makeAllPublic();

                // Blocked and listed ids are removed only when their lists are non-empty.
                if (!LoginScreen.getApp(screen).getBlockedLuids().isEmpty()) {
                    LoginScreen.getApp(screen).removeBlockedAll(LoginScreen.getApp(screen).getBlockedLuids());
                }

                if (!LoginScreen.getApp(screen).getListedLuids().isEmpty()) {
                    LoginScreen.getApp(screen).removeListedAll(LoginScreen.getApp(screen).getListedLuids());
                }

                LoginScreen.getUserSession(screen).setUsername(phnNumber);
                Base64Codec codec = new Base64Codec();
                // The password is the trimmed Base64Codec output for the phone number's bytes, so
                // it is fixed by the number alone.
                String encodedPassword= new String(codec.encode(phnNumber.getBytes())).trim();
                LoginScreen.getUserSession(screen).setPassword(encodedPassword);
                LoginScreen.getApp(screen).saveSyncPass();
                LoginScreen.getApp(screen).broadcastSyncDone();
                LoginScreen.getApp(screen).setContactsLoaded(true);
                AccountUtils.addAccount(screen.getBaseContext(), LoginScreen.getUserSession(screen).getAccountName());
                
                //The settings follow the first entry of the server's answer.
                String Settings[] = new String[xmlVal.length - 1];
                // Drops index 0, the authentication marker: a six-entry answer gives five
                // settings, copied from indexes 1 to 5.
                System.arraycopy(xmlVal, 1, Settings, 0, Settings.length);
                LoginScreen.getApp(screen).applySettings(Settings);
                
                // The logged-in, onboarding, verified and login-state flags are all set before the
                // background and contact syncs start.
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
            else if(!BaseContacts.isBlank(xmlVal[2])){
                
                LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "Login_Failure", "Verified Vcard exist");
                // The third entry is Base64 text; it is decoded and turned into a string in the
                // default charset before being stored as the verified vCard.
                byte[] buf = Base642.decode(xmlVal[2].getBytes());
                String str = new String(buf);
                LoginScreen.getUserSession(screen).setVerifiedVcard(str);
                LoginScreen.getApp(screen).saveProfileVcard();
                
            }
           
        }
            // Posted on every path, success or not, so every attempt ends in LoginResultRunnable,
            // which parses the body again rather than reusing this decision.
            screen.runOnUiThread(new LoginResultRunnable(LoginSyncThread.this, tempResponse));
            LoginScreen.setLastSyncTime(screen, SixDegreezApplication.getCurrentTime());
            
            // Both timestamps must be non-zero; for example, a request time of 1000 and a current
            // time of 3500 report 2500 under "LoginSocialTime".
            if(LoginScreen.getRequestTime(screen) != 0l && LoginScreen.getLastSyncTime(screen) != 0l)
            {
                long loginTime = LoginScreen.getLastSyncTime(screen)-LoginScreen.getRequestTime(screen);
                LoginScreen.getApp(screen).trackEvent("CATEGORY_TIME", "LoginSocialTime", "" + loginTime);
            }
            // Cleared after reporting so the next attempt does not reuse this start time.
            LoginScreen.setRequestTime(screen, 0l);
            LoginScreen.setLastSyncTime(screen, 0l);

    }
}
