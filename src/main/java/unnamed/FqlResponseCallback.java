/*
 * Turns the response of a profile query into the string rows that FriendPickerFragment's adapter
 * shows. It clears friendNames, appends one row per entry in the response's "data" array and hands
 * the list to the adapter. Then it posts ListRefreshRunnable to the UI thread, which redraws the
 * list and hides the progress dialog.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

final class FqlResponseCallback implements Request.Callback {
    /**
     * Package-visible so that ListRefreshRunnable can reach the adapter and progress dialog
     * through this callback.
     */
    FriendPickerFragment fragment;

    FqlResponseCallback(FriendPickerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCompleted(Response response) {
        if (response != null) {
            // Clearing first means a response with no graph object, or one that fails to parse,
            // leaves an empty list rather than the previous results.
            fragment.friendNames.clear();
            GraphObject graphObject = response.getGraphObject();
            if (graphObject != null) {
                JSONObject jSONObject = graphObject.getInnerJSONObject();
                try {
                    // getJSONArray throws if "data" is missing or is not an array, and the catch
                    // below handles that.
                    JSONArray dataArray = jSONObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) dataArray.get(i);
                            String id = "";
                            String name = "";
                            String pic_square = "";
                            String url = "";
                            String username;
                            // JSONObject.opt returns null for a missing key, so a row lacking a
                            // key keeps the empty default for that field.
                            if (dataObject.opt("id") != null) {
                                id = dataObject.opt("id").toString();
                            }
                            if (dataObject.opt("name") != null) {
                                name = dataObject.opt("name").toString();
                            }
                            if (dataObject.opt("pic_square") != null) {
                                pic_square = dataObject.opt("pic_square").toString();
                            }
                            if (dataObject.opt("url") != null) {
                                url = dataObject.opt("url").toString();
                            }
                            if (dataObject.opt("username") != null) {
                                username = dataObject.opt("username").toString();
                            } else {
                                username = "";
                            }
                            // Profile picture check for this id, taken from the application. Its
                            // boolean ends up as the last field of the row.
                            boolean picPresent = fragment.app.checkProfilePicSilhouette(id);
                            // A profile without a username shows its name in that field instead.
                            if (StringUtils.isEmpty(username)) {
                                username = name;
                            }
                            // Builds one row with fields joined by "::". For example: id 42, name
                            // Ann Lee, picture p, url u and username annlee with a picture present
                            // give "42::Ann Lee::p::u::annlee::true".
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
                    // Any exception ends the loop. Rows added before it stay in the list.
                    Logger.error(e.getMessage());
                }
            }

            // Runs for any non-null response, so the adapter gets the list even when it is empty.
            fragment.adapter.setProfiles(fragment.friendNames);

        }
        // The refresh touches views, so it is posted to the UI thread. It is skipped once the
        // fragment is detached. For a null response it still runs, which also hides the progress
        // dialog.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ListRefreshRunnable(FqlResponseCallback.this));
        }
    }
}
