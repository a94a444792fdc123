/*
 * Lets the user pick contacts for the trust list from a ContactListFragment3 with view_Type 2,
 * with a search box and a Done control placed in the action bar's custom view. The action bar
 * subtitle shows how many IDs are selected and is refreshed by the SelectionListener2 callbacks
 * and after select-all. saveSelectedContacts adds the selection to the application's listed IDs,
 * unblocks any of them that were blocked, and starts background threads with the filtered blocked
 * and listed IDs, each after showLoadingDialog; with nothing selected it just closes. The search
 * and Done listeners reach the private fields through the static accessors, and Back, Up and a
 * right swipe all close the screen through finishPicker.
 */
package co.selbera.sixdegrees.android;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.CustomEditText;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.ContactListFragment3;
import unnamed.LoadingDialog;
import unnamed.SelectionListener2;
import unnamed.TrustListBlockThread;
import unnamed.TrustListPickerDoneListener;
import unnamed.TrustListPickerEditorListener;
import unnamed.TrustListPickerTextWatcher;
import unnamed.TrustListUpdateThread2;

public class TrustListPicker extends BaseActivity 
	implements GestureOverlayView.OnGesturePerformedListener, SelectionListener2 {
	
	/** Required for some common parameters */
	private SixDegreezApplication application;
	/**
	 * Filled from application.getSessionHelper() in onCreate and exposed through getTrustList.
	 */
	private AppSettings trustList;
	
	private GestureLibrary gestureLibrary;
	private FrameLayout fragmentContainer;
	/**
	 * The Done control lives inside the action bar's custom view, so onCreate finds it through
	 * that view and not through the activity layout.
	 */
	private TextView doneButton;
	/**
	 * Kept as a field because the selection callbacks rewrite its subtitle.
	 */
	private ActionBar actionBar;
	private LoadingDialog loadingDialog;
	
	private CustomEditText searchBox;
	/**
	 * This class only stores the query through setSearchQuery and returns it through
	 * getSearchQuery; nothing else here reads it.
	 */
	private String searchQuery;
	public static SixDegreezApplication getSixDegreezApplication(TrustListPicker activity) {
		return activity.application;
	}
	
	public static AppSettings getTrustList(TrustListPicker activity) {
		return activity.trustList;
	}
	
	public static CustomEditText getSearchBox(TrustListPicker activity) {
		return activity.searchBox;
	}
	
	public static void setSearchQuery(TrustListPicker activity, String query) {
		activity.searchQuery = query;
	}
	
	public static String getSearchQuery(TrustListPicker activity) {
		return activity.searchQuery;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishPicker();
	}
	
	/**
	 * Shared exit for Back, Up and the right swipe, so all three use the same slide-out animation.
	 */
	private void finishPicker() {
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
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Display the logo and title on the top bar
		actionBar = getSupportActionBar();
		
		// The custom view is sized to its content and pinned to the right, vertically centred;
		// setDisplayOptions gets the same flags as value and mask, so home, up, title and custom
		// view are all switched on together.
		View view = inflater.inflate(R.layout.search_view_blocked, null);
		actionBar.setCustomView(view, 
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, 
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setTitle(getResources().getString(R.string.block_picker));
		// Starts at zero; onSelectionAdded and onSelectionRemoved rewrite it from the fragment's
		// current selection.
		actionBar.setSubtitle("0 selected");
		
		// The picker layout is wrapped in a GestureOverlayView so swipes reach onGesturePerformed;
		// transparent gesture colours keep the stroke invisible.
		GestureOverlayView gestureOverlay = new GestureOverlayView(this);
		gestureOverlay.addView(getLayoutInflater().inflate(R.layout.trust_list_picker, null));

		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.trust_list_picker);
		}
		setContentView(gestureOverlay);
		
		// Set all necessary parameters
		application = (SixDegreezApplication) getApplication();
		trustList = application.getSessionHelper();
		application.setActionBarIcon(actionBar);
		
		doneButton = (TextView) view.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new TrustListPickerDoneListener(TrustListPicker.class.cast(this)));
		
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_frame_2);
		
		// view_Type 2 tells the shared fragment class to act as the picker list, and this activity
		// receives its selection callbacks.
		if (fragmentContainer != null) {
			ContactListFragment3 details = new ContactListFragment3();
		    Bundle args = new Bundle();
		    args.putInt("view_Type", 2);
		    details.setArguments(args);
		    details.setListener(this);
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.fragment_frame_2, details).commitAllowingStateLoss();		}
		
		// The search box gets one listener for editor actions and one for text changes, both
		// holding this activity.
		searchBox = (CustomEditText) findViewById(R.id.search);
		searchBox.setOnEditorActionListener(new TrustListPickerEditorListener(TrustListPicker.class.cast(this)));
		searchBox.addTextChangedListener(new TrustListPickerTextWatcher(TrustListPicker.class.cast(this)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.trust_list_picker, menu);
	    
	    // The platform's split action bar is looked up by name in the android package and forced
	    // visible when such a view exists; the null check covers the case where it doesn't.
	    int id = getResources().getIdentifier("split_action_bar", "id", "android");
        View splitaActionBar = findViewById(id);
        if (splitaActionBar != null) {
        	splitaActionBar.setVisibility(View.VISIBLE);
        }
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	finishPicker();
        	return true;
        case R.id.selectAllItems:
        	// Same toggle as in the trust list: the checked state flips, the icon follows it and
        	// the new state goes to setSelectAll.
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
		default:
            return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * After populateSelection, onSelectionAdded is called so the subtitle shows the new count,
	 * e.g. "12 selected" after twelve rows are selected. The fragment must already be attached, as
	 * no null check is made here.
	 */
	private void setSelectAll(Boolean toSelect) {
		ContactListFragment3 listFragment = 
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
		listFragment.populateSelection(toSelect);
		onSelectionAdded();
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		
		for (Prediction prediction : predictions) {
			// Each prediction scoring above 1.0 and named "right" closes the picker; weaker
			// predictions are ignored.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					finishPicker();
				}
			}
		}
	}
	
	@Override
	public final void showLoadingDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this);
		}
		// A dialog that is already showing is kept, so two calls in a row show only one dialog; on
		// the first call the freshly built, unshown dialog is replaced by the one
		// LoadingDialog.show returns.
		if (!this.isFinishing() && !this.loadingDialog.isShowing()) {
			this.loadingDialog = LoadingDialog.show(this, "", "");
		}
	}
	
	@Override
	public final void dismissLoadingDialog() {
		// Dismisses only when the dialog exists, is showing and the activity isn't finishing; the
		// field is cleared in every case.
		if (!this.isFinishing() && this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
		}
		this.loadingDialog = null;
	}

	@Override
	public final void onSelectionAdded() {
		ContactListFragment3 listFragment = 
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
		ArrayList<String> selectedContacts = listFragment.getSelectedIds();
		actionBar.setSubtitle(selectedContacts.size()+" selected");
	}
	
	@Override
	public final void onSelectionRemoved() {
		ContactListFragment3 listFragment = 
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
		ArrayList<String> selectedContacts = listFragment.getSelectedIds();
		actionBar.setSubtitle(selectedContacts.size()+" selected");
	}

	/**
	 * Saves the current selection as listed contacts and starts the threads that update the
	 * blocked and listed IDs.
	 */
	public final void saveSelectedContacts() {
		ContactListFragment3 listFragment = 
				(ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.fragment_frame_2);
		ArrayList<String> selectedIds = listFragment.getSelectedIds();
		

		if (!selectedIds.isEmpty()) {
			// Added before the listed IDs are read below, so listedContacts already includes the
			// new picks.
			application.addListed(selectedIds);
			ArrayList<String> blockedContacts = application.getBlockedLuids();
			
			
		    	ArrayList<String> listedContacts = application.getListedLuids();
		    	// Selected contacts are no longer blocked
		    	if (!blockedContacts.isEmpty()) {
		    		blockedContacts.removeAll(selectedIds);
		    		application.removeBlockedAll(selectedIds);
		    		
		    		ArrayList<String> helperContacts = SixDegreezApplication.filterRawContactIds(blockedContacts);
		    		showLoadingDialog();
		        	new TrustListBlockThread(
		        			TrustListPicker.class.cast(this), helperContacts).start();
		    	}
		    	
		    	ArrayList<String> helperContacts = SixDegreezApplication.filterRawContactIds(listedContacts);
	    		// If the blocked branch already showed the dialog, this second call finds it
	    		// showing and keeps it.
	    		showLoadingDialog();
	        	new TrustListUpdateThread2(
	        			TrustListPicker.class.cast(this), helperContacts).start();

		} else { 
			// With nothing selected, the picker closes with the same animation as finishPicker and
			// no thread is started.
			finish();
			overridePendingTransition(R.anim.left_to_right_scale,R.anim.right_to_left_flip);
		}
	}
	
}
