/*
 * Shows the user's personal groups in a list, with a right swipe or back leading out of the
 * screen. onCreate wraps the layout in a gesture overlay and loads the groups from the application
 * by type "personal". The list adapter is a GroupsAdapter inside a ConcatAdapter. A GroupsHandler
 * made in the constructor is registered with the application under the key "GroupsList", so
 * application code can post to this screen. Back navigation depends on whether the
 * FROM_NOTIFICATION extra was set.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.ConcatAdapter;
import unnamed.ContactImageLoader;
import unnamed.GroupInfo;
import unnamed.GroupsAdapter;
import unnamed.GroupsHandler;
import unnamed.LoadingDialog;

public class GroupsList extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	private SixDegreezApplication app;
	private ContactImageLoader imageLoader;
	private Boolean fromNotification = false;
	private TextView emptyView;
	private ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();	
	private LoadingDialog loadingDialog;
	private ListView groupListView;
	private GroupsAdapter groupsAdapter;
	private ConcatAdapter listAdapter;
	/**
	 * Built in the constructor so it exists before onCreate registers it with the application.
	 */
	private Handler refreshHandler;
	private GestureLibrary gestureLibrary;
	
	public GroupsList() {
		refreshHandler = new GroupsHandler(this);
	}
	
	public static SixDegreezApplication getApp(GroupsList owner) {
		return owner.app;
	}
	
	public static ContactImageLoader getImageLoader(GroupsList owner) {
		return owner.imageLoader;
	}

	public static Boolean isFromNotification(GroupsList owner) {
		return owner.fromNotification;
	}
	
	@Override
	public final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		
		if (!isFinishing()) { 
			loadingDialog = LoadingDialog.create(this, "", "");
		}
	}

	@Override
	public final void dismissLoadingDialog() {
		if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		loadingDialog = null;
	}
	
	@Override
	public void onBackPressed() {
		navigateBack();
	}
	
	/**
	 * When opened from a notification there is no screen beneath to return to, so the saved
	 * currentLaunchType picks the main screen. The default "Store" opens MainActivityStore and any
	 * other value opens ContactsActivityAlias. Either one is brought to the front rather than
	 * duplicated. A normal launch simply finishes.
	 */
	private void navigateBack () {
		if (fromNotification) {
			SharedPreferences pref = this.getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
			if (pref.getString("currentLaunchType", "Store").equalsIgnoreCase("Store")) {
				Intent intent = new Intent(this, MainActivityStore.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);	
			} else {
				Intent intent = new Intent(this, ContactsActivityAlias.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("FROM_NOTIFICATION", true);
				startActivity(intent);	
			}
			
			finish();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		} else {
			finish();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Same gesture overlay setup as the group settings screen: invisible strokes, with swipes
		// routed to onGesturePerformed.
		GestureOverlayView gestureOverlay = new GestureOverlayView(this);
		View inflatedLayout = getLayoutInflater().inflate(R.layout.group, null);
		gestureOverlay.addView(inflatedLayout);
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	    if (!gestureLibrary.load()) {
	    	setContentView(R.layout.group);
	    }
		
		setContentView(gestureOverlay);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
	        if (extras.containsKey("FROM_NOTIFICATION")) {
	        	fromNotification = extras.getBoolean("FROM_NOTIFICATION");
	        }
		}			
				
		app = (SixDegreezApplication) getApplication();
		imageLoader = new ContactImageLoader(this);
	    imageLoader.setPlaceholder(R.drawable.fatcat_user);
	    imageLoader.initialize(this);

		groupListView = (ListView) findViewById(R.id.groupList);
		emptyView = (TextView) findViewById(R.id.empty);
		
		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.groups));
		
		// The dialog is dismissed at the end of this same method, since the groups are read from
		// the application on the calling thread.
		showLoadingDialog();
		
		groups = app.getGroupsByType("personal");	// Fill groups
		groups.isEmpty();
		
		emptyView.setVisibility(View.GONE);
		
		listAdapter = new ConcatAdapter();		// For ListView
		groupsAdapter = new GroupsAdapter(this, this, groups);
		listAdapter.addAdapter(groupsAdapter);
		groupListView.setAdapter(listAdapter);
		
		dismissLoadingDialog();
		
		// Registered under the fixed key "GroupsList"; the application keeps this handler by that
		// key.
		app.addHandler("GroupsList", refreshHandler);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.myprofile, menu);
        return super.onCreateOptionsMenu(menu);        
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        	// The editgroup item opens CreateGroupSettings and finishes this list, so returning
        	// does not come back here.
        	case R.id.editgroup:
        		Intent intent = new Intent(this, CreateGroupSettings.class);
    			startActivity(intent);
    			finish();
    			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        		break;
        	case android.R.id.home:
        		navigateBack();
        		break;
        	default: 
        		return super.onOptionsItemSelected(menuItem);   
        }
        
        return true;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// A "right" prediction scoring above 1.0 runs the same back navigation as the back button.
		double swipeThreshold = 1.0;
		
	    ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
	    
	    for (Prediction prediction : predictions) {
	      if (prediction.score > swipeThreshold) {
	        if (prediction.name.equals("right")) {
	        	navigateBack();
	        }
	      }
	    }		
	}	
}
