/*
 * Searches profiles for a contact and lists the matches so one can be confirmed. It reads the
 * contact's name and id from its arguments and fills the search field with the name. It binds a
 * profile adapter to the shared friendNames list and ensures an SDK session exists: an open
 * session starts the name query on a background thread right away, while other states open the
 * session through statusCallback. The search button runs the same kind of query with the field's
 * text. Both paths feed FqlResponseCallback, which refills friendNames and then hides the progress
 * dialog shown here.
 */
package unnamed;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.utils.CustomEditText;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;

import java.util.ArrayList;

public class FriendPickerFragment extends Fragment implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * The host activity, which must implement Refreshable. It is told to refresh when the home
     * button is pressed.
     */
    Refreshable listener;

    private LoadingDialog progressDialog;

    private ListView myList;
    private Button searchButton;

    FacebookProfileAdapter adapter;
    /**
     * Shared with the adapter and FqlResponseCallback, which clears and refills this same list
     * object.
     */
    ArrayList<String> friendNames = new ArrayList<String>();

    /**
     * Receives session state changes when this fragment opens the session itself.
     */
    private Session.StatusCallback statusCallback = new SessionCallback(this);

    SixDegreezApplication app;
    CustomEditText searchField;
    AppPreferences contactStore;

    /**
     * Defaults to empty, but arguments can replace it with null when the key is absent.
     * onCreateView handles that null case for the search field.
     */
    String contactName = "";
    String personId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields keep their empty defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactName = bundle.getString("CONTACTNAME");
            personId = bundle.getString("CONTACT_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails here, at attach time, if the activity does not implement Refreshable.
            // It is rethrown with the activity in the message.
            listener = (Refreshable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnFacebookPickerListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.need_friend_picker, container, false);

        app = (SixDegreezApplication) getActivity().getApplication();
        contactStore = app.getSessionHelper();

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.edit_profile));

        myList = (ListView) view.findViewById(R.id.fbProfilesList);
        searchField = (CustomEditText) view.findViewById(R.id.proflesFindText);

        searchButton = (Button) view.findViewById(R.id.proflesSearchButton);

        // A null name from the arguments is shown as an empty field.
        if (contactName == null) {
            searchField.setText("");
        } else {
            searchField.setText(contactName);
        }

        // The adapter is given the same list that the query callback later refills.
        adapter = new FacebookProfileAdapter(this, app, friendNames);
        myList.setAdapter(adapter);

        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        Session session = Session.getActiveSession();

        // Four paths. An open session starts the query thread. An existing session that is neither
        // open nor closed is opened for read. An existing closed session does nothing. With no
        // active session, a new one is created and opened.
        if (session != null) {
            if (session.isOpened()) {
                showProgress();
                Thread fqlThread = new Thread(new FriendQueryRunnable(FriendPickerFragment.this));
                fqlThread.start();
            } else {
                // Reached when the session is not open, so the check effectively asks whether it
                // is still unclosed.
                if ((!session.isOpened()) && (!session.isClosed())) {
                    session.openForRead(new Session.OpenRequest(getActivity()).setCallback(statusCallback).setPermissions(app.getScopes()));
                }
            }
        } else {
            showProgress();
            session = new Session(getActivity());
            // A session that is neither opened nor closed is opened for read with the app's
            // scopes. Otherwise the SDK's openActiveSession is used with its login UI allowed.
            if ((!session.isOpened()) && (!session.isClosed())) {
                session.openForRead(new Session.OpenRequest(getActivity()).setCallback(statusCallback).setPermissions(app.getScopes()));
            } else {
                Session.openActiveSession(getActivity(), true, statusCallback);
            }
        }

        // Each click starts a new search thread via SearchClickListener.
        searchButton.setOnClickListener(new SearchClickListener(FriendPickerFragment.this));
        // Needed for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home asks the host to refresh and consumes the item. Other items go to the default
        // handling.
        boolean gotSelection = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                listener.refresh();
                gotSelection = true;
                break;
            default:
                gotSelection = super.onOptionsItemSelected(item);
                break;
        }
        return gotSelection;
    }

    /**
     * Shows a yes/no dialog for one profile. Yes passes the profile's details to
     * ConfirmProfileClickListener; no goes to TagClickListener2. The third button is left empty,
     * and nothing is shown once the fragment is detached.
     */
    static void showProfileDialog(FriendPickerFragment fragment, String title, String message, String profileId,
            String name, String pictureUrl, String profileUrl, String username, Boolean picturePresent) {
        TagClickListener2 cancelListener = new TagClickListener2(fragment);
        ConfirmProfileClickListener confirmListener = new ConfirmProfileClickListener(fragment, profileId, name, pictureUrl,
                username, picturePresent);
        if (fragment.getActivity() != null) {
            new ThreeButtonDialog(fragment.getActivity(), title, message, fragment.getResources().getString(R.string.yes),
                    confirmListener, fragment.getResources().getString(R.string.no), cancelListener, null, null).show();
        }
    }

    /**
     * Shows the loading dialog while the host activity exists and is not finishing.
     */
    public final void showProgress() {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(getActivity());
            }
            if (!getActivity().isFinishing()) {
                // The dialog returned by show replaces the reference that hideProgress later
                // dismisses.
                progressDialog = LoadingDialog.show(getActivity(), "", "");
            }
        }
    }

    /**
     * Dismisses only a dialog that is actually showing in a live activity. The reference is
     * cleared in every case, so the next showProgress starts fresh.
     */
    public final void hideProgress() {
        if ((getActivity() != null) && (!getActivity().isFinishing()) && (progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView ov, Gesture gesture) {
        // The gesture library is loaded from the raw resource on every gesture.
        GestureLibrary library = GestureLibraries.fromRawResource(getActivity(), R.raw.gestures);
        library.load();
        ArrayList<Prediction> predictions = library.recognize(gesture);
        for (Prediction prediction : predictions) {
            // Only predictions named "right" with a score above 1.0 switch the host activity to
            // page 0. Several matching predictions call selectPage once each.
            if (prediction.score > 1.0D) {
                if (prediction.name.equals("right")) {
                    ((AggregatedContact) getActivity()).selectPage(0);
                }
            }
        }
    }
}
