/*
 * Shows one friend's profile: a square photo, the full name in both a view and the action bar
 * title, a friend-request button and a list of that friend's own friends, all taken from the
 * FriendItem passed in the Friends intent extra. The layout sits inside a transparent gesture
 * overlay, so a recognised rightward swipe, the home button and the back key all close the screen
 * with the same slide. Helper classes reach the private state through the static accessors.
 * updateUiWith lets code off the main thread hand a message to FriendsContactRunnable on the UI
 * thread.
 */
package co.selbera.sixdegrees.android;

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
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.ContactImageLoader;
import unnamed.FriendItem;
import unnamed.FriendRequestClickListener;
import unnamed.FriendsAdapter;
import unnamed.FriendsContactRunnable;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class FriendsContactScreen extends BaseActivity implements
		OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	private SixDegreezApplication app;
	private TextView nameView;
	private ImageView photoView;
	private Button actionButton;
	private ContactImageLoader imageLoader;
	private String photoUrl;
	// Starts empty, but onCreate replaces it with the list held by the intent's FriendItem before
	// the adapter is created.
	private ArrayList<FriendItem> friends = new ArrayList<FriendItem>();
	private ListView listView;
	private FriendsAdapter adapter;
	private Vibrator vibrator;

	public static SixDegreezApplication getApp(FriendsContactScreen screen) {
		return screen.app;
	}

	// Hands out the field itself, so after onCreate callers get the FriendItem's own list.
	public static ArrayList getFriends(FriendsContactScreen screen) {
		return screen.friends;
	}

	public static void setPhotoUrl(FriendsContactScreen screen, String photoUrl) {
		screen.photoUrl = photoUrl;
	}

	public static String getPhotoUrl(FriendsContactScreen screen) {
		return screen.photoUrl;
	}

	public static ContactImageLoader getImageLoader(FriendsContactScreen screen) {
		return screen.imageLoader;
	}

	public static Vibrator getVibrator(FriendsContactScreen screen) {
		return screen.vibrator;
	}

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflatedView = getLayoutInflater().inflate(
				R.layout.friend_contact_screen, null);
		gestureView.addView(inflatedView);
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.friend_contact_screen);
		}
		setContentView(gestureView);

		app = (SixDegreezApplication) getApplication();

		imageLoader = new ContactImageLoader(FriendsContactScreen.this);
		imageLoader.setPlaceholder(R.drawable.default_picture_shape);
		imageLoader.initialize(FriendsContactScreen.this);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		app.setActionBarIcon(getSupportActionBar());
		Intent intent = getIntent();
		// The screen depends on this extra being present, since its name, photo path and friends
		// are all read below.
		FriendItem friendsItem = (FriendItem) intent
				.getSerializableExtra("Friends");

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		// The photo is a square a quarter of the screen width, for example 270 by 270 pixels on a
		// 1080-pixel-wide display.
		int photoSize = (1 * screenWidth) / 4;

		actionButton = (Button) findViewById(R.id.add_to_contact);
		// The listener receives this screen and the same FriendItem whose details are shown here.
		actionButton.setOnClickListener(new FriendRequestClickListener(this,
				friendsItem));

		photoView = (ImageView) findViewById(R.id.contact_photo);
		photoView.getLayoutParams().height = photoSize;
		photoView.getLayoutParams().width = photoSize;
		// The URL is the web_domain string followed by the item's photo path; it is kept in the
		// field so setPhotoUrl and getPhotoUrl can share it with helpers.
		photoUrl = app.getResources().getString(R.string.web_domain)
				+ friendsItem.photoPath;
		photoView.setScaleType(ScaleType.CENTER_CROP);
		imageLoader.loadImage(photoUrl, photoView, 0, 1);

		nameView = (TextView) findViewById(R.id.contact_name);
		nameView.setText(friendsItem.firstName + " " + friendsItem.lastName);

		friends = friendsItem.friends;

		listView = (ListView) findViewById(R.id.friends_list);
		adapter = new FriendsAdapter(FriendsContactScreen.this, (byte) 0);
		listView.setAdapter(adapter);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(friendsItem.firstName + " " + friendsItem.lastName);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The transition override follows finish so this exit plays the same left_in and right_out
		// slide as the home button and the swipe.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	public static void updateUiWith(FriendsContactScreen screen, String message) {
		// runOnUiThread runs the runnable at once when already on the main thread and otherwise
		// queues it there, so this can be called from background work.
		screen.runOnUiThread(new FriendsContactRunnable(screen, message));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem branch) {
		switch (branch.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		default:
			return super.onOptionsItemSelected(branch);
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction p : predictions) {
			// Only a prediction named right that scores above 1.0 closes the screen.
			if (p.score > 1.0) {
				if (p.name.equals("right")) {
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			}
		}
	}

}
