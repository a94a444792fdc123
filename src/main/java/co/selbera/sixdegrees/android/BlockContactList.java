/*
 * Lists the blocked contacts in a ContactListFragment3 (view type 3) inside a gesture overlay that
 * catches swipes. The menu can open BlockListPicker to add contacts, toggle the star filter on the
 * list, or remove the selected contacts from the blocked set. Removing uploads the remaining
 * blocked ids on a BlockListUploadThread behind a loading dialog. Home, Back and a right swipe
 * close the screen with a slide-right animation, and a BlockListRefreshHandler is registered with
 * the app under "BlockContactList".
 */
package co.selbera.sixdegrees.android;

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
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BlockListRefreshHandler;
import unnamed.BlockListUploadThread;
import unnamed.ContactListFragment3;
import unnamed.LoadingDialog;
import unnamed.SelectionListener2;

public class BlockContactList extends BaseActivity implements
	SelectionListener2, OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	private LoadingDialog loadingDialog;
	/**
	 * Star menu item, captured in onCreateOptionsMenu so that removing contacts can reset it.
	 */
	private MenuItem filterItem;
	private SixDegreezApplication app;
	/**
	 * Session helper from the app, exposed through getModelOf.
	 */
	private AppSettings model;
	private FrameLayout fragmentContainer;
	private Handler handler = new BlockListRefreshHandler(BlockContactList.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SixDegreezApplication) getApplication();
		model = app.getSessionHelper();
		app.trackScreenView("BlockList");
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(getResources().getString(R.string.title_list));
		app.setActionBarIcon(bar);
		GestureOverlayView gestureOverlay = new GestureOverlayView(BlockContactList.this);
		gestureOverlay.addView(getLayoutInflater().inflate(R.layout.fragment_base, null));
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(BlockContactList.this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.fragment_base);
		}
		setContentView(gestureOverlay);
		fragmentContainer = (FrameLayout) findViewById(R.id.basicFrame);
		// The list fragment is added only when the layout supplies basicFrame;
		// commitAllowingStateLoss commits even after the activity's state has been saved.
		if (fragmentContainer != null) {
			ContactListFragment3 list = new ContactListFragment3();
			Bundle args = new Bundle();
			args.putInt("view_Type", 3); 
			list.setArguments(args);
			list.setListener(this);
			getSupportFragmentManager().beginTransaction().replace(R.id.basicFrame, list).commitAllowingStateLoss();
		}
		app.addHandler("BlockContactList", handler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contactlist, menu);
		menu.findItem(R.id.remove_contacts);
		filterItem = menu.findItem(R.id.star);
		return super.onCreateOptionsMenu(menu);
	}

	private void setFilterChecked(Boolean filter) {
		// Expects the list fragment in basicFrame and passes it the star state through
		// populateSelection.
		ContactListFragment3 frag = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.basicFrame);
		frag.populateSelection(filter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.push_in_from_left, 
						R.anim.push_out_to_right);
				break;
			case R.id.pick_contacts:
				Intent list = new Intent(BlockContactList.this, BlockListPicker.class);
				startActivity(list);
				overridePendingTransition(R.anim.push_in_from_right, 
						R.anim.push_out_to_left);
				break;
			case R.id.remove_contacts:
				// The selected ids are dropped from the blocked set, the remaining blocked ids are
				// filtered to raw contact ids, and the dialog is shown before the upload thread
				// starts. The list reloads and the star is reset to unchecked at once, without
				// waiting for the thread.
				ContactListFragment3 frag1 = (ContactListFragment3) getSupportFragmentManager().findFragmentById(R.id.basicFrame);
				ArrayList<String> selectedIds3 = frag1.getSelectedIds();
				app.removeBlockedAll(selectedIds3);
				ArrayList<String> filteredRawIds = app.filterRawContactIds(app.getBlockedLuids());
				showLoadingDialog();
				BlockListUploadThread thread = new BlockListUploadThread(BlockContactList.this, filteredRawIds);
				thread.start();
				frag1.reload();
				filterItem.setChecked(false);
				filterItem.setIcon(getResources().getDrawable(R.drawable.rating_not_important_black));
				break;
			case R.id.star:
				// Flips the checked state and keeps the icon in step: checked shows the important
				// icon and filters the list, unchecked shows the plain icon.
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

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			// Any prediction scoring above 1.0 named right closes the screen.
			if (prediction.score > 1.0 && prediction.name.equals("right")) {
				finish();
				overridePendingTransition(R.anim.push_in_from_left, 
						R.anim.push_out_to_right);
			}
		}
	}

	@Override
	public void showLoadingDialog() {
		// The dialog kept is the one LoadingDialog.show returns, and nothing is shown once the
		// activity is finishing.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(BlockContactList.this);
		}
		if (!BlockContactList.this.isFinishing()) {
			loadingDialog = LoadingDialog.show(BlockContactList.this, "", "");
		}
	}

	@Override
	public void dismissLoadingDialog() {
		if (!BlockContactList.this.isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		// The reference is cleared even while finishing, so the next showLoadingDialog starts from
		// a new dialog.
		loadingDialog = null;
	}

	/**
	 * Selection changes need no response on this screen.
	 */
	@Override
	public void onSelectionAdded() {
	}

	@Override
	public void onSelectionRemoved() {
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the explicit finish adds the slide-right
		// transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_in_from_left, 
				R.anim.push_out_to_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static SixDegreezApplication getAppOf(BlockContactList blockContactList) {
		return blockContactList.app;
	}

	public static AppSettings getModelOf(BlockContactList blockContactList) {
		return blockContactList.model;
	}
}
