/*
 * Sets or clears the private mark on the selected contacts. It tells the server first and changes
 * local state only when the server agrees. doInBackground builds a CRLF-separated payload of
 * credentials, the Android id, the filtered raw contact ids and the add flag. It encodes the
 * payload and posts it through the application's shared HttpTransport to the /sync path. A reply
 * body of true updates the app's private marks and the fragment's menu. onPostExecute hides
 * progress and, on a 200 response, clears the selection.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

final class SyncContactsTask2 extends AsyncTask {

    private ContactsFragment2 fragment;

    @Override
    protected final Object doInBackground(Object... params) {
        HttpResponse2 response = syncContacts();
        return response;
    }

    @Override
    protected final void onPostExecute(Object result) {
        HttpResponse2 response = (HttpResponse2) result;
        this.fragment.hideProgress();
        // The selection is cleared on any 200 reply, even when the server body was not true.
        if (response != null && response.statusCode == 200) {
            try {
                ContactsListFragment listFragment = (ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (listFragment != null) {
                    listFragment.clearSelectedIds();
                }
                fragment.removeSelectedContacts();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * add set to true marks the selected contacts private, and false clears the mark. The ids are
     * read later, in the background, not here.
     */
    public SyncContactsTask2(ContactsFragment2 fragment, boolean add) {
        this.fragment = fragment;
        this.ids = "";
        this.add = add;
    }

    private HttpResponse2 syncContacts() {
        HttpResponse2 responseObj = null;

        if (add) {
            // Both branches build ids from a cloned copy of the selection, so the joined ids come
            // from a fixed snapshot.
            @SuppressWarnings("unchecked")
            ArrayList<String> contactIds = (ArrayList<String>) ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds().clone();

            if (contactIds != null && contactIds.size() > 0) {
                ids = TextUtils.join(",", SixDegreezApplication.filterRawContactIds(contactIds));
            }
        } else {
            @SuppressWarnings("unchecked")
            ArrayList<String> contactIds = (ArrayList<String>) ((ContactsListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).getSelectedIds().clone();

            if (contactIds != null && contactIds.size() > 0) {
                ids = TextUtils.join(",", SixDegreezApplication.filterRawContactIds(contactIds));
            }

        }

        // When the selection is empty, ids keeps its empty starting value. No request is then
        // made, and the returned null is treated as a failure in onPostExecute.
        if (!StringUtils.isBlank(ids)) {

            Resources resources = fragment.getResources();
            String serverUrl;
            String dataToSend;
            HttpTransport httpTransport;

            String responseData;
            serverUrl = resources.getString(R.string.server_url).concat("/sync");
            int androidVersion = Build.VERSION.SDK_INT;
            // Each line holds one value, in this order: username, password, Android id, ids such
            // as 4,7, and finally true or false for add.
            dataToSend = "UserName:" + fragment.settings.getUsername() + "\r\nPassword:" + fragment.settings.getPassword() + "\r\n" + fragment.app.getAndroidId() + "\r\n" + ids + "\r\n" + add;

            // API level 8 and later use Base64Codec, and older levels use LegacyEncoder. Either
            // way, the EnableContactPrivacy line is put in front of the result.
            if (androidVersion >= 8) {

                Base64Codec codec = new Base64Codec();
                byte[] encoded = codec.encode(dataToSend.getBytes());
                String encodedString = new String(encoded);
                responseData = "EnableContactPrivacy\r\n" + encodedString;
            } else {
                LegacyEncoder encoder = new LegacyEncoder();
                byte[] encoded = encoder.encode(dataToSend.getBytes());
                String encodedString = new String(encoded);
                responseData = "EnableContactPrivacy\r\n" + encodedString;
            }

            ServerUrl sUrl = new ServerUrl(serverUrl);
            // The application's shared transport is reused, so its stored cookie carries over. Its
            // serverUrl is replaced with the /sync address.
            httpTransport = fragment.app.getHelper();
            httpTransport.serverUrl = sUrl;
            try {
                responseObj = httpTransport.send(responseData);
            } catch (MalformedURLException malformed) {
                Logger.error("Exception" + malformed.getMessage());
            } catch (IOException iex) {
                Logger.error("Exception" + iex.getMessage());
            }
            if (responseObj != null && responseObj.statusCode == 200) {
                try {
                    String responseObjString = responseObj.body;
                    // Local state changes only when the body equals true, ignoring case.
                    if (!StringUtils.isBlank(responseObjString) && responseObjString.equalsIgnoreCase("true")) {
                        if (add) {
                            // A comma means several ids, which are handled in one batch call. A
                            // single id is changed only when its current mark differs, so adding
                            // id 4 when it is already private does nothing.
                            if (ids.contains(",")) {
                                fragment.app.setPrivateBatch(ids, true);
                            } else if (!fragment.app.isPrivate(ids)) {
                                fragment.app.setPrivate(ids, true);
                            }
                            fragment.toggleMenu(false);
                        } else {
                            if (ids.contains(",")) {
                                fragment.app.setPrivateBatch(ids, false);
                            } else if (fragment.app.isPrivate(ids)) {
                                fragment.app.setPrivate(ids, false);
                            }
                            fragment.toggleMenu(true);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
        return responseObj;
    }

    private String ids = "";
    private boolean add = true;
}
