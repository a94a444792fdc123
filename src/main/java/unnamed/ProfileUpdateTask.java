/*
 * Sends the onboarding profile to the server in the background and, on a usable reply, completes
 * onboarding and moves on to InviteScreen. The constructor builds the profile XML up front.
 * doInBackground sends it through the application's shared HttpTransport, and onPostExecute reads
 * the reply body on the UI thread.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import co.selbera.sixdegrees.android.InviteScreen;
import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ProfileUpdateTask extends AsyncTask {

    public ProfileUpdateTask(OnBoardingProfile onboardingprofile, String s, String s1)
    {
        super();
        OnBoardingProfile onboardingprofile1 = onboardingprofile;
        profile = onboardingprofile1;
        // The gender is read from the profile at construction, so a change made after that and
        // before execute is not sent.
        query = OnBoardingProfile.getApp(onboardingprofile1).buildProfileXml(s, OnBoardingProfile.getGender(onboardingprofile1), s1, 1);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return requestProfileUpdate();
    }

    protected final void onPostExecute(Object obj)
    {
        HttpResponse2 httpresponse = (HttpResponse2)obj;
        // A null response, which comes from a failed send, ends here with no message and no
        // navigation.
        if(httpresponse == null)
            return;
        String s = httpresponse.body;
        // An empty body is ignored. A body containing Warning is shown as an alert, and the user
        // stays on this screen.
        if(s.length() > 0)
        {
            if(s.contains("Warning"))
            {
                OnBoardingProfile.showAlertDialog(profile, "Warning", httpresponse.body);
            } else
            {
                if(!BaseContacts.isBlank(s))
                {
                    // Any other body is Base64-decoded using the platform default charset and
                    // stored as the user's first name, before the profile vcard is saved.
                    byte abyte0[] = Base642.decode(s.getBytes());
                    String s1 = new String(abyte0);
                    OnBoardingProfile.getUserInfo(profile).setFirstName(s1);
                    OnBoardingProfile.getApp(profile).saveProfileVcard();
                }
                OnBoardingProfile.getUserInfo(profile).setHasMutualContacts(true);
                OnBoardingProfile.getApp(profile).saveOnBoardingDone();
                OnBoardingProfile.getApp(profile).profileUpdated = true;
                OnBoardingProfile.getApp(profile).profileRefreshPending = true;
                Intent intent = new Intent(profile, InviteScreen.class);
                profile.startActivityForResult(intent, 300);
                profile.overridePendingTransition(0x7f040022, 0x7f040025);
                // finish removes the profile screen once InviteScreen has been started.
                profile.finish();
            }
        }
    }

    private OnBoardingProfile profile;
    private String query;

    private HttpResponse2 requestProfileUpdate()
    {
        HttpResponse2 httpresponse;
        httpresponse = null;
        // The request goes to the configured base URL plus /sync. The payload is the command line,
        // the trimmed user name, then :: and the trimmed query. For example, user " ann " with
        // query "<p/>" gives UpdateUserProfileNew\r\nann::<p/>.
        String s = profile.getResources().getString(0x7f080041).concat("/sync");
        StringBuilder stringbuilder = (new StringBuilder(String.valueOf("UpdateUserProfileNew\r\n"))).append(OnBoardingProfile.getUserInfo(profile).getUserName().trim());
        String s1 = (new String(query)).trim();
        String s2 = stringbuilder.append("::").append(s1).toString();
        ServerUrl serverurl = new ServerUrl(s);
        HttpTransport httpcommunicator = OnBoardingProfile.getApp(profile).getHelper();
        // This sets serverUrl on the transport the application hands out, which
        // StatusUpdatesThread also repoints, so the URL is set again before each send.
        httpcommunicator.serverUrl = serverurl;
        try {
            if (false) throw new MalformedURLException();
            httpresponse = httpcommunicator.send(s2);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpresponse;
    }
}
