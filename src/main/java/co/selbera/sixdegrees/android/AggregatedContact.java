/*
 * Builds a contact screen from fragments kept in a list and switches among them by posting
 * runnables through a Handler. The list holds a contact detail fragment when a profile flag, UUID
 * or contact id is given, then always the friend picker and the Facebook profile. Type codes 0, 1
 * and 2 (live view, picker, Facebook view) are read from fragment tags and decide what Back does.
 * The detail fragment's showLive flag is saved to the app cache under the contact id when
 * fragments switch or the screen is left, and onCreate reads it back. From a notification, leaving
 * brings a launch screen forward first.
 */
package co.selbera.sixdegrees.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;

import co.selbera.sixdegrees.BaseActivity;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.BaseContacts;
import unnamed.ContactDetailFragment;
import unnamed.ContactHandler;
import unnamed.ContactViewListener;
import unnamed.FacebookProfileFragment;
import unnamed.FriendPickerFragment;
import unnamed.NavigationListener;
import unnamed.Refreshable;
import unnamed.ShowFragmentAtIndexRunnable;
import unnamed.ShowFragmentRunnable;
import unnamed.ShowFragmentWithArgsRunnable;
import unnamed.UserInfoCallback2;

/**
 * Shows one contact through up to three fragments (contact detail, friend picker, Facebook
 * profile) inside a gesture overlay. A right swipe leaves the screen; Back does too, except from the
 * friend picker or Facebook profile, which it takes back to the contact.
 */
public class AggregatedContact extends BaseActivity implements
	ContactViewListener,
	OnGesturePerformedListener,
	Refreshable,
	NavigationListener {

	/**
	 * App object cast from getApplication(); it supplies the cache, analytics, action-bar icon and
	 * Facebook calls used throughout the screen.
	 */
	private SixDegreezApplication app;
	/**
	 * Set from the FROM_NOTIFICATION extra; when true, leaving brings the launch screen forward
	 * instead of only finishing.
	 */
	private Boolean fromNotification = false;
	/**
	 * From DUPE_BUSTER, default false; when true, onCreate overrides a cached showLive value with
	 * false.
	 */
	private Boolean dupeBuster = false;
	private GestureOverlayView gestureOverlay;
	private GestureLibrary gestureLibrary;
	private String contactId;
	private String contactUuid;
	/**
	 * From PROFILE_CONTACT; a profile contact gets the detail fragment with SHOW_LIVE false, and
	 * Back always finishes rather than returning to the live view.
	 */
	private boolean profileContact;
	/**
	 * Fragments in the order onCreate adds them; onCreate clears the list before rebuilding it.
	 */
	private List<Fragment> fragments = new Vector<Fragment>();
	/**
	 * The launch intent's extras, reused as the argument Bundle for every fragment and updated
	 * later with SHOW_LIVE, CONTACT_ID and PROFILE_CONTACT.
	 */
	private Bundle extras;
	/**
	 * Registered with the app under the key "Aggregated" in onCreate.
	 */
	private Handler handler = new ContactHandler(this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout is wrapped in an overlay whose strokes are transparent, so swipes
		// are caught without being drawn.
		gestureOverlay = new GestureOverlayView(AggregatedContact.this);
		View gesturing = getLayoutInflater().inflate(R.layout.gestures, null);
		gestureOverlay.addView(gesturing);
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		// Gestures are loaded from the raw gestures resource; onGesturePerformed acts only on the
		// one named right.
		gestureLibrary = GestureLibraries.fromRawResource(AggregatedContact.this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.gestures);
		}
		setContentView(gestureOverlay);
		app = (SixDegreezApplication) getApplication();
		app.getSessionHelper();
		app.addHandler("Aggregated", handler);
		app.trackScreenView("ContactLive");

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		app.setActionBarIcon(bar);
		// The launch intent must carry extras, because getExtras() is used without a null check.
		extras = getIntent().getExtras();
		fragments.clear();
		contactId = extras.getString("CONTACT_ID");
		fromNotification = extras.getBoolean("FROM_NOTIFICATION");
		extras.getBoolean("FROM_PROFILE_SELECTOR");
		dupeBuster = extras.getBoolean("DUPE_BUSTER", false);
		profileContact = extras.getBoolean("PROFILE_CONTACT");
		contactUuid = extras.getString("CONTACT_UUID");
		// SHOW_LIVE before the cache check is false for a profile contact or when only an id is
		// given, and true when a UUID is given. With neither an id nor a UUID no detail fragment
		// is added, and the picker becomes index 0.
		if (profileContact) {
			extras.putBoolean("SHOW_LIVE", false);
			fragments.add(Fragment.instantiate(AggregatedContact.this, ContactDetailFragment.class.getName(), extras));	
		}
		else {
			if (BaseContacts.isBlank(contactUuid)) {
				if (!BaseContacts.isBlank(contactId)) {
					extras.putBoolean("SHOW_LIVE", false);
					fragments.add(Fragment.instantiate(AggregatedContact.this, ContactDetailFragment.class.getName(), extras));	
				}
			}
			else {
				extras.putBoolean("SHOW_LIVE", true);
				fragments.add(Fragment.instantiate(AggregatedContact.this, ContactDetailFragment.class.getName(), extras));					
			}	
		}
		fragments.add(Fragment.instantiate(AggregatedContact.this, FriendPickerFragment.class.getName(), extras));
		fragments.add(Fragment.instantiate(AggregatedContact.this, FacebookProfileFragment.class.getName(), extras));
		// A cached value for this id decides SHOW_LIVE: true when BaseContacts.contains2 finds
		// "true" in it, otherwise false, and DUPE_BUSTER forces false. The live view is then shown
		// in every case. Without a cached value or an id, the live view is shown only when
		// getVisibleFragmentType returns 0.
		if (!BaseContacts.isBlank(contactId)) {
			String showCache = app.getCache(contactId);
			if (showCache != null) {
				if (BaseContacts.contains2(showCache, "true")) {
					extras.putBoolean("SHOW_LIVE", true);
				}
				else {
					extras.putBoolean("SHOW_LIVE", false);
				}
				if (dupeBuster) {
					extras.putBoolean("SHOW_LIVE", false);
				}
				postShowFragment(0);
			}
			else {
				if (getVisibleFragmentType() == 0) {
					postShowFragment(0);
				}
			}
		}
		else {
			if (getVisibleFragmentType() == 0) {
				postShowFragment(0);
			}		
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 0 = live view (or none visible), 1 = Facebook picker, 2 = Facebook view
	private int getVisibleFragmentType() {
		// Tags are checked in the order LIVE_VIEW, FB_PICKER, FB_VIEW and the first visible one
		// wins; when none is visible the result is also 0.
		int type = 0;
		FragmentManager manager = getSupportFragmentManager();
		Fragment liveFrag = manager.findFragmentByTag("LIVE_VIEW");
		if (liveFrag != null && liveFrag.isVisible()) {
			type = 0;
		}
		else {
			Fragment fbPicker = manager.findFragmentByTag("FB_PICKER");
			if (fbPicker != null && fbPicker.isVisible()) {
				type = 1;
			}
			else {
				Fragment fbView = manager.findFragmentByTag("FB_VIEW");
				if (fbView != null && fbView.isVisible()) {
					type = 2;
				}
			}
		}
		return type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 with an OK result, for a profile contact: sets PROFILE_CONTACT and reloads
		// the detail fragment in frame_one. Otherwise a non-blank CONTACT_ID from the result is
		// stored in the extras and set on that fragment, which refreshes its photo and reloads
		// from cache; that result must carry extras.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (profileContact) {
				extras.putBoolean("PROFILE_CONTACT", true);
				ContactDetailFragment liveFrag = (ContactDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_one);
				if (liveFrag != null) {
					liveFrag.reloadContact();
				}
			}
			else {
				String tempContactId = data.getExtras().getString("CONTACT_ID");
				if (!BaseContacts.isBlank(tempContactId)) {
					extras.putString("CONTACT_ID", tempContactId);
					ContactDetailFragment liveFrag = (ContactDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_one);
					if (liveFrag != null) {
						liveFrag.contactId = tempContactId;
						liveFrag.refreshPhoto();
						liveFrag.reloadFromCache();
					}
				}
			}
		}
		// country picker
		else if (requestCode == 300 && resultCode == Activity.RESULT_OK) { 
			data.getExtras().getString("COUNTRY_CODE");
			extras.putBoolean("PROFILE_CONTACT", true);
		}
		else {
			// Every other result, including non-OK results for 100 and 300, is passed to the
			// Facebook Session. When no session is active, a new one is created and made active
			// first.
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(AggregatedContact.this, requestCode, resultCode, data);
			}
			else {
				session = new Session(AggregatedContact.this);
				Session.setActiveSession(session);
				session.onActivityResult(AggregatedContact.this, requestCode, resultCode, data);
			}
		}
		// super runs for every request code, after the branch above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Queues a ShowFragmentRunnable for the tag on the calling thread's Handler, so the switch
	 * happens only after the current callback returns.
	 */
	private void showFragmentByTag(String tag) {
		Handler tempHandler = new Handler();
		Runnable r = new ShowFragmentRunnable(AggregatedContact.this, tag);
		tempHandler.post(r);
	}

	/**
	 * Posts a ShowFragmentAtIndexRunnable for position 0 with tag LIVE_VIEW; selectPage,
	 * navigateUp and the Back handling all go through here and end on the contact view.
	 */
	public final void postShowFragment(int index) {
		Handler tempHandler = new Handler();
		Runnable r = new ShowFragmentAtIndexRunnable(AggregatedContact.this, 0, "LIVE_VIEW");
		tempHandler.post(r);
	}

	/**
	 * Maps a tag to the same codes as getVisibleFragmentType, testing LIVE_VIEW, FB_PICKER and
	 * FB_VIEW with BaseContacts.contains2 in that order; a tag that matches none yields 0.
	 */
	public static int fragmentTypeForTag(String tag) {
		int type = 0;
		if (BaseContacts.contains2(tag, "LIVE_VIEW")) {
			type = 0;
		}
		else {
			if (BaseContacts.contains2(tag, "FB_PICKER")) {
				type = 1;
			}
			else {
				if (BaseContacts.contains2(tag, "FB_VIEW")) {
					type = 2;
				}
			}
		}
		return type;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// A prediction scoring above 1.0 for the gesture named right closes the screen. From a
		// notification, the launch screen is brought forward first with FROM_NOTIFICATION set; the
		// currentLaunchType preference picks it, and "Store" (the default, compared ignoring case)
		// picks MainActivityStore.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0 && prediction.name.equals("right")) {
				if (fromNotification) {
					if (getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE).getString("currentLaunchType", "Store").equalsIgnoreCase("Store")) {
						Intent intent = new Intent(AggregatedContact.this, MainActivityStore.class);
						// REORDER_TO_FRONT moves an existing instance of that activity to the
						// front instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FROM_NOTIFICATION", true);
						startActivity(intent);
					}
					else {
						Intent intent = new Intent(AggregatedContact.this, ContactsActivityAlias.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FROM_NOTIFICATION", true);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.push_in_from_left, 
							R.anim.push_out_to_right);
				}
				else {
					finish();
					overridePendingTransition(R.anim.push_in_from_left, 
							R.anim.push_out_to_right);
				}
			}
		}
	}

	@Override
	public void showFragment(String backstackName, String addToBackstack) {
		// A non-null addToBackstack picks ShowFragmentWithArgsRunnable, which gets both strings;
		// null falls back to a plain tag switch.
		if (addToBackstack != null) {
			Handler tempHandler = new Handler();
			Runnable r = new ShowFragmentWithArgsRunnable(AggregatedContact.this, backstackName, addToBackstack);
			tempHandler.post(r);
		}
		else {
			showFragmentByTag(backstackName);
		}
		// The switch is only queued, so frame_one still holds the current fragment here. Its
		// showLive is cached as "true" or "false" under contactId for onCreate to read back; with
		// no id it is kept in SHOW_LIVE instead.
		if (!profileContact) {
			Fragment liveFrag = getSupportFragmentManager().findFragmentById(R.id.frame_one);
			if (liveFrag instanceof ContactDetailFragment) {
				ContactDetailFragment viewDet = (ContactDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_one);
				if (!BaseContacts.isBlank(contactId)) {
					if (viewDet.showLive) {
						app.putCache(contactId, "true");
					}
					else {
						app.putCache(contactId, "false");
					}
				}
				else {
					extras.putBoolean("SHOW_LIVE", viewDet.showLive);
				}
			}
		}
	}

	@Override
	public void showLiveView() {
		showFragmentByTag("LIVE_VIEW");
	}

	@Override
	public void refresh() {
		// Refreshing redisplays the LIVE_VIEW fragment through a queued tag switch.
		showFragmentByTag("LIVE_VIEW");		
	}

	@Override
	public void onBackPressed() {
		// The screen is left from the live view, or at once for a profile contact; from a
		// notification the launch screen is brought forward first, as for a swipe.
		// super.onBackPressed is never called, so Back is handled only here.
		if (fromNotification && (profileContact || getVisibleFragmentType() == 0)) {
			if (getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE).getString("currentLaunchType", "Store").equalsIgnoreCase("Store")) {
				Intent intent = new Intent(AggregatedContact.this, MainActivityStore.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);
			}
			else {
				Intent intent = new Intent(AggregatedContact.this, ContactsActivityAlias.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.push_in_from_left, 
					R.anim.push_out_to_right);
		}
		else if (profileContact || getVisibleFragmentType() == 0) {
			finish();
			overridePendingTransition(R.anim.push_in_from_left, 
					R.anim.push_out_to_right);
		}
		// For non-profile contacts the detail fragment's showLive is then cached, and types 1 and
		// 2 return to the contact view while type 0 finishes. For example, Back from the friend
		// picker gives type 1, skips both leaving branches above and posts the LIVE_VIEW switch.
		if (!profileContact) {
			if ((getSupportFragmentManager().findFragmentById(R.id.frame_one) instanceof ContactDetailFragment)) {
				ContactDetailFragment viewDet = (ContactDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_one);
				if (viewDet.showLive) {
					app.putCache(contactId, "true");
				}
				else {
					app.putCache(contactId, "false");
				}
			}
			switch (getVisibleFragmentType()) {
			default:
				finish();
				overridePendingTransition(R.anim.push_in_from_left, 
						R.anim.push_out_to_right);
				break;
			case 1:
				postShowFragment(0);
				break;
			case 2:
				postShowFragment(0);
				break;
			}
		}
		else {
			finish();
			overridePendingTransition(R.anim.push_in_from_left, 
					R.anim.push_out_to_right);
		}
	}

	/**
	 * Static accessor for the private app field of the given screen.
	 */
	public static SixDegreezApplication getAppOf(AggregatedContact aggregatedContact) {
		return aggregatedContact.app;
	}

	/**
	 * Returns the screen's own fragment list, in onCreate's order, as a raw List.
	 */
	public static List getFragments(AggregatedContact aggregatedContact) {
		return aggregatedContact.fragments;
	}

	/** The screen answers for its Facebook requests, handing them on to the app. */
	public static AggregatedContact getFacebookHelper(AggregatedContact aggregatedContact) {
		return aggregatedContact;
	}

	/**
	 * True when the app reports a Facebook connection.
	 */
	public boolean isLinked() {
		return app.isFacebookConnected();
	}

	public void addFriendsRequest(RequestBatch batch) {
		app.addFriendsQuery(batch);
	}

	public void addProfileRequest(RequestBatch batch) {
		// Adds a Graph API GET of "me" on the active Facebook session to the batch, with the
		// response going to a UserInfoCallback2 built with the app; the batch is not executed
		// here.
		batch.add(new Request(Session.getActiveSession(), "me", null, HttpMethod.GET, new UserInfoCallback2(app)));
	}

	public void selectPage(int index) {
		postShowFragment(index);
	}

	@Override
	public void navigateUp() {
		postShowFragment(0);
	}
}
