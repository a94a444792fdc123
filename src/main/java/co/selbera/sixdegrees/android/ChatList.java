/*
 * Lists the user's group chats taken from the application and offers menu actions to start a new
 * group or open status updates. onCreate reads the FROM_NOTIFICATION extra, and navigateBack
 * depends on it. When it is set, leaving reopens either MainActivityStore or
 * ContactsActivityAlias, chosen by the stored launch type, before finishing. Otherwise leaving
 * only finishes. The two maps are filled from the application and exposed through static getters
 * alongside the image loader. Back, Up and a recognised "right" gesture all leave through
 * navigateBack.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatListAdapter;
import unnamed.ContactImageLoader;
import unnamed.GroupInfo;

/**This class implements a Chat list screen that shows
 * the user's chats.
 */
public class ChatList extends BaseActivity implements OnGesturePerformedListener{

	private SixDegreezApplication app;
	/**
	 * Replaced in onCreate by every group the application returns for "all"; the adapter is built
	 * on that list.
	 */
	private ArrayList<GroupInfo> chats = new ArrayList<GroupInfo>();
	/**
	 * Replaced in onCreate by the application's getLatestMessages result; its getter returns it as
	 * a raw HashMap.
	 */
	private HashMap<String, String> contactNames = new HashMap<String, String>();
	private HashMap<String, String> contactPhotos = new HashMap<String, String>();
	private ListView chatListView;
	private ChatListAdapter chatAdapter;
	private ContactImageLoader navHelper;
	private TextView emptyView; //Empty chat list text.
	/**
	 * Defaults to false, and in this class it is set only from the launching intent's extra.
	 */
	private Boolean fromNotification = false;
    private GestureLibrary gestureLibrary;

	public static SixDegreezApplication getApp(ChatList ref) {
		return ref.app;
	}

	public static ContactImageLoader getNavHelper(ChatList ref) {
		return ref.navHelper;
	}

	public static HashMap getContactNames(ChatList ref) {
		return ref.contactNames;
	}

	public static HashMap getContactPhotos(ChatList ref) {
		return ref.contactPhotos;
	}

	public static Boolean getFromNotification(ChatList ref) {
		return ref.fromNotification;
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	private void navigateBack() {

		// Without the notification flag, leaving only finishes; with it, a parent screen is
		// started first.
		if(fromNotification) {
			// Coming from notification. Let go back to the appropriate Activity.
			// Check existing launch type. 
			SharedPreferences prefs = getSharedPreferences("co.selbera.sixdegreez", MODE_PRIVATE);
			// A missing value counts as "Store", and the match ignores case, so "store" also opens
			// MainActivityStore while any other value opens ContactsActivityAlias.
			String currentType = prefs.getString("currentLaunchType", "Store");
			// Store
			if (currentType.equalsIgnoreCase("Store")) {
				//Store
				Intent newIntent = new Intent (this, MainActivityStore.class);
				// REORDER_TO_FRONT brings an existing instance of the target forward instead of
				// creating a new one, and the extra tells the target that it was reached from a
				// notification.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				newIntent.putExtra("FROM_NOTIFICATION", true);
				startActivity(newIntent);
			} else {
				//Go to ContactsActivity.
				Intent newIntent = new Intent (this, ContactsActivityAlias.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				newIntent.putExtra("FROM_NOTIFICATION", true);
				startActivity(newIntent);
			}
			// Both paths end the same way: finish, then the slide-left animation.
			finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureOverlayView goView = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(
				R.layout.chat_list, null);
		goView.addView(child);
		goView.setUncertainGestureColor(Color.TRANSPARENT);
		goView.setGestureColor(Color.TRANSPARENT);
		goView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.chat_list);
		}

		setContentView(goView);
		
		// A missing bundle or missing key leaves the flag false, so Back only finishes.
		Bundle b = getIntent().getExtras();
		if(b!=null) {
			if(b.containsKey("FROM_NOTIFICATION")) {
				fromNotification = b.getBoolean("FROM_NOTIFICATION");
			}
		}
		app = (SixDegreezApplication) this.getApplication();

		app.getSessionHelper();
		navHelper = new ContactImageLoader(this);
		navHelper.setPlaceholder(R.drawable.contact_photo_placeholder);
		navHelper.initialize(this);
		
		chatListView = (ListView) findViewById(R.id.chatlist);
		emptyView = (TextView) findViewById(R.id.empty_view);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.title_chats));
		
		// Get all groups.
		chats = app.getGroupsByType("all");
		contactNames = app.getLatestMessages();
		contactPhotos = app.getUnreadCounts();
		// The empty text is shown only when no group comes back; the list still gets an adapter in
		// both cases.
		if(chats.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		app.requestContactUpdates();
		chatAdapter = new ChatListAdapter(this, this, chats);
		chatListView.setAdapter(chatAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**Propagating event call from menu items to the intended views/receivers.
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stateChanged = false;
		switch (item.getItemId()) {
		case R.id.action_newgroup:
			Intent peoplepickerIntent = new Intent(this, GroupMemberPicker.class);
			// The extra is added only when the flag is true; picker_Type is always sent as 2.
			if (fromNotification)
				peoplepickerIntent.putExtra("FROM_NOTIFICATION", fromNotification);
			peoplepickerIntent.putExtra("picker_Type", 2);
			startActivity(peoplepickerIntent);
			// This screen finishes after starting the picker, so it is no longer below the picker
			// in the back stack.
			finish();
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			stateChanged = true;
			break;

		case R.id.action_statusupdates:

			// Status updates start without the notification flag, and this screen finishes here as
			// well.
			Intent statusIntent = new Intent(this, ChatStatus.class);
			startActivity(statusIntent);
			finish();
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			stateChanged = true;
			break;

		case android.R.id.home:
			navigateBack();
			stateChanged = true;
			break; 
		}

		if (!stateChanged) {
			stateChanged = super.onOptionsItemSelected(item);
		}

		return stateChanged;
	}

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // Each prediction that scores above 1.0 and is named "right" runs navigateBack, so the
        // notification routing applies to the gesture too.
        for (Prediction prediction : predictions)
            if (prediction.score > 1.0)
                if (prediction.name.equals("right")) {
                    navigateBack();
                }
    }
}
