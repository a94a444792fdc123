/*
 * Sends a sign-up request from a SignUpScreen and reacts to the server's answer. The constructor
 * builds the signup XML on the calling thread from the name, the screen's password, the device and
 * the type. doInBackground posts it to the default server's /sync path. On an authenticated reply
 * it clears local contact data, applies the returned settings, saves login state, starts syncing
 * and adds an account. onPostExecute then parses the same reply again on the UI thread, either
 * finishing the screen or showing a failure dialog, and finally records the elapsed sign-up time.
 */
package unnamed;

import android.os.AsyncTask;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Asynchronously sign up on a background thread.
 */
public final class SignUpTask extends AsyncTask {
    private SignUpScreen screen;
    /**
     * Signup XML built once in the constructor; a blank value makes the task skip the request.
     */
    private String payload;
    /**
     * Account type given at construction, stored on the session after a successful sign-up.
     */
    private String value;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendSignUp();
    }

    @Override
    protected final void onPostExecute(Object result) {
    	// Runs on the UI thread. The result is the HttpResponse2 from sendSignUp, or null, which
    	// dismisses the progress dialog and shows the failure message before the timing step.
    	HttpResponse2 signUpResposne = (HttpResponse2) result;
        if (signUpResposne != null) {
            String data = signUpResposne.body;
            String[] responseObj = null;
            if (!StringUtils.isBlank(data)) {
                responseObj = SignUpScreen.getApp(screen).parseLoginXml(data);
                // Success needs the first parsed entry to contain "Authenticated" and the second
                // to contain "true", the same test doInBackground uses.
                if (responseObj[0].contains("Authenticated") && responseObj[1].contains("true")) {
                    // dismiss progress dialog
                    screen.dismissProgressDialog();
                    // finish activity
                    if (!screen.isFinishing()) {
                        // Finishing is skipped when the screen is already finishing, and the fade
                        // applies only when it finishes here.
                        screen.finish();
                        screen.overridePendingTransition(R.anim.anim_fadein500, R.anim.anim_fadeout500);
                    }
                } else {
                    // dismiss progress dialog
                    screen.dismissProgressDialog();
                    // The first parsed entry is used as the failure reason in both the event and
                    // the dialog.
                    SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW",
                            "SignUp_Failure", responseObj[0]);
                    SignUpScreen.showMessageDialog(screen, screen.getString(R.string.value78),
                                    responseObj[0]);
                    // reset session token
                    SignUpScreen.getSession(screen).setSessionToken("");
                    // The cleared session token is persisted through saveProfileVcard.
                    SignUpScreen.getApp(screen).saveProfileVcard();
                }
            } else {
                // dismiss progress dialog
                screen.dismissProgressDialog();
                // A reply with a blank body is reported with the value124 message.
                SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "SignUp_Failure", screen.getString(R.string.value124));
                SignUpScreen.showMessageDialog(screen, screen.getString(R.string.value78), screen.getString(R.string.value124));
            }
        } else {
            // dismiss progress dialog
            screen.dismissProgressDialog();
            // A null response, from a blank payload or a failed send, shows the dialog without a
            // tracking event.
            SignUpScreen.showMessageDialog(screen, screen.getString(R.string.value78), screen.getString(R.string.value124));
        }
       // The end time is taken for every result, success or failure.
       SignUpScreen.setEndTime(screen, SignUpScreen.getApp(screen).getCurrentTime());
       // The event is sent only when both times are non-zero, so a run whose start time was never
       // set reports nothing.
       if (SignUpScreen.getStartTime(screen) != 0L && SignUpScreen.getEndTime(screen) != 0L) {
        	long timeDeltaInSecs = SignUpScreen.getEndTime(screen) - SignUpScreen.getStartTime(screen);
        	SignUpScreen.getApp(screen).trackEvent("CATEGORY_TIME",
        			"SignupTime", "" + timeDeltaInSecs);
        }
       // Both times are reset so the next attempt must set a fresh start time.
       SignUpScreen.setStartTime(screen, 0L);
       SignUpScreen.setEndTime(screen, 0L);
    }

    public SignUpTask(SignUpScreen s, String name, String device, String type) {
        screen = s;
        value = type;
        // Reads the password from the screen now, so later edits to the form do not change this
        // request.
        payload = SignUpScreen.getApp(s).buildSignupXml(name, SignUpScreen.getPassword(s), device, type);
    }

    private HttpResponse2 sendSignUp() {
    	HttpResponse2 response = null;

        // A blank payload skips the request and returns null, which onPostExecute reports as a
        // failure.
        if (!StringUtils.isBlank(payload)) {
            String url = screen.getResources().getString(R.string.default_server_uri);
            String signUpUrl = url + "/sync";
            // The request body is "ProfileSignup", a CRLF, then the payload trimmed of surrounding
            // whitespace.
            String forPost = new String(payload);
            // encode registration message
            String data = "ProfileSignup" + "\r\n" + forPost.trim();
            ServerUrl signUpUri = new ServerUrl(signUpUrl);
            // The target URL is set on the client returned by getHelper before sending.
            HttpClient2 client = SignUpScreen.getApp(screen).getHelper();
            client.serverUrl = signUpUri;
            try {
                // If send throws, response stays null and the catch blocks below only print the
                // trace.
                response = client.send(data);

                if (response != null) {
                    String responseBody = response.body;
                    if (!StringUtils.isBlank(responseBody)) {
                        // parse login and settings
                        String[] settings = SignUpScreen.getApp(screen).parseLoginXml(responseBody);
                        // Nothing local changes unless the reply is authenticated with "true" in
                        // the second entry.
                        if (settings[0].contains("Authenticated")
                                && settings[1].contains("true")) {
                            // clear registration pending
                            SignUpScreen.getSession(screen).clearRegistrationPending();
                            // clear local contact data
                            SignUpScreen.getApp(screen).clearLivebookData();
                            SignUpScreen.getApp(screen).clearContacts();
                            SignUpScreen.getApp(screen).resetLiveContacts();
                            SignUpScreen.getApp(screen).makeAllPublic();
                            // The bulk removals run only when the blocked or listed collections
                            // are non-empty.
                            if (!SignUpScreen.getApp(screen).getBlockedLuids().isEmpty())
                                SignUpScreen.getApp(screen).removeBlockedAll(SignUpScreen.getApp(screen).getBlockedLuids());
                            if (!SignUpScreen.getApp(screen).getListedLuids().isEmpty())
                                SignUpScreen.getApp(screen).removeListedAll(SignUpScreen.getApp(screen).getListedLuids());
                            SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW",
                                        "SignUp_Success", "");
                            //apply settings
                            String[] sets = new String[settings.length - 1];
                            System.arraycopy(settings, 1, sets, 0, sets.length);
                            SignUpScreen.getApp(screen).applySettingsWithReset(sets, Boolean.valueOf(false));
                            // save login state and start sync
                            if (!StringUtils.isBlank(SignUpScreen.getSession(screen).getSessionToken())) {
                                SignUpScreen.getSession(screen).setLoggedIn(true);
                                SignUpScreen.getApp(screen).saveLoginState();
                                SignUpScreen.getSession(screen).setOnBoardingDone(true);
                                SignUpScreen.getApp(screen).saveOnBoardingDone();
                                SignUpScreen.getSession(screen).setProfileLinked(true);
                                SignUpScreen.getApp(screen).saveProfileVcard();
                                
                                // The password the form sent is stored for every sign-up; with no
                                // registration code registration stops pending, otherwise it stays pending.
                                SignUpScreen.getSession(screen).setAccountType(value);
                                // Registration pending is cleared when getOpenId is blank and set
                                // to true when it holds text.
                                if (StringUtils.isBlank(SignUpScreen.getOpenId(screen))) {
                                 	SignUpScreen.getApp(screen).setRegistrationPending(false);
                                } else {
                                	SignUpScreen.getApp(screen).setRegistrationPending(true);
                                }
                                
                                SignUpScreen.getApp(screen).saveSyncPass();
                                SignUpScreen.getApp(screen).setPendingRefresh();
                                // Both flags are set before the background and contact syncs are
                                // started.
                                SignUpScreen.getApp(screen).syncRequested = true;
                                SignUpScreen.getApp(screen).contactsChanged = true;
                                SignUpScreen.getApp(screen).startBackgroundSync3();
                                SignUpScreen.getApp(screen).startContactSync();
                                
                                // The account is added under the session's account name, and then
                                // sync preferences are loaded and a sync broadcast is sent.
                                AccountUtils.addAccount(screen.getBaseContext(), SignUpScreen.getSession(screen).getAccountName());
                                SignUpScreen.getApp(screen).loadSyncPreferences();
                                SignUpScreen.getApp(screen).broadcastSync();
                            }
                        }
                    }
                }
            } catch (MalformedURLException e1) {
                // MalformedURLException is a subclass of IOException, so it has to be caught
                // first.
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
