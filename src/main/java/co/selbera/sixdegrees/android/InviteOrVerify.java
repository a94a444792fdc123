/*
 * Shows a selectable contact list in one of three modes chosen by the view_Type extra: 1 picks
 * contacts for an email invite, 2 picks contacts for an SMS invite, and 3 picks numbers to verify
 * after a tutorial dialog. onCreate installs the matching list fragment and wires helper
 * listeners, each built with this activity, which read its private state through the static
 * accessors. The fragments report selection changes through the listener methods, which update the
 * subtitle count and the Done item. submitSelection then stores the ids on the device, hands them
 * to a background runnable, or opens an SMS composer. returnToPrevious either finishes or, when
 * opened from a notification, starts one of two other activities.
 */
package co.selbera.sixdegrees.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.CustomEditText;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.ClearTagClickListener;
import unnamed.ContactListFragment;
import unnamed.ContactsListFragment;
import unnamed.InviteContactsRunnable;
import unnamed.InviteEditorActionListener;
import unnamed.InviteTagClickListener;
import unnamed.LoadingDialog;
import unnamed.SearchQueryListener;
import unnamed.SearchTextWatcher2;
import unnamed.SelectionCallback;
import unnamed.SelectionListener;
import unnamed.SkipSignUpClickListener;
import unnamed.ToggleSelectionListener;
import unnamed.ToggleSelectionListener2;
import unnamed.TwoButtonDialog;
import unnamed.VerifyContactsRunnable;

public class InviteOrVerify extends BaseActivity implements
	OnGesturePerformedListener, SelectionListener, SelectionCallback {

	/**
	 * Defaults to 1 when the intent lacks view_Type. Only 1, 2 and 3 install a fragment, while any
	 * value other than 1 or 3 takes the invite menu and the SMS branch of submitSelection.
	 */
	private int viewType = 1;
	private CustomEditText searchEditText;
	private FrameLayout fragmentContainer;
	private LinearLayout verifyHintLayout;
	private LinearLayout emailLayout;
	private LinearLayout smsLayout;
	private Button nextButton;
	private CheckBox selectAllBox;
	private TextView skipLink;
	private MenuItem doneMenuItem;
	private SixDegreezApplication app;
	private AppSettings store;
	private LoadingDialog loadingDialog;
	private InputMethodManager inputManager;
	private GestureLibrary gestureLibrary;
	/**
	 * When true the email layout is hidden; otherwise the SMS layout is.
	 */
	private boolean skipEnabled = false;
	/**
	 * Defaults to true; when false in verify mode the Up arrow is hidden and Done exits through
	 * finishActivity with a sign-up event.
	 */
	private boolean backEnabled = true;
	private boolean dirty = false;
	private ActionBar actionBar;
	/**
	 * Boxed, but only ever set from a default of false or a getBoolean result, so it is never null
	 * when unboxed.
	 */
	private Boolean fromNotification = false;
	private String pendingContacts;
	private String searchFilter;
	/**
	 * Read and written only through isAllSelected and setAllSelected.
	 */
	private boolean allSelected = false;

	/**
	 * The static accessors take the activity explicitly so that listener objects built with it can
	 * reach its private fields; they return the fields themselves.
	 */
	public static SixDegreezApplication getApp(final InviteOrVerify activity) {
		return activity.app;
	}

	public static AppSettings getSettings(final InviteOrVerify activity) {
		return activity.store;
	}

	public static InputMethodManager getInputMethodManager(final InviteOrVerify activity) {
		return activity.inputManager;
	}

	public static CustomEditText getSearchField(final InviteOrVerify activity) {
		return activity.searchEditText;
	}

	public static String getSearchFilter(final InviteOrVerify activity) {
		return activity.searchFilter;
	}

	public static void setSearchFilter(final InviteOrVerify activity, final String filter) {
		activity.searchFilter = filter;
	}

	public static CheckBox getSelectAllCheckBox(final InviteOrVerify activity) {
		return activity.selectAllBox;
	}

	public static int getViewType(final InviteOrVerify activity) {
		return activity.viewType;
	}

	public static boolean isAllSelected(final InviteOrVerify activity) {
		return activity.allSelected;
	}

	public static void setAllSelected(final InviteOrVerify activity, final boolean selected) {
		activity.allSelected = selected;
	}

	/** Opened from the settings, back is allowed; in the sign-up flow it is not. */
	public static boolean isFromSettings(final InviteOrVerify activity) {
		return activity.backEnabled;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		returnToPrevious();
	}

	public final void returnToPrevious() {
		// From a notification, the launch type stored in shared preferences (default "Store")
		// chooses the next screen: "Store" in any letter case starts MainActivityStore and
		// anything else starts ContactsActivityAlias. This activity is not finished on that path.
		if (fromNotification) {
			SharedPreferences pref = this.getSharedPreferences(
				"co.selbera.sixdegreez", 0);
			String launchType = pref.getString("currentLaunchType", "Store");
			if (launchType.equalsIgnoreCase("Store") == true) {
				Intent inst = new Intent(this, MainActivityStore.class);
				startActivity(inst);
			} else {
				Intent inst = new Intent(this, ContactsActivityAlias.class);
				startActivity(inst);
			}
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		} else {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	/**
	 * Closes without the notification check that returnToPrevious makes, using the same slide
	 * transition.
	 */
	public final void finishActivity() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize gestures
		// ***START***
		final GestureOverlayView overlay = new GestureOverlayView(this);
		final View inflate = getLayoutInflater().inflate(
			R.layout.invite_or_verify, null);
		overlay.addView(inflate);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
			R.raw.bettygestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.invite_or_verify);
		}
		// The overlay becomes the content view, so the findViewById calls below search the wrapped
		// layout.
		setContentView(overlay);
		// ***END***

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.tag_select_email));
		// Starts at "0 selected"; the selection callbacks rewrite it with the current count.
		actionBar.setSubtitle("0 selected");

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each extra is read only when present, so a missing key keeps the field default.
			if (extras.containsKey("view_Type")) {
				viewType = extras.getInt("view_Type");
			}
			if (extras.containsKey("SKIP_ENABLED")) {
				skipEnabled = extras.getBoolean("SKIP_ENABLED");
			}
			if (extras.containsKey("BACK_ENABLED")) {
				backEnabled = extras.getBoolean("BACK_ENABLED");
			}
			if (extras.containsKey("FROM_NOTIFICATION")) {
				fromNotification = extras.getBoolean("FROM_NOTIFICATION");
			}
		}

		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = (SixDegreezApplication) getApplication();
		store = app.getSessionHelper();
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		app.setActionBarIcon(actionBar);

		// Create the list fragment and add it as our sole content.
		fragmentContainer = (FrameLayout) findViewById(R.id.contactListContainer);
		if (fragmentContainer != null) {
			// Each mode installs its own fragment with a different view_Type argument: mode 1
			// passes 2 to ContactsListFragment, mode 3 passes 1 to ContactListFragment, and mode 2
			// passes 3 to ContactsListFragment. commitAllowingStateLoss lets the transaction run
			// even after state has been saved.
			if (viewType == 1) {
				final ContactsListFragment contactsListFragment = new ContactsListFragment();
				final Bundle args = new Bundle();
				args.putInt("view_Type", 2);
				contactsListFragment.setArguments(args);

				// Set the selection listener that updates the action bar.
				contactsListFragment.setListener(this);

				// Add the list fragment to the listContainer.
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.contactListContainer, contactsListFragment)
					.commitAllowingStateLoss();
				app.trackScreenView("InviteByEmail");
			} else if (viewType == 3) {
				// Show a tutorial dialog
				final String title = new StringBuilder().append(
					getString(R.string.tag_select_numbers)).append(" ?")
					.toString();
				// "Next" gets InviteTagClickListener and "not now" gets ClearTagClickListener; the
				// list fragment is installed either way while the dialog is showing.
				final ClearTagClickListener neutralClickListner = new ClearTagClickListener(
					this);
				final TwoButtonDialog dialog = new TwoButtonDialog(this, title,
					getString(R.string.msg_select_number_tutorial), getResources()
						.getString(R.string.next), new InviteTagClickListener(
							this), getResources().getString(R.string.not_now),
					neutralClickListner);
				dialog.show();

				final ContactListFragment listFragment = new ContactListFragment();
				final Bundle args = new Bundle();
				args.putInt("view_Type", 1);
				listFragment.setArguments(args);
				listFragment.setListener(this);
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.contactListContainer, listFragment)
					.commitAllowingStateLoss();
				app.trackScreenView("VerifyContacts");
			} else if (viewType == 2) {
				final ContactsListFragment contactsListFragment = new ContactsListFragment();
				final Bundle args = new Bundle();
				args.putInt("view_Type", 3);
				contactsListFragment.setArguments(args);
				contactsListFragment.setListener(this);
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.contactListContainer, contactsListFragment)
					.commitAllowingStateLoss();
				app.trackScreenView("InviteBySms");
			}
		}

		// Set a listener for the entered search query
		searchEditText = (CustomEditText) findViewById(R.id.editTextSearch);
		searchEditText.setOnEditorActionListener(new InviteEditorActionListener(
				this));
		searchEditText.addTextChangedListener(new SearchTextWatcher2(this));

		// Set a listener for the select-all check box
		selectAllBox = (CheckBox) findViewById(R.id.checkBoxSelectAll);
		selectAllBox.setOnClickListener(new ToggleSelectionListener(this));

		skipLink = (TextView) findViewById(R.id.textViewSkip);
		skipLink.setOnClickListener(new ToggleSelectionListener2(this));

		verifyHintLayout = (LinearLayout) findViewById(R.id.layoutVerifyHint);
		emailLayout = (LinearLayout) findViewById(R.id.layoutEmail);
		smsLayout = (LinearLayout) findViewById(R.id.layoutSms);

		// Exactly one of the email and SMS layouts stays visible.
		if (skipEnabled == true) {
			emailLayout.setVisibility(View.GONE);
		} else {
			smsLayout.setVisibility(View.GONE);
		}

		nextButton = (Button) findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(new SkipSignUpClickListener(this));

		// Verify mode swaps the search field for the hint layout and uses the numbers title; other
		// modes hide the hint.
		if (viewType == 3) {
			if (backEnabled == false) {
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
			actionBar.setTitle(getResources().getString(R.string.tag_select_numbers));
			searchEditText.setVisibility(View.GONE);
			verifyHintLayout.setVisibility(View.VISIBLE);
		} else {
			verifyHintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (viewType != 3) {
			getMenuInflater().inflate(R.menu.invite_list, menu);
		} else {
			getMenuInflater().inflate(R.menu.verify_list, menu);

			// Filter the list by the search query
			final MenuItem searchMenuItem = menu
				.findItem(R.id.verify_menu_search);
			final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchMenuItem);
			searchView.setOnQueryTextListener(new SearchQueryListener(this));
		}

		// findItem returns null when the inflated menu has no Done item, and setDoneEnabled checks
		// for that; Done starts disabled until something is selected.
		doneMenuItem = menu.findItem(R.id.verify_menu_done);
		setDoneEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.verify_menu_done:
				submitSelection();
				break;

			case R.id.verify_menu_clear:
				// The clear item works as a toggle: its checked state flips, every row is selected
				// or deselected to match, and the icon follows.
				if (item.isChecked()) {
					item.setChecked(false);
					setSelectAll(false);
					item.setIcon(getResources().getDrawable(
						R.drawable.tick_disabled));
				} else {
					item.setChecked(true);
					setSelectAll(true);
					item.setIcon(getResources().getDrawable(R.drawable.tick));
				}
				break;

			// Up and the back button share returnToPrevious.
			case android.R.id.home: // This ID represents the Home or Up button.
				returnToPrevious();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public final void onRefresh() {
		// These two callbacks read ContactsListFragment, the list installed in modes 1 and 2, so
		// the cast needs that fragment in the container. Example: three ids give "3 selected" and
		// enable Done, while none gives "0 selected" and disables it.
		final ArrayList<String> selection = ((ContactsListFragment) getSupportFragmentManager()
			.findFragmentById(R.id.contactListContainer)).getSelectedIds();
		actionBar.setSubtitle(new StringBuilder().append(selection.size())
			.append(" selected").toString());
		if (selection.isEmpty()) {
			setDoneEnabled(false);
		} else {
			setDoneEnabled(true);
		}
	}

	@Override
	public final void onClear() {
		final ArrayList<String> selection = ((ContactsListFragment) getSupportFragmentManager()
			.findFragmentById(R.id.contactListContainer)).getSelectedIds();
		actionBar.setSubtitle(new StringBuilder().append(selection.size())
			.append(" selected").toString());
		if (selection.isEmpty()) {
			setDoneEnabled(false);
		} else {
			setDoneEnabled(true);
		}
	}

	/**
	 * Alpha 255 draws the icon fully opaque and 127 about half transparent, alongside enabling or
	 * disabling the item.
	 */
	private void setDoneEnabled(final Boolean enabled) {
		if (doneMenuItem != null) {
			if (enabled) {
				doneMenuItem.getIcon().setAlpha(255);
				doneMenuItem.setEnabled(true);
			} else {
				doneMenuItem.getIcon().setAlpha(127);
				doneMenuItem.setEnabled(false);
			}
		}
	}

	@Override
	public final void showLoadingDialog() {
		// Does nothing once the activity is finishing; any dialog already showing is dismissed
		// first, so only the newest is tracked.
		if (!this.isFinishing()) {
			if ((loadingDialog != null) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(this, "", "");
		}
	}

	@Override
	public final void dismissLoadingDialog() {
		if (!this.isFinishing() && (loadingDialog != null)
			&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The reference is cleared even when nothing was dismissed, so a later show starts fresh.
		loadingDialog = null;
	}

	public final void submitSelection() {
		if (viewType == 1) {
			final ArrayList<String> selection = ((ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contactListContainer))
				.getSelectedIds();
			if (!selection.isEmpty()) {
				showLoadingDialog();

				// With a last update time of zero or less, the ids are merged into the value
				// stored under carrier and saved on the device. For example, ids a and b with a
				// stored "c" become "a,b,c". Otherwise InviteContactsRunnable processes them on a
				// new thread.
				if (store.getLastUpdateTime() <= 0) {
					String contacts = TextUtils.join(",", selection);
					String invites = store.carrier();
					if (BaseContacts.isBlank(invites) == false) {
						contacts = new StringBuilder().append(
							contacts).append(",").append(invites)
							.toString();
					}

					store.setCarrier(contacts);
					app.saveInviteList();
					// Dismissed here because no background work follows on this path.
					dismissLoadingDialog();
					returnToPrevious();
				} else {
					// Start a new thread to process the invite request
					final Thread inviteThread = new Thread(
						new InviteContactsRunnable(this, selection));
					inviteThread.start();
				}
			}
		} else if (viewType == 3) {
			final ArrayList<String> selection = ((ContactListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contactListContainer)).getSelectedIds();
			if (!selection.isEmpty()) {
				showLoadingDialog();

				// Verify mode follows the same pattern, merging into getCountryCode and saving
				// with saveVerifyList.
				if (store.getLastUpdateTime() <= 0) {
					String contacts = TextUtils.join(",", selection);
					String invites = store.getCountryCode();
					if (BaseContacts.isBlank(invites) == false) {
						contacts = new StringBuilder().append(
							contacts).append(",").append(invites)
							.toString();
					}

					store.setCountryCode(contacts);
					app.saveVerifyList();
					dismissLoadingDialog();

					// The event and the exit depend on the flow: with back allowed it logs under
					// TOOLS and returns, otherwise it logs under SIGNIN_FLOW and calls
					// finishActivity.
					if (backEnabled == true) {
						app.trackEvent("TOOLS", "SettingsVerifyClick", String
							.valueOf(selection.size()));
						returnToPrevious();
					} else {
						app.trackEvent("SIGNIN_FLOW", "SignUpVerifyClick", String
							.valueOf(selection.size()));
						finishActivity();
					}
				} else {
					// Start a new thread to process the verify request
					final Thread inviteThread = new Thread(
						new VerifyContactsRunnable(this, selection));
					inviteThread.start();
				}
			}
		} else {
			final ArrayList<String> selection = ((ContactsListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contactListContainer)).getSelectedIds();
			if (!selection.isEmpty()) {
				showLoadingDialog();

				// Any other mode opens an SMS composer for the phone numbers behind the selected
				// ids.
				final String contacts = TextUtils.join(",", selection);
				String recipients = app.getPhoneNumbers(contacts).toString();
				// Brackets are stripped and commas become semicolons; for example "[111, 222]"
				// becomes "111; 222".
				recipients = recipients.replace("[", "")
					.replace("]", "");
				if (recipients.contains(",")) {
					recipients = recipients.replaceAll(",", ";");
				}

				final Intent smsIntent = new Intent(
						android.content.Intent.ACTION_SENDTO, Uri
							.parse("sms:" + recipients));
				smsIntent.putExtra("compose_mode",true);
				smsIntent.putExtra("sms_body", getString(R.string.pref_invite_quickfire_text));
				try {
					startActivity(smsIntent);
					dismissLoadingDialog();
					returnToPrevious();
				} catch (final ActivityNotFoundException e) {
					Toast.makeText(this, getResources().getString(R.string.error_no_sms_client), Toast.LENGTH_SHORT).show();
					returnToPrevious();
				}
			}
		}
	}

	public final void setSelectAll(final Boolean selected) {
		// Mode 3 calls ContactListFragment.refreshSelection and the other modes call
		// ContactsListFragment.loadContactIds, each with the requested state.
		if (viewType != 3) {
			((ContactsListFragment) getSupportFragmentManager().findFragmentById(
				R.id.contactListContainer)).loadContactIds(selected);
		} else {
			((ContactListFragment) getSupportFragmentManager().findFragmentById(
				R.id.contactListContainer)).refreshSelection(selected);
		}
	}

	@Override
	public void onGesturePerformed(final GestureOverlayView overlay,
		final Gesture gesture) {
		final ArrayList<Prediction> predictions = gestureLibrary
			.recognize(gesture);
		for (final Prediction prediction : predictions) {
			// Only predictions scoring above 1.0 and named "right" act, going back the same way as
			// the back button.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					returnToPrevious();
				}
			}
		}
	}

	@Override
	public final void onSelectionChanged() {
		// These two callbacks read ContactListFragment, the verify-mode list, and apply the same
		// subtitle and Done rule as onRefresh.
		final ArrayList<String> selection = ((ContactListFragment) getSupportFragmentManager()
			.findFragmentById(R.id.contactListContainer)).getSelectedIds();
		actionBar.setSubtitle(new StringBuilder().append(selection.size())
			.append(" selected").toString());
		if (selection.isEmpty()) {
			setDoneEnabled(false);
		} else {
			setDoneEnabled(true);
		}
	}

	@Override
	public final void onSelectionCleared() {
		final ArrayList<String> selection = ((ContactListFragment) getSupportFragmentManager()
			.findFragmentById(R.id.contactListContainer)).getSelectedIds();
		actionBar.setSubtitle(new StringBuilder().append(selection.size())
			.append(" selected").toString());
		if (selection.isEmpty()) {
			setDoneEnabled(false);
		} else {
			setDoneEnabled(true);
		}
	}
}
