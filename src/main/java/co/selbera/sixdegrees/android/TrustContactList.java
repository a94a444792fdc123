/*
 * Shows the trust list as a ContactListFragment3 with view_Type 1 inside a gesture overlay, under
 * an action bar whose menu can select all, remove the selected contacts or open TrustListPicker.
 * Removing contacts first updates the application's listed IDs, then shows a loading dialog and
 * starts TrustContactListUpdateThread with the remaining listed raw contact IDs, then reloads the
 * fragment. A TrustContactListHandler is registered with the application under the key
 * "TrustContactList", and the static getters give it and the thread access to the private fields.
 * A right swipe, recognised from the raw gestures resource, closes the screen like the Up button.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.ContactListFragment3;
import unnamed.LoadingDialog;
import unnamed.SelectionListener2;
import unnamed.TrustContactListHandler;
import unnamed.TrustContactListUpdateThread;

public class TrustContactList extends BaseActivity 
		implements GestureOverlayView.OnGesturePerformedListener, SelectionListener2 {
	
	/** Required for some common parameters */
	private SixDegreezApplication application;
	/**
	 * Filled from application.getSessionHelper() in onCreate and exposed through getTrustList.
	 */
	private AppSettings trustList;
	/**
	 * Created when the field is initialised, before onCreate runs, and registered with the
	 * application at the end of onCreate.
	 */
	private Handler handler = new TrustContactListHandler(TrustContactList.class.cast(this));
	
	private GestureLibrary gestureLibrary;
	
	private FrameLayout fragmentContainer;
	private TextView statusText;
	/**
	 * Select-all menu item, stored in onCreateOptionsMenu so a removal can reset it to unchecked
	 * with the "off" icon.
	 */
	private MenuItem toggleItem;
	/**
	 * Null until showLoadingDialog runs, and set back to null by dismissLoadingDialog.
	 */
	private LoadingDialog loadingDialog;
	
	public static SixDegreezApplication getSixDegreezApplication(TrustContactList activity) {
		return activity.application;
	}
	
	public static AppSettings getTrustList(TrustContactList activity) {
		return activity.trustList;
	}
	
	public static FrameLayout getFragmentContainer(TrustContactList activity) {
		return activity.fragmentContainer;
	}
	
	public static TextView getStatusText(TrustContactList activity) {
		return activity.statusText;
	}
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_to_right_scale,R.anim.right_to_left_flip);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set all necessary parameters
		application = (SixDegreezApplication) getApplication();
		trustList = application.getSessionHelper();
		
		application.trackScreenView("TrustList");
		
		// Display the logo and title on the top bar
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.trust_list));
		application.setActionBarIcon(actionBar);
		
		// The layout is inflated without a parent and wrapped in a GestureOverlayView so swipes
		// over the list reach onGesturePerformed; both gesture colours are transparent, so the
		// stroke is never drawn on screen.
		View content = getLayoutInflater().inflate(R.layout.trust_list_view, null);
		GestureOverlayView gestureOverlay = new GestureOverlayView(this);
		gestureOverlay.addView(content);
		
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.trust_list_view);
		}
		setContentView(gestureOverlay);
		
		// These lookups run after setContentView, so they search the view tree inside the overlay.
		statusText = (TextView) findViewById(R.id.statusText);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_frame);
		
		// The fragment gets view_Type 1 as its argument and this activity as its selection
		// listener; commitAllowingStateLoss lets the replace go through even if the activity state
		// has already been saved.
		if (fragmentContainer != null) {
			ContactListFragment3 details = new ContactListFragment3();
		    Bundle args = new Bundle();
		    args.putInt("view_Type", 1);
		    details.setArguments(args);
		    details.setListener(this);
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.fragment_frame, details).commitAllowingStateLoss();
		}
		
		// Registered last, once the fields the handler can reach through the static getters have
		// been set.
		application.addHandler("TrustContactList", handler);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.trust_list_view, menu);
	    menu.findItem(R.id.removeSelected);
	    // The item is also looked up again in onOptionsItemSelected after a removal, so this field
	    // must be set before the menu is used.
	    toggleItem = menu.findItem(R.id.selectAllItems);
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Does nothing while no fragment is attached to fragment_frame.
	 */
	private void setSelectAll(Boolean toSelect) {
		ContactListFragment3 listFragment = 
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
		if (listFragment != null) {
			listFragment.populateSelection(toSelect);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	overridePendingTransition(R.anim.left_to_right_scale,R.anim.right_to_left_flip);
        	return true;
        case R.id.selectAllItems:
        	// The item's checked state records select-all: each tap flips it, swaps the icon and
        	// passes the new state to the fragment's populateSelection.
        	if (item.isChecked()) {
        		item.setChecked(false);
        		item.setIcon(getResources().getDrawable(R.drawable.select_all_off));
        		setSelectAll(false);
        	} else {
        		item.setChecked(true);
        		item.setIcon(getResources().getDrawable(R.drawable.select_all_on));
        		setSelectAll(true);
        	}
        	return true;
        case R.id.removeSelected:
        	ContactListFragment3 listFragment =
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
			// Order matters: the selected IDs are removed from the application first, so
			// getListedLuids then returns only the contacts that remain. Example: listed A, B, C
			// with B selected leaves A and C, which are filtered to raw contact IDs and handed to
			// the update thread.
			ArrayList<String> selectedContacts = listFragment.getSelectedIds();
			
			application.removeListedAll(selectedContacts);
			
			ArrayList<String> listedContacts = SixDegreezApplication
					.filterRawContactIds(application.getListedLuids());
			// The dialog is shown on the UI thread before the thread starts; dismissLoadingDialog
			// is the matching call that hides it.
			showLoadingDialog();
			new TrustContactListUpdateThread(
    				TrustContactList.class.cast(this), listedContacts).start();
			
			// The reload and the menu reset run straight away on the UI thread and do not wait for
			// the update thread.
			listFragment.reload();
			toggleItem.setChecked(false);
			toggleItem.setIcon(getResources().getDrawable(R.drawable.select_all_off));
        	return true;
        case R.id.showBlockedContacts:
			startActivity(new Intent(this, TrustListPicker.class));
			overridePendingTransition(R.anim.right_to_left_scale,R.anim.left_to_right_flip);
			return true;
		default:
            return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		
		for (Prediction prediction : predictions) {
			// Each prediction scoring above 1.0 and named "right" finishes the screen; predictions
			// with lower scores are ignored.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					finish();
					overridePendingTransition(R.anim.left_to_right_scale,R.anim.right_to_left_flip);
				}
			}
		}
	}
	
	@Override
	public final void showLoadingDialog() {
		// A new dialog is shown unless the activity is finishing, and the reference returned by
		// LoadingDialog.show replaces whatever the field held.
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this);
		}
		if (!this.isFinishing()) {
			this.loadingDialog = LoadingDialog.show(this, "", "");
		}
	}
	
	@Override
	public final void dismissLoadingDialog() {
		// Dismisses only when the dialog exists, is showing and the activity isn't finishing; the
		// field is cleared in every case, so the next show builds a new dialog.
		if (!this.isFinishing() && this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
		}
		this.loadingDialog = null;
	}

	/**
	 * Selection changes need no reaction on this screen, unlike in TrustListPicker, which updates
	 * its subtitle count.
	 */
	@Override
	public final void onSelectionAdded() {
	}
	
	@Override
	public final void onSelectionRemoved() {
	}
	
}
