/*
 * Handles a Facebook request response whose "data" array lists friends. It turns each entry into a
 * SocialProfileData, marks whether its picture is a silhouette, and passes each one to
 * updateFacebookInfo under the key given at construction. A null response, a missing graph object
 * or an empty array does nothing, and any parsing error is logged.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FriendsCallback implements Request.Callback {
    private SixDegreezApplication app;
    /**
     * Passed unchanged as the first argument of every updateFacebookInfo call.
     */
    private final String key;

    public FriendsCallback(SixDegreezApplication application, String username) {
        app = application;
        key = username;
    }

    @Override
    public final void onCompleted(Response response) {
        if (response != null) {
            GraphObject responseObj = response.getGraphObject();
            if (responseObj != null) {
                JSONObject data = responseObj.getInnerJSONObject();
                try {
                    // A missing "data" array throws here; the catch below logs it and no profile
                    // is updated.
                    JSONArray friends = data.getJSONArray("data");
                    int length = friends.length();
                    if (length > 0) {
                        JSONObject jsonObj;
                        SocialProfileData socialData;
                        // Entries are collected first and sent afterwards, so an error while
                        // parsing any entry means no update is made.
                        Map<String, SocialProfileData> infoMap = new HashMap<String, SocialProfileData>();
                        for (int i = 0; i < friends.length(); i++) {
                            socialData = new SocialProfileData();
                            jsonObj = (JSONObject) friends.get(i);
                            // Only fields present in the entry are set; absent ones stay unset on
                            // the SocialProfileData.
                            if (jsonObj.opt("uid") != null)
                                socialData.setUid(jsonObj.get("uid").toString());
                            if (jsonObj.opt("name") != null)
                                socialData.setName(jsonObj.get("name").toString());
                            if (jsonObj.opt("profile_url") != null)
                                socialData.setProfileUrl(jsonObj.get("profile_url").toString());
                            if (jsonObj.opt("username") != null)
                                socialData.setUsername(jsonObj.get("username").toString());
                            // Uses the uid parsed just above, which may still be unset if the
                            // entry had no "uid".
                            socialData.setSilhouette(app.checkProfilePicSilhouette(socialData.getUid()));
                            // Keyed by username, so two entries with the same username keep only
                            // the later one, and entries without a username share the null key.
                            infoMap.put(socialData.getUsername(), socialData);
                        }
                        for (String k : infoMap.keySet()) {
                            // The null-username entry is skipped here, so friends without a
                            // username are never passed on.
                            if (k != null) {
                                socialData = infoMap.get(k);
                                if (socialData != null)
                                    app.updateFacebookInfo(key, socialData);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only the message is logged; updates already made in the loop above are kept.
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
