/*
 * Shows a single network contact described by the intent extras ID, FNAME, LNAME and PHOTO. It
 * displays a quarter-width square photo, the full name in a label and the action bar, and a button
 * whose ContactSyncClickListener acts on that contact. The listener and the message runnable reach
 * this screen through static accessors: buildSyncMessage hands out the contact id as the payload
 * and showOnUi posts messages to the UI thread. Up and a right swipe both close the screen through
 * finishScreen, which plays the backward transition.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import unnamed.ContactSyncClickListener;
import unnamed.NetworkShowMessageRunnable;
import unnamed.ContactImageLoader;

public class NetworkContactsScreen extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	private SixDegreezApplication app;
	private ImageView photoView;
	private Button contactButton;
	private TextView nameLabel;
	private String photoUrl;
	private String contactId;
	private String firstName;
	private String lastName;
	/**
	 * Stays false unless the PHOTO extra is true, which picks the placeholder path in onCreate.
	 */
	private boolean hasPhoto;
	private ContactImageLoader imageLoader;
	private Vibrator vibrator;

	//Accessors
	public static SixDegreezApplication getApp(NetworkContactsScreen screen){
		return screen.app;
	}

	public static String getContactId(NetworkContactsScreen screen){
		return screen.contactId;
	}

	public static Vibrator getVibrator(NetworkContactsScreen screen){
		return screen.vibrator;
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}

	private void finishScreen(){
		finish();
		// The transition override must follow finish to apply to this exit.
		overridePendingTransition(R.anim.activity_backward,R.anim.activity_exit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			finishScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	

	public static void showOnUi(NetworkContactsScreen parentScreen, String message){
		// Posting to the UI thread lets background work, such as the sync request, report messages
		// safely to views.
		parentScreen.runOnUiThread(new NetworkShowMessageRunnable(parentScreen, message));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureOverlayView overlayView = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(R.layout.network_contacts_screen, null);
		overlayView.addView(child);
		overlayView.setUncertainGestureColor(Color.TRANSPARENT);
		overlayView.setGestureColor(Color.TRANSPARENT);
		overlayView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.network_contacts_screen);
		}
		setContentView(overlayView);			

		//Connection application
		app = (SixDegreezApplication)getApplication();

		//Initialize the image loader and get vibrator
		imageLoader = new ContactImageLoader(NetworkContactsScreen.this);
		imageLoader.setPlaceholder(R.drawable.error_image);
		imageLoader.initialize(NetworkContactsScreen.this);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		//Get intent bundle
		Bundle extras = getIntent().getExtras();
		// Without extras, every field keeps its default: a null id and names, hasPhoto false, a
		// label reading "null null", and the placeholder image.
		if(extras != null){
			this.contactId = extras.getString("ID");
			this.firstName = extras.getString("FNAME");
			this.lastName = extras.getString("LNAME");
			// getBoolean returns false when PHOTO is absent.
			this.hasPhoto = extras.getBoolean("PHOTO");
		}

		//Get image size
		int imageSize = getResources().getDisplayMetrics().widthPixels * 1/4;

		//create button instance and set listener
		this.contactButton = (Button)findViewById(R.id.network_contact_button);
		this.contactButton.setOnClickListener(new ContactSyncClickListener(this));

		//Show photo
		photoView = (ImageView)findViewById(R.id.network_contact_photo);
		photoView.getLayoutParams().height = imageSize;
		photoView.getLayoutParams().width = imageSize;
		if(this.hasPhoto)
		{
			// This screen builds its photo URL from base_scalable_contact_url plus the contact id,
			// not the base_contact_url used by the mutual contacts screen.
			photoUrl = app.getResources().getString(R.string.base_scalable_contact_url) + this.contactId;
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			imageLoader.loadImage(photoUrl, photoView, 0, 1);
		}
		else
		{
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.loadImage(null, photoView, 0, 2);
		}

		//Display contact name
		nameLabel = (TextView)findViewById(R.id.network_contact_name);
		nameLabel.setText(this.firstName + " " + this.lastName);

		//Set up action bar		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(this.firstName + " " + this.lastName);
		app.setActionBarIcon(actionBar);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
		//if back gesture, exit
		for (Prediction prediction : gestureLibrary.recognize(gesture)) {
			// Only predictions scoring above 1.0 and named "right" close the screen.
			if (prediction.score > 1.0){
				if(prediction.name.equals("right")){
					//go back
					finishScreen();
				}
			}
		}
	}

	//The request payload: the id of the contact shown
	public static String buildSyncMessage(NetworkContactsScreen screen){
		// Null when the screen was opened without extras.
		return screen.contactId;
	}

	public static Button getSyncButton(NetworkContactsScreen screen){
		return screen.contactButton;
	}

	public static void disableButton(Button button){
		// Disables whichever button is passed, for example the one returned by getSyncButton.
		button.setEnabled(false);
	}

	public static void showMessage(NetworkContactsScreen screen, String message){
		showOnUi(screen, message);
	}
}
