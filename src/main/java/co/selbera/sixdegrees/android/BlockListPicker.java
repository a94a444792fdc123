/*
 * Lets the user pick contacts to block from a searchable ContactListFragment3 (view type 4) and
 * shows the selection count as the action-bar subtitle. saveSelection adds the picked ids to the
 * blocked set. When the listed set is non-empty, it also removes them from that set and uploads
 * what remains on an InviteUsersThread. It then uploads all blocked ids on a BlockUsersThread,
 * with both uploads under one loading dialog. Home, Back and a right swipe close the picker.
 */
package co.selbera.sixdegrees.android;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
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
import unnamed.BlockUsersThread;
import unnamed.ContactListFragment3;
import unnamed.InviteUsersThread;
import unnamed.LoadingDialog;
import unnamed.PickerEditorActionListener;
import unnamed.PickerOpenClickListener;
import unnamed.PickerTextWatcher;
import unnamed.SelectionListener2;

public class BlockListPicker extends BaseActivity implements
	SelectionListener2,
	OnGesturePerformedListener {

	private ActionBar actionBar;
	private GestureLibrary gestureLibrary;
	private LoadingDialog loadingDialog;
	private TextView headerText;
	private SixDegreezApplication app;
	private AppSettings model;
	private FrameLayout fragmentContainer;
	private CustomEditText searchField;
	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(BlockListPicker.this);
		actionBar = getSupportActionBar();
		View customNav = inflater.inflate(R.layout.custom_header, null);
		// The custom header sits at the right, vertically centred; passing the same flags as value
		// and mask turns on all four display options.
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, 
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM |
			ActionBar.DISPLAY_SHOW_HOME |
			ActionBar.DISPLAY_HOME_AS_UP |
			ActionBar.DISPLAY_SHOW_TITLE,
			ActionBar.DISPLAY_SHOW_CUSTOM |
			ActionBar.DISPLAY_SHOW_HOME |
			ActionBar.DISPLAY_HOME_AS_UP |
			ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(getResources().getString(R.string.title_picker));
		// Starts at "0 selected"; onSelectionAdded and onSelectionRemoved rewrite it with the
		// fragment's current count.
		actionBar.setSubtitle("0 selected");
		GestureOverlayView gestureOverlay = new GestureOverlayView(BlockListPicker.this);
		gestureOverlay.addView(getLayoutInflater().inflate(R.layout.fragment_base_with_searchbox, null));
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(BlockListPicker.this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.fragment_base_with_searchbox);
		}
		setContentView(gestureOverlay);
		app = (SixDegreezApplication) getApplication();
		model = app.getSessionHelper();
		app.setActionBarIcon(actionBar);
		headerText = (TextView) customNav.findViewById(R.id.header_left);
		headerText.setText(getResources().getString(R.string.sync_dismiss));
		// The header's left text shows the sync_dismiss string and gets a PickerOpenClickListener
		// bound to this screen.
		headerText.setOnClickListener(new PickerOpenClickListener(BlockListPicker.this));
		fragmentContainer = (FrameLayout) findViewById(R.id.searchBasicFrame);
		// The list is added only when the layout provides searchBasicFrame; later lookups of that
		// frame cast the result to ContactListFragment3 without checks.
		if (fragmentContainer != null) {
			ContactListFragment3 list = new ContactListFragment3();
			Bundle args = new Bundle();
			args.putInt("view_Type", 4);
			list.setArguments(args);
			list.setListener(this);
			getSupportFragmentManager().beginTransaction().replace(R.id.searchBasicFrame, list).commitAllowingStateLoss();
		}
		searchField = (CustomEditText) findViewById(R.id.header);
		// Editor actions and text changes on the search field go to picker helpers that receive
		// this screen.
		searchField.setOnEditorActionListener(new PickerEditorActionListener(BlockListPicker.this));
		searchField.addTextChangedListener(new PickerTextWatcher(BlockListPicker.this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contactlist_picker, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finishPicker();
			break;
		case R.id.star:
			if (item.isChecked()) {
				item.setChecked(false);
				item.setIcon(getResources().getDrawable(R.drawable.rating_not_important_black));
				setFilterChecked(false);
			}
			else {
				item.setChecked(true);
				item.setIcon(getResources().getDrawable(R.drawable.rating_important_black));
				setFilterChecked(true);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void setFilterChecked(Boolean filter) {
		ContactListFragment3 frag = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
		frag.populateSelection(filter);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0 && prediction.name.equals("right")) {
				finishPicker();
			}
		}
	}

	@Override
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(BlockListPicker.this);
		}
		// A dialog that is already showing is left alone, so the two calls in saveSelection show a
		// single dialog.
		if (!BlockListPicker.this.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog = LoadingDialog.show(BlockListPicker.this, "", "");
		}
	}

	@Override
	public void dismissLoadingDialog() {
		if (!BlockListPicker.this.isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		// Clearing the reference lets the next show build a new dialog.
		loadingDialog = null;
	}

	@Override
	public void onSelectionAdded() {
		ContactListFragment3 frag = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
		// For example, three selected ids give the subtitle "3 selected".
		actionBar.setSubtitle(frag.getSelectedIds().size() + " selected");
	}

	@Override
	public void onSelectionRemoved() {
		ContactListFragment3 frag = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
		actionBar.setSubtitle(frag.getSelectedIds().size() + " selected");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes; finishPicker adds the slide-right transition.
		finishPicker();
	}

	private void finishPicker() {
		finish();
		overridePendingTransition(R.anim.push_in_from_left, 
				R.anim.push_out_to_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public final void saveSelection() {
		ContactListFragment3 frag = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.searchBasicFrame);
		ArrayList<String> candidateIds = frag.getSelectedIds();
		// An empty selection just closes the picker, with no upload.
		if (!candidateIds.isEmpty()) {
			app.addBlocked(candidateIds);
			// Read after addBlocked, so it includes the ids just added.
			ArrayList<String> blockedIds = app.getBlockedLuids();
			ArrayList<String> invitees = app.getListedLuids();
			// Example: listed {a, b, c} with {b} selected removes b locally and from the app, then
			// uploads the raw ids filtered from {a, c}.
			if (!invitees.isEmpty()) {
				// contacts that become blocked are dropped from the listed ones
				invitees.removeAll(candidateIds);
				app.removeListedAll(candidateIds);
				ArrayList<String> filteredRawIds = app.filterRawContactIds(invitees);
				showLoadingDialog();
				InviteUsersThread thread = new InviteUsersThread(BlockListPicker.this, filteredRawIds);
				thread.start();
			}
			// The whole blocked set, not only the new picks, is filtered to raw contact ids and
			// uploaded.
			ArrayList<String> filteredRawIds = app.filterRawContactIds(blockedIds);
			showLoadingDialog();
			BlockUsersThread thread2 = new BlockUsersThread(BlockListPicker.this, filteredRawIds);
			thread2.start();
		}
		else {
			finish();
			overridePendingTransition(R.anim.push_in_from_left, 
					R.anim.push_out_to_right);
		}
	}

	public static SixDegreezApplication getAppOf(BlockListPicker blockListPicker) {
		return blockListPicker.app;
	}

	public static AppSettings getModelOf(BlockListPicker blockListPicker) {
		return blockListPicker.model;		
	}

	/**
	 * Static accessors give other code the search field and the stored query string; setQueryOf
	 * only stores the value.
	 */
	public static CustomEditText getSearchFieldOf(BlockListPicker blockListPicker) {
		return blockListPicker.searchField;
	}

	public static void setQueryOf(BlockListPicker blockListPicker, String string) {
		blockListPicker.query = string;
	}

	public static String getQueryOf(BlockListPicker blockListPicker) {
		return blockListPicker.query;
	}
}
