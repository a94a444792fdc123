/*
 * Shows one contact passed in as a serialized ContactItem under the MutualContact extra. The
 * screen shows that contact's photo, its full name as label and action-bar title, and its own
 * mutualContacts list in a ListView. The list adapter, the send-request listener and the message
 * runnable reach this screen's state through the static accessors. showOnUi posts messages to the
 * UI thread so background work can report results. Up, a right swipe and returnToNetworkScreen all
 * close the screen through finishScreen, which plays the backward transition.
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
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.MutualShowMessageRunnable;
import unnamed.SendRequestClickListener;
import unnamed.ContactListAdapter2;
import unnamed.ContactImageLoader;
import unnamed.ContactItem;

//Screen that shows the mutual list
public class MutualContactsScreen extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener{

	private GestureLibrary gestureLibrary;
	private SixDegreezApplication app;
	private ContactListAdapter2 mutualsAdapter;
	private ListView mutualsList;
	/**
	 * Starts empty and is replaced in onCreate by the parent contact's own list.
	 */
	private ArrayList<ContactItem> mutualContacts =  new ArrayList<ContactItem>();
	private ContactImageLoader imageLoader;
	private ImageView photoView;
	private Button contactButton;
	private TextView nameLabel;
	private String photoUrl;
	private Vibrator vibrator;

	//Accessors
	public static SixDegreezApplication getApp(MutualContactsScreen screen){
		return screen.app;
	}

	/**
	 * Returns the same list instance the screen holds, without a copy.
	 */
	public static ArrayList getMutualContacts(MutualContactsScreen screen){
		return screen.mutualContacts;
	}

	public static void setPhotoUrl(MutualContactsScreen screen, String photoUrl){
		screen.photoUrl = photoUrl;
	}

	public static String getPhotoUrl(MutualContactsScreen screen){
		return screen.photoUrl;
	}

	public static ContactImageLoader getImageLoader(MutualContactsScreen screen){
		return screen.imageLoader;
	}

	public static Vibrator getVibrator(MutualContactsScreen screen){
		return screen.vibrator;
	}

	//Initializations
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

	public static void showOnUi(MutualContactsScreen parentScreen, String message){
		// Posting the runnable lets worker threads show messages, since views may only be touched
		// on the UI thread.
		parentScreen.runOnUiThread(new MutualShowMessageRunnable(parentScreen, message));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		//Go back
		case android.R.id.home:
			finishScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureOverlayView overlayView = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(R.layout.mutual_contacts_screen, null);
		overlayView.addView(child);
		overlayView.setUncertainGestureColor(Color.TRANSPARENT);
		overlayView.setGestureColor(Color.TRANSPARENT);
		overlayView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.mutual_contacts_screen);
		}
		setContentView(overlayView);

		app = (SixDegreezApplication)getApplication();
		imageLoader = new ContactImageLoader(MutualContactsScreen.this);
		imageLoader.setPlaceholder(R.drawable.error_image);
		imageLoader.initialize(MutualContactsScreen.this);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);


		// The MutualContact extra must be present: parent is used below without a null check.
		ContactItem parent = (ContactItem) getIntent().getSerializableExtra("MutualContact");
		
		//Set image size
		int a = 1;
		int b = 4;
		// Multiplication runs before integer division, so a 1080-pixel-wide display gives 1080 * 1
		// / 4 = 270 pixels for both sides of the photo.
		int imageSize = getResources().getDisplayMetrics().widthPixels * a/b; 		

		//create button instance and set listener
		contactButton = (Button)findViewById(R.id.mutual_contact_button);
		contactButton.setOnClickListener(new SendRequestClickListener(MutualContactsScreen.this, parent));

		//Show image
		photoView = (ImageView)findViewById(R.id.mutual_contact_photo);
		photoView.getLayoutParams().height = imageSize;
		photoView.getLayoutParams().width = imageSize;
		if(parent.hasPhoto)
		{
			// A contact with a photo is loaded from base_contact_url followed by its contactId;
			// otherwise the loader gets a null URL and a different final argument.
			photoUrl = app.getResources().getString(R.string.base_contact_url) + parent.contactId;
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			imageLoader.loadImage(photoUrl, photoView, 0, 1);
		}
		else
		{
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.loadImage(null, photoView, 0, 2);
		}

		nameLabel = (TextView)findViewById(R.id.mutual_contact_name);
		// A null first or last name prints as "null" through string concatenation.
		nameLabel.setText(parent.firstName + " " + parent.lastName);

		// Assigned before the adapter is created and attached, so the list shows the parent's
		// mutual contacts.
		this.mutualContacts = parent.mutualContacts;

		//Set up the list
		mutualsList = (ListView)findViewById(R.id.mutual_contact_list);
		mutualsAdapter = new ContactListAdapter2(MutualContactsScreen.this, (byte) 0);
		mutualsList.setAdapter(mutualsAdapter);

		//Set up action bar		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(parent.firstName + " " + parent.lastName);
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

	public static MutualContactsScreen getHostActivity(MutualContactsScreen screen){
		// Returns the argument itself.
		return screen;
	}

	//Leaves for the network screen this one was opened from
	public static void returnToNetworkScreen(MutualContactsScreen screen){
		screen.finishScreen();
	}

	public static void showMessage(MutualContactsScreen screen, String message){
		showOnUi(screen, message);
	}
}
