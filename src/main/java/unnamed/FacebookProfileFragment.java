/*
 * Shows a Facebook profile page inside an embedded HTML5 web view in a support-library fragment.
 * onCreate reads the profile address from the "_FBPROFILE" argument and creates the web view,
 * restoring any saved state. onCreateView then attaches the web view and sets up the action bar.
 * It either loads the page using the active session's access token or starts a Facebook login
 * through FacebookLoginCallback. The host activity must implement NavigationListener, whose
 * navigateUp is called by both the home button and a recognised "right" gesture.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.utils.HTML5WebView;

import com.facebook.Session;

import java.util.ArrayList;

public class FacebookProfileFragment extends Fragment implements GestureOverlayView.OnGesturePerformedListener {
	SixDegreezApplication app = null;
	HTML5WebView webView = null;
	String profileUrl = null;
	AppSettings user = null;
	/**
	 * Set in onAttach, so it is null until the fragment is attached.
	 */
	private NavigationListener listener = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Passed to both login paths in onCreateView, so both report back to the same callback.
	 */
	private Session.StatusCallback sessionCallback = new FacebookLoginCallback(this);

	/**
	 * Reuses one dialog reference. The instance built here is replaced by the one showDialog
	 * returns, and nothing happens while the activity is finishing or the dialog is already
	 * showing.
	 */
	private void showProgress() {
		if(null != getActivity()) {
			if (null == progressDialog) {
				progressDialog = new LoadingDialog(getActivity());
			}
			if (!getActivity().isFinishing() && !progressDialog.isShowing()) {
				progressDialog = LoadingDialog.showDialog(getActivity(), "", "");
			}
		}
	}

	public final void hideProgress() {
		if(null != getActivity() && !getActivity().isFinishing()) {
			if(null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// Cleared even when the activity is gone, so the next showProgress starts from a fresh
		// dialog.
		progressDialog = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the web view state in the same bundle that onCreate later passes to restoreState;
		// this relies on onCreate having created the web view.
		webView.saveState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            listener = (NavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFacebookWebViewListener");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the activity's Application to be a SixDegreezApplication, otherwise the cast
		// throws.
		this.app = (SixDegreezApplication) getActivity().getApplication();
		this.user = app.getSessionHelper();
		Bundle bundle = this.getArguments();
		if(null != bundle) {
			// Stays null when there are no arguments, yet onCreateView calls contains on it
			// whenever a session is active.
			this.profileUrl = bundle.getString("_FBPROFILE");
		}
		if(null == progressDialog) {
			progressDialog = new LoadingDialog(getActivity());
		}
		// Created once per fragment instance rather than per view, so a saved state can be
		// restored into it before any view exists.
		webView = new HTML5WebView(getActivity());
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		webView.stopLoading();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreateView arrives here; it is consumed by returning true, and
		// all other items fall through to super.
		case android.R.id.home:
			listener.navigateUp();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fb_facebook_fragment, container, false);
		((LinearLayout) view.findViewById(R.id.webLayout)).addView(webView.getRootLayout());
		// Requires the host to be an ActionBarActivity.
		final ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.profile_open_title));
		showProgress();
		Session session = Session.getActiveSession();
		if (null != session) {
			// Only an address without an "?id=" query gets "/?access_token=" plus the token
			// appended; an "?id=" address is loaded without the token.
			if (!profileUrl.contains("?id=")) {
				profileUrl += "/?access_token=" + session.getAccessToken();
			}
			// Load the mobile version of the page
			profileUrl = profileUrl.replaceFirst("www", "m");
			webView.loadUrl(profileUrl);
		} else {
			// Has no visible effect if the dialog from the earlier call is still showing.
			showProgress();
			session = new Session(getActivity());
			// A new session that is neither opened nor closed asks for read permissions with the
			// application's scopes; otherwise the active session is opened with the login UI
			// allowed.
			if ((!session.isOpened()) && (!session.isClosed())) {
				session.openForRead(new Session.OpenRequest(getActivity()).setCallback(sessionCallback).setPermissions(SixDegreezApplication.getScopes()));
			} else {
				Session.openActiveSession(getActivity(), true, sessionCallback);
			}
		}
		webView.setWebViewClient(new FacebookPageWebViewClient(this));
        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// The gesture library is loaded from the raw resource again on every gesture.
		GestureLibrary lib = GestureLibraries.fromRawResource(getActivity(), R.raw.gestures);
		lib.load();
		ArrayList<Prediction> predictions = lib.recognize(gesture);
		for (Prediction prediction : predictions) {
			// Every "right" prediction scoring above 1.0 calls navigateUp, so a list holding
			// several such entries calls it more than once.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					listener.navigateUp();
				}
			}
		}
	}
}
