/*
 * Background thread that asks the sync server whether a profile exists for an e-mail, then applies
 * the answer to the SocialProfileScreen's prefs and application. parseLoginXml splits the body
 * into positional fields. An authenticated true answer performs a full local login, a non-blank
 * field 2 stores the existing profile vCard, and an authenticated false answer records that no
 * profile exists. A success or failure runnable is posted to the UI thread to hide the progress,
 * and the time since the screen's start time is reported before both timestamps are cleared.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.SocialProfileScreen;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ProfileExistenceThread2 extends Thread {
    SocialProfileScreen screen;
    private String email;

    public ProfileExistenceThread2(SocialProfileScreen profilescreen,
            String s) {
        super();
        screen = profilescreen;
        email = s;
    }

    @Override
    public final void run() {
        super.run();
        String actionName = screen.getResources().getString(R.string.server_url)
                + "/sync";
        // The request is the command line followed by the raw e-mail, with no encoding.
        String requestString = "DoesProfileExist\r\n" + email;
        HttpResponse2 httpresponse = null;
        ServerUrl url = new ServerUrl(actionName);
        HttpTransport transport = new HttpTransport();
        transport.serverUrl = url;
        try {
            httpresponse = transport.send(requestString);
        } catch (MalformedURLException malformedurlexception) {
            Logger.error("Exception" + malformedurlexception.getMessage());
        } catch (IOException ioexception) {
            Logger.error("Exception" + ioexception.getMessage());
        }
        // Transport exceptions leave the response null, so control falls through to the failure
        // runnable.
        if (httpresponse != null && httpresponse.statusCode == 200) {
            try {
                String content = httpresponse.body;
                if (!BaseContacts.isBlank(content)) {
                    String parser[] = SocialProfileScreen
                            .getApp(screen).parseLoginXml(content);
                    // Branch order matters: the login branch is tried first. A non-blank field 2
                    // is used only when login fails, and the no-profile branch is reached only
                    // when field 2 is blank.
                    if (parser[0].contains("Authenticated")
                            && parser[1].contains("true")) {
                        String sessionToken = parser[5];
                        // Prefs, livebook data, contacts, live contacts, and blocked and listed
                        // entries are cleared before the new session token is stored, so data from
                        // an earlier account does not carry into this login.
                        SocialProfileScreen.getPrefs(screen).reset();
                        SocialProfileScreen.getApp(screen).clearLivebookData();
                        SocialProfileScreen.getApp(screen).clearContacts();
                        SocialProfileScreen.getApp(screen).resetLiveContacts();
                        SocialProfileScreen.getApp(screen).makeAllPublic();
                        if (!SocialProfileScreen.getApp(screen).getBlockedLuids()
                                .isEmpty()) {
                            SocialProfileScreen.getApp(screen).removeBlockedAll(
                                    SocialProfileScreen.getApp(screen)
                                            .getBlockedLuids());
                        }
                        if (!SocialProfileScreen.getApp(screen).getListedLuids()
                                .isEmpty()) {
                            SocialProfileScreen.getApp(screen).removeListedAll(
                                    SocialProfileScreen.getApp(screen)
                                            .getListedLuids());
                        }
                        SocialProfileScreen.getPrefs(screen).setSessionToken(sessionToken);
                        // Prefs keep both the raw token and its Base64Codec form with surrounding
                        // whitespace trimmed.
                        byte bytes[] = sessionToken.getBytes();
                        Base64Codec encodemanager = new Base64Codec();
                        byte byteTmp[] = encodemanager.encode(bytes);
                        String sessionToken2 = new String(byteTmp);
                        sessionToken2 = sessionToken2.trim();
                        SocialProfileScreen.getPrefs(screen).setEncodedToken(sessionToken2);
                        SocialProfileScreen.getApp(screen).saveSyncPass();
                        SocialProfileScreen.getApp(screen).updateAccount();
                        // Settings drops field 0; a parser result of 7 entries yields 6 settings,
                        // parser[1] to parser[6].
                        String Settings[] = new String[parser.length - 1];
                        System.arraycopy(parser, 1, Settings, 0,
                                Settings.length);
                        SocialProfileScreen.getApp(screen).applySettings(Settings);
                        SocialProfileScreen.getPrefs(screen).setLoggedIn(true);
                        SocialProfileScreen.getPrefs(screen).setVerified(true);
                        SocialProfileScreen.getApp(screen).saveProfileVcard();
                        SocialProfileScreen.getApp(screen)
                                .setRegistrationPending(true);
                        // The device account is added last, after the logged-in and verified flags
                        // are set.
                        AccountUtils.addAccount(screen.getBaseContext(),
                                SocialProfileScreen.getPrefs(screen).getUserName());
                    } else if (!BaseContacts.isBlank(parser[2])) {
                        SocialProfileScreen.setProfileExists(screen, Boolean.valueOf(true));
                        byte bytes[] = parser[2].getBytes();
                        // Field 2 is Base64 text, decoded by Base642 into the vCard string.
                        byte byteTmp[] = Base642.decode(bytes);
                        String profileString = new String(byteTmp);
                        SocialProfileScreen.getPrefs(screen).setProfileVcard(profileString);
                        SocialProfileScreen.getApp(screen).saveProfileVcard();
                    } else if (parser[0].contains("Authenticated")
                            && parser[1].contains("false")) {
                        SocialProfileScreen.setProfileExists(screen, Boolean.valueOf(false));
                    }
                }
                // An exception anywhere in the parsing jumps to the catch, and this success
                // runnable is then not posted.
                screen.runOnUiThread(new ProfileRefreshOnSuccess(this));
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        } else {
            screen.runOnUiThread(new ProfileRefreshOnFailure(this));
        }
        // Record the time spent on the screen, then reset both timestamps
        SocialProfileScreen socialprofilescreen = screen;
        SocialProfileScreen.getApp(screen);
        SocialProfileScreen.setSyncTime(socialprofilescreen,
                SixDegreezApplication.getCurrentTime());
        // Time is reported only when both timestamps are non-zero; for example, start 1000 and
        // sync 4000 report "3000".
        if (SocialProfileScreen.getStartTime(screen) != 0L
                && SocialProfileScreen.getSyncTime(screen) != 0L) {
            long spent = SocialProfileScreen.getSyncTime(screen)
                    - SocialProfileScreen.getStartTime(screen);
            SocialProfileScreen.getApp(screen).trackEvent("CATEGORY_TIME",
                    "SocialTime", (new StringBuilder()).append(spent)
                            .toString());
        }
        // Resetting both to zero keeps a later run from measuring against a stale start time.
        SocialProfileScreen.resetStartTime(screen, 0L);
        SocialProfileScreen.setSyncTime(screen, 0L);
    }
}
