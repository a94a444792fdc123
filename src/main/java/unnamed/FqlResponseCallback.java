package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the FQL reply into "::"-separated rows in friendNames, then refreshes the list on the UI
 * thread.
 */
final class FqlResponseCallback implements Request.Callback {
    FriendPickerFragment fragment;

    FqlResponseCallback(FriendPickerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCompleted(Response response) {
        if (response != null) {
            // Any non-null response clears the list, so an empty or failed result also removes
            // earlier rows.
            fragment.friendNames.clear();
            GraphObject graphObject = response.getGraphObject();
            if (graphObject != null) {
                JSONObject jSONObject = graphObject.getInnerJSONObject();
                try {
                    JSONArray dataArray = jSONObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) dataArray.get(i);
                            String id = "";
                            String name = "";
                            String pic_square = "";
                            String url = "";
                            String username;
                            // JSONObject.get throws on a missing key rather than returning null. A
                            // row lacking any key therefore ends the loop through the catch, and
                            // rows added before it are kept.
                            if (dataObject.get("id") != null) {
                                id = dataObject.get("id").toString();
                            }
                            if (dataObject.get("name") != null) {
                                name = dataObject.get("name").toString();
                            }
                            if (dataObject.get("pic_square") != null) {
                                pic_square = dataObject.get("pic_square").toString();
                            }
                            if (dataObject.get("url") != null) {
                                url = dataObject.get("url").toString();
                            }
                            if (dataObject.get("username") != null) {
                                username = dataObject.get("username").toString();
                            } else {
                                username = "";
                            }
                            boolean picPresent = fragment.app.checkProfilePicSilhouette(id);
                            // An empty username falls back to the display name.
                            if (StringUtils.isEmpty(username)) {
                                username = name;
                            }
                            // The row layout is id::name::pic::url::username::picPresent, e.g.
                            // "42::Ann Lee::p.jpg::u::Ann Lee::true".
                            fragment.friendNames.add(new StringBuilder(String.valueOf(id))
                                .append("::")
                                .append(name)
                                .append("::")
                                .append(pic_square)
                                .append("::")
                                .append(url)
                                .append("::")
                                .append(username)
                                .append("::")
                                .append(picPresent)
                                .toString());
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the adapter still receives whatever rows were
                    // added.
                    Logger.error(e.getMessage());
                }
            }

            // This runs on the callback's thread; the redraw itself is posted to the UI thread
            // below.
            fragment.adapter.setProfiles(fragment.friendNames);

        }
        // A detached fragment gets no refresh, and its progress dialog is left as it is.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ListRefreshRunnable(FqlResponseCallback.this));
        }
    }
}
