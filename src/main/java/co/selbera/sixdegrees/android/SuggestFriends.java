/*
 * Shows friend suggestions in one of two modes chosen by the view_Type extra. Mode 1 lists
 * app.getSearchResults through SuggestFriendsAdapter; any other value lists device contacts
 * through ContactCursorAdapter4, fed by a CursorLoader with id 5. A transparent gesture overlay
 * lets a right swipe leave the screen like back or the home button. When the screen was opened
 * from a notification, leaving first brings the launcher screen named by currentLaunchType to the
 * front.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactCursorAdapter4;
import unnamed.ContactImageLoader;
import unnamed.ContactsQuery;
import unnamed.SelectionCallback;
import unnamed.StringUtils;
import unnamed.SuggestFriendsAdapter;
import unnamed.SuggestFriendsScrollListener;

public class SuggestFriends extends BaseActivity implements
		GestureOverlayView.OnGesturePerformedListener, LoaderManager.LoaderCallbacks<Cursor>,SelectionCallback{

	private SixDegreezApplication app;
	private ContactCursorAdapter4 searchAdapter;
	private ListView contactsList;
	private SuggestFriendsAdapter adapter;
	/**
	 * 1 selects the suggestions adapter; any other value selects the contacts cursor adapter and
	 * starts loader 5.
	 */
	private int viewType = 1;
	private ContactImageLoader imageLoader;
	private GestureLibrary gestureLibrary;
	/**
	 * Set from the FROM_NOTIFICATION extra; true makes exitToPrevious reopen a launcher screen
	 * before finishing.
	 */
	private Boolean fromNotification = false;

	public static SixDegreezApplication getApp(SuggestFriends friends) {
		return friends.app;
	}

	public static ContactImageLoader getImageLoader(SuggestFriends friends) {
		return friends.imageLoader;
	}

	@Override
	public void onBackPressed() {
		exitToPrevious();
	}

	private void exitToPrevious() {
		if (fromNotification) {
			SharedPreferences preferences = getSharedPreferences("co.selbera.sixdegreez", MODE_PRIVATE);
			// StoreActivity writes currentLaunchType as "Store", and a missing value also counts
			// as Store, so only some other stored value leads to ContactsActivityAlias.
			String currentLauncher = preferences.getString("currentLaunchType", "Store");
			if (currentLauncher.equalsIgnoreCase("Store")) {
				Intent intent = new Intent(SuggestFriends.this,MainActivityStore.class);
				// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
				// one, and FROM_NOTIFICATION is passed on to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SuggestFriends.this,
						ContactsActivityAlias.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);
			}
		}
		// Finishes in every case, whether or not the screen came from a notification.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SixDegreezApplication) getApplication();
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.contacts_list, null);
		gestureView.addView(inflate);
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load())
			setContentView(R.layout.contacts_list);
		setContentView(gestureView);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("FROM_NOTIFICATION"))
				fromNotification = extras.getBoolean("FROM_NOTIFICATION");
			// When extras exist but lack view_Type, viewType keeps its
			// default of 1 and the suggestions view is shown.
			viewType = extras.getInt("view_Type", viewType);
		}
		// The image loader is set up before either adapter because the contacts adapter takes it
		// as an argument.
		imageLoader = new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.ic_default_profile_dark);
		imageLoader.initialize(this);
		contactsList = (ListView) findViewById(R.id.list);
		contactsList.setFastScrollEnabled(true);

		if (viewType == 1) {
			adapter = new SuggestFriendsAdapter(this, this,app.getSearchResults());
			contactsList.setAdapter(adapter);
			ab.setTitle(getResources().getString(R.string.label_suggest_dialog));
		} else {
			// The contacts pool starts empty; rows come only from the cursor that onLoadFinished
			// swaps in.
			ArrayList<String> contactsPool = new ArrayList<String>();
			searchAdapter = new ContactCursorAdapter4(this, this,
					R.id.listActivityId, "", contactsPool, 1,
					imageLoader, null, false);
			if (searchAdapter != null)
				contactsList.setAdapter(searchAdapter);
			ab.setTitle(getResources().getString(R.string.label_suggest_dialog_contacts));
		}
		app.setActionBarIcon(ab);
		contactsList.setOnScrollListener(new SuggestFriendsScrollListener(this));

		// searchAdapter is set only in contacts mode, so the loader starts only there.
		if (searchAdapter != null)
			getSupportLoaderManager().initLoader(5, null, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			exitToPrevious();
			status = true;
			break;
		default:
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView v, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions)
			if (prediction.score > 1.0)
				if (prediction.name.equals("right"))
					exitToPrevious();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		CursorLoader cursorLoader = null;

		String SELECTION;
		if (i == 5) {

			// Excludes the contact whose uniquecontactid equals the last-name preference, which is
			// joined into the selection text as it stands; for example, a stored 42 gives
			// "uniquecontactid != 42". A blank value selects every row.
			if (!StringUtils.isBlank(app.getSessionHelper().getLastName()))
				SELECTION = "uniquecontactid != "
						+ app.getSessionHelper().getLastName();
			else
				SELECTION = "";

			// Rows are sorted by name; any loader id other than 5 gets null.
			cursorLoader = new CursorLoader(this, ContactsQuery.contactUri,
					ContactsQuery.projection, SELECTION, null, "name");
		}
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Swapping in null on reset keeps the adapter from holding a cursor the loader is about to
		// close.
		if (loader.getId() == 5)
			if (searchAdapter != null)
				searchAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor2) {
		// searchAdapter is non-null whenever loader 5 reports, because initLoader is called only
		// in contacts mode.
		if (arg0.getId() == 5) {
			searchAdapter.swapCursor(cursor2);
		}
	}

	@Override
	public final void onRefresh() {

	}

	@Override
	public final void onClear() {

	}
}
