/*
 * Shows one contact's details and keeps them in step with the platform contacts provider and the
 * app's live copy. onCreate reads the target from the fragment arguments, and onCreateView finds
 * the views, clears them and starts LoadContactDetailsTask. The section data lives in string lists
 * whose entries mostly use a TYPE:@:value form; bindContact fills them from a vCard, and
 * populateViews turns them into rows whose tags hold the list index for the shared click
 * listeners. refreshContactInfo picks the local view, the live view (showLive) or the user's own
 * profile (profileContact), and updateMenuItems, the action button and the header icons follow
 * that mode. The fragment also shares the contact's vCard, sends a text over SMS, email, Facebook
 * or Google+, opens linked social profiles and merges linked contacts. clearViews must run before
 * each refill because populateViews only appends rows.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.AddContact;
import co.selbera.sixdegrees.android.ContactsActivityAlias;
import co.selbera.sixdegrees.android.LinearListView;
import co.selbera.sixdegrees.android.MainActivityStore;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Implements the gesture listener so that a recognised right swipe closes the screen the same way
 * the Up button does.
 */
public class ContactDetailFragment extends Fragment implements GestureOverlayView.OnGesturePerformedListener {
	
	/**
	 * Message code that populateViews sends to handler once a Facebook user name is read from an
	 * email address.
	 */
	private static final int EVENT_FACEBOOK_USERID_NOW_KNOWN = 26;
	
	/**
	 * Row id of the contact in the platform contacts provider; it is passed to Long.valueOf to
	 * build photo URIs, so it must be numeric whenever it is not blank.
	 */
	public String contactId;
	/**
	 * Id of the contact's live copy; refreshContactInfo needs it to offer or load the live view,
	 * and createSocialRow fills it from contactAddresses when it is blank.
	 */
	String contactUuid;
	private Bundle arguments;
	/**
	 * Started at the end of onCreateView and cancelled in onDestroy.
	 */
	private LoadContactDetailsTask loadContactDetailsTask;
	/**
	 * The tracked loading dialog; showProgress replaces it and hideProgress always sets it back to
	 * null.
	 */
	private LoadingDialog progressBar;
	
	private RelativeLayout contactImageRow;
	private LinearLayout topHeader;
	Button actionButton;
	ImageView starredIcon;
	private ImageView addView;
	ImageView syncedRoundIcon;
	private ImageView undoIcon;
	private ImageView clearhistoryIcon;
	ImageView syncFacebookContactIcon;
	
	private LinearLayout nameLayout;
	ImageView avatarView;
	TextView avatarPlaceholderText;
	TextView titleView;
	TextView organizationView;
	TextView noteView;
	TextView noteDetailView;
	TextView facebookNameTextView;
	TextView facebookConfirmTextView;
	
	LinearLayout phoneNumbersContainer;
	LinearLayout emailAddressContainer;
	LinearLayout addressContainer;
	LinearLayout imContainer;
	LinearLayout eventsContainer;
	LinearLayout noteContainer;
	private LinearLayout linkedProfilesContainer;
	private LinearLayout socialLinksContainer;
	private LinearLayout relatedNamesContainer;
	private LinearLayout callLogsContainer;
	LinearLayout arrangementsContainer;
	
	private LinearListView contactPhonesList;
	private LinearListView emailAddressList;
	private LinearListView addressList;
	private LinearListView callLogsList;
	private LinearListView contactLinksList;
	LinearListView imList;
	private LinearListView eventsList;
	private LinearListView socialLinksList;
	private LinearListView relatedNamesList;
	private LinearListView arrangementsList;
	
	/**
	 * The menu item fields stay null until onCreateOptionsMenu finds them, and updateMenuItems
	 * tests editMenuItem before touching any of them.
	 */
	private MenuItem shareVcardMenuItem;
	private MenuItem liveRefreshMenuItem;
	private MenuItem liveSyncMenuItem;
	private MenuItem confirmMenuItem;
	private MenuItem editMenuItem;
	MenuItem starredMenuItem;
	
	Vibrator ffVibrator;
	
	/**
	 * Chooses between the live view and the local view in refreshContactInfo, updateMenuItems,
	 * populateViews and openEditContact; refreshContactInfo flips it back when live data cannot be
	 * loaded.
	 */
	public boolean showLive = false;
	/**
	 * When set, Up and the swipe gesture relaunch the main screen before this activity finishes,
	 * instead of only finishing.
	 */
	private boolean fromNotification = false;
	
	/**
	 * Entries take the form TYPE:@:value, for example MOBILE:@:5550100, and populateViews splits
	 * them on that separator.
	 */
	ArrayList<String> phoneNumbers = new ArrayList<String>();
	/**
	 * Entries are split on a single @ in populateViews, and only the text before it is shown.
	 */
	ArrayList<String> arrangements = new ArrayList<String>();
	ArrayList<String> emailAddresses = new ArrayList<String>();
	ArrayList<String> addresses = new ArrayList<String>();
	/**
	 * Filled by loadCallLogs with at most six rows for contactNumber, newest first.
	 */
	List<CallLogHolder> callLogs = new ArrayList<CallLogHolder>();
	ArrayList<String> ims = new ArrayList<String>();
	ArrayList<String> events = new ArrayList<String>();
	/**
	 * Entries take the form id:@:name; createSocialRow builds the picture address from the id.
	 */
	ArrayList<String> socialProfiles = new ArrayList<String>();
	/**
	 * Entries take the form contactId:@:name; a non-blank id is used to load that contact's photo.
	 */
	ArrayList<String> relatedPeople = new ArrayList<String>();
	
	//Primary Info
	String contactNumber;
	/**
	 * Rebuilt by createFacebookRow from the Facebook data of every id in contactAddresses.
	 */
	SocialProfileData facebookProfile;
	SocialProfileData googlePlusProfile;
	/**
	 * Comma-separated ids of the linked entries; a value with no comma holds a single id.
	 */
	String contactAddresses;
	/**
	 * vCard text for the live or profile view; the literal text false makes refreshContactInfo
	 * report that live data is unavailable.
	 */
	String profileVcard;
	/**
	 * User name taken from a Facebook email address in populateViews.
	 */
	String facebookUserName;

	/**
	 * Text used as the context menu header and copied by the copy action; nothing is shown or
	 * copied while it is blank.
	 */
	String contactLabel;
	SixDegreezApplication app;
	AppSettings contactData;
	
	/**
	 * These text fields and the section lists are reset by clearViews before every refill.
	 */
	String nameText = "";
	Uri photoUri = null;
	String organizationText = "";
	String titleText = "";
	String noteText = "";
	/**
	 * Set from the CONTACT_SHOW_CALLDETAILS argument; populateViews still hides the call log
	 * section when no calls were loaded.
	 */
	boolean showCallDetails = false;
	Boolean fromProfileSelector = false;
	public boolean profileContact = false;
	/**
	 * Set at the end of onCreateView; reloadContact and reloadFromCache do nothing until then,
	 * because the views they clear are not yet found.
	 */
	private boolean viewReady = false;
	Session.StatusCallback facebookSessionCallback = new FacebookSessionCallback(this);
	/**
	 * Chooses the checked or blank Facebook sync box and whether the synced badge shows in the
	 * local view.
	 */
	boolean facebookPhotoShown = false;
	boolean editable = false;
	OnContactLiveViewListener mListener;
	protected Handler handler = new ContactsFragmentHandler(this);
	/**
	 * A quarter of the screen width in pixels, used for the avatar and the header height.
	 */
	private int thumbnailWidth;
	ImageLoader imageLoader;
	
	/**
	 * Drops the cached provider photo so the next display of this contact reads it again; this
	 * runs on every resume, including after returning from the edit screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The action button is hidden again on each resume, because refreshContactInfo may have
		// made it visible.
		if(fromProfileSelector) {
			actionButton.setVisibility(View.GONE);
		}
		
		// The profile contact has no provider row, so only a regular contact with an id has a
		// cached photo to drop.
		if(!profileContact && !BaseContacts.isBlank(contactId)) {
			
		   Uri photoUri = 
		        Uri.withAppendedPath(
		            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 
		            		Long.valueOf(contactId)), 
		            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		    if(photoUri != null) {
		    	imageLoader.removeFromCache(photoUri.toString());
		    } 
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		if(loadContactDetailsTask != null) {
			loadContactDetailsTask.cancel(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = this.getArguments();
    	if(arguments != null) {
    		
    		contactId = arguments.getString("CONTACT_ID");
    		contactUuid = arguments.getString("CONTACT_UUID");
    		profileVcard = arguments.getString("PROFILE_VCARD");
			contactNumber = arguments.getString("CONTACT_NUMBER");
			showCallDetails = arguments.getBoolean("CONTACT_SHOW_CALLDETAILS");
			showLive = arguments.getBoolean("SHOW_LIVE");
			profileContact = arguments.getBoolean("PROFILE_CONTACT");
			fromProfileSelector = arguments.getBoolean("FROM_PROFILE_SELECTOR");
			fromNotification = arguments.getBoolean("FROM_NOTIFICATION");
		}
    	
	}
	
	/**
	 * Merges the values of the Facebook data stored for each of the given ids into the given data,
	 * and drops ids without stored data from this contact's linked ids.
	 */
	void mergeFacebookData(FacebookContactData data, String ids) {
		// ids is a comma-separated list; for each id with stored Facebook data the blank fields of
		// data are filled, and an id without data is dropped from the linked ids of this contact.
		for(String id : ids.split(",")) {
			if(app.getFacebookDataMap().containsKey(id)) {
				FacebookContactData linkedData = (FacebookContactData) app.getFacebookDataMap().get(id);
				if(linkedData != null) {
					// Only blank fields are filled, so the first id in the list that has a value
					// wins.
					if(BaseContacts.isBlank(data.userId) && !BaseContacts.isBlank(linkedData.userId)) {
						data.userId = linkedData.userId;
					}
					if(BaseContacts.isBlank(data.displayName) && !BaseContacts.isBlank(linkedData.displayName)) {
						data.displayName = linkedData.displayName;
					}
					// verified is ORed, so one verified linked entry makes the merged data
					// verified.
					if(!data.verified) {
						data.verified = linkedData.verified;
					}
					if(BaseContacts.isBlank(data.pictureUrl) && !BaseContacts.isBlank(linkedData.pictureUrl)) {
						data.pictureUrl = linkedData.pictureUrl;
					}
					if(BaseContacts.isBlank(data.profileUrl) && !BaseContacts.isBlank(linkedData.profileUrl)) {
						data.profileUrl = linkedData.profileUrl;
					}
				}
			} else if(app.getLinkedIdsMap().containsKey(contactId)) {
				// For example, a stored list 5,7,9 and an id 7 with no Facebook data leave 5,9
				// under contactId.
				ArrayList<String> linkedIds = new ArrayList<String>(Arrays.asList(app.getLinkedIdsMap().get(contactId).split(",")));
				if(linkedIds.contains(id)) {
					linkedIds.remove(id);
					// Removing the last id drops the map entry instead of storing an empty string.
					if(!linkedIds.isEmpty()) {
						String joinedIds = TextUtils.join(",", linkedIds);
						app.getLinkedIdsMap().put(contactId, joinedIds);
					} else {
						app.getLinkedIdsMap().remove(contactId);
					}
				}
			}
		}
	}
	
	/**
	 * Fills entry from the cached entries of the given comma-separated raw contact ids: a blank
	 * text takes the first linked value, and a flag is set when any linked entry has it.
	 */
	void populateLinkedEntry(ContactInfo entry, String ids) {
		for(String id : ids.split(",")) {
			// Ids with no cached entry are skipped; for ids 4,9 where 4 has no uuid and 9 has one,
			// the uuid comes from 9.
			ContactInfo linked = app.getContactMap().get(id);
			if(linked != null) {
				if(BaseContacts.isBlank(entry.uuid)) entry.uuid = linked.uuid;
				if(BaseContacts.isBlank(entry.facebookId)) entry.facebookId = linked.facebookId;
				entry.facebookLinked |= linked.facebookLinked;
				entry.showFacebookPhoto |= linked.showFacebookPhoto;
				entry.live |= linked.live;
			}
		}
	}
	
	/**
     * Called when Fragment should create its View object hierarchy,
     * either dynamically or via XML layout inflation.
     */
    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// The layout is inflated without attaching it; the fragment manager adds it to container.
    	View view = inflater.inflate(R.layout.fragment_contact_detail, container, false);
    	
    	// The application and its session helper are read here because most later methods,
    	// including the profile path, depend on them.
    	app = (SixDegreezApplication) getActivity().getApplication();
		contactData = app.getSessionHelper();
		ffVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// The loader shows the placeholder drawable until an image is ready.
		imageLoader = new ImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.contact_photo_placeholder);
		imageLoader.initialize(getActivity());
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// For example, a screen 1080 pixels wide gives a 270 pixel avatar and a header at least
		// 216 pixels high.
		thumbnailWidth = metrics.widthPixels * 1 / 4;
		
		// The host must be an ActionBarActivity, or this cast throws.
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		if(fromProfileSelector) {
			actionBar.setTitle(getResources().getString(R.string.title_profile_selector));
		} else {
			// A single space hides the title text while still replacing the activity's default
			// label.
			actionBar.setTitle(" ");
		}
		
		actionButton = (Button) view.findViewById(R.id.action_button);
		// The user's own profile never shows the action button.
		if(profileContact) {
			actionButton.setVisibility(View.GONE);
		}
		avatarView = (ImageView) view.findViewById(R.id.avatar);	
		avatarView.getLayoutParams().height = thumbnailWidth;
		avatarView.getLayoutParams().width = thumbnailWidth;
		
		avatarPlaceholderText = (TextView) view.findViewById(R.id.contact_subtitle);
		avatarPlaceholderText.getLayoutParams().height = thumbnailWidth;
		avatarPlaceholderText.getLayoutParams().width = thumbnailWidth;
		
		topHeader = (LinearLayout) view.findViewById(R.id.top_header);
		topHeader.setMinimumHeight((int) (thumbnailWidth * 0.8));
		
		titleView = (TextView) view.findViewById(R.id.title);
		organizationView = (TextView) view.findViewById(R.id.organization);
		noteView = (TextView) view.findViewById(R.id.note);
		noteDetailView = (TextView) view.findViewById(R.id.note_detail);
		addView = (ImageView) view.findViewById(R.id.badge);
		
		actionButton = actionButton;
		phoneNumbersContainer = (LinearLayout) view.findViewById(R.id.phones_container);
		emailAddressContainer = (LinearLayout) view.findViewById(R.id.emails_container);
		addressContainer = (LinearLayout) view.findViewById(R.id.addresses_container);
		callLogsContainer = (LinearLayout) view.findViewById(R.id.call_logs_container);
		imContainer = (LinearLayout) view.findViewById(R.id.ims_container);
		eventsContainer = (LinearLayout) view.findViewById(R.id.events_container);
		noteContainer = (LinearLayout) view.findViewById(R.id.note_container);
		linkedProfilesContainer = (LinearLayout) view.findViewById(R.id.linked_profiles_container);
		arrangementsContainer = (LinearLayout) view.findViewById(R.id.arrangements_container);
		socialLinksContainer = (LinearLayout) view.findViewById(R.id.social_links_container);
		relatedNamesContainer = (LinearLayout) view.findViewById(R.id.related_names_container);
		nameLayout = (LinearLayout) view.findViewById(R.id.name_layout);
		
		contactPhonesList = (LinearListView) view.findViewById(R.id.phones_list);
		emailAddressList = (LinearListView) view.findViewById(R.id.emails_list);
		addressList = (LinearListView) view.findViewById(R.id.addresses_list);
		callLogsList = (LinearListView) view.findViewById(R.id.call_logs_list);
		contactLinksList = (LinearListView) view.findViewById(R.id.linked_profiles_list);
		imList = (LinearListView) view.findViewById(R.id.ims_list);
		eventsList = (LinearListView) view.findViewById(R.id.events_list);
		arrangementsList = (LinearListView) view.findViewById(R.id.arrangements_list);
		socialLinksList = (LinearListView) view.findViewById(R.id.social_links_list);
		relatedNamesList = (LinearListView) view.findViewById(R.id.related_names_list);
		
		contactImageRow = (RelativeLayout) view.findViewById(R.id.contact_image_row);
		starredIcon = (ImageView) view.findViewById(R.id.starred_icon);
		
		undoIcon = (ImageView) view.findViewById(R.id.undo_icon);
		clearhistoryIcon = (ImageView) view.findViewById(R.id.clear_history_icon);
		syncedRoundIcon = (ImageView) view.findViewById(R.id.synced_round_icon);
				
		// Long presses on these views open the shared menu built in onCreateContextMenu.
		registerForContextMenu(phoneNumbersContainer);
		registerForContextMenu(emailAddressContainer);
		registerForContextMenu(addressContainer);
		registerForContextMenu(arrangementsContainer);
		registerForContextMenu(noteContainer);
		registerForContextMenu(eventsContainer);
		registerForContextMenu(imList);
			
		undoIcon.setOnClickListener(new UndoClickListener(this));
		clearhistoryIcon.setOnClickListener(new ClearHistoryClickListener(this));
		
		// The image row with the Facebook sync box is shown only for the profile contact.
		if(profileContact) {
			contactImageRow.setVisibility(View.VISIBLE);
		} else {
			contactImageRow.setVisibility(View.GONE);
		}
		
		syncFacebookContactIcon = (ImageView) view.findViewById(R.id.sync_facebook_icon);
		syncFacebookContactIcon.setOnClickListener(new SyncClickListener(this));
		
		actionButton.setOnClickListener(new ActionButtonClickListener(this));
		
		// Every section starts hidden, so nothing stale shows before the detail task fills the
		// views.
		clearViews();
		setHasOptionsMenu(true);
		// From here on the reload methods may clear and refill the views.
		viewReady = true;
		// The progress dialog shows until loading ends; hideProgress closes it.
		showProgress();
		loadContactDetailsTask = new LoadContactDetailsTask(this);
		loadContactDetailsTask.execute();
    	
    	return view;
    	
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            mListener = (OnContactLiveViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnContactLiveViewListener");
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.group_member_view_section_edit, menu);
		//Checking if not blank ensures proper values are copied to clipboard.
		if(!BaseContacts.isBlank(contactLabel)) {
			menu.setHeaderTitle(contactLabel);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch(item.getItemId()) {
		
			case R.id.copy:
				if(!BaseContacts.isBlank(contactLabel)) {
					// Before Honeycomb only the older text clipboard manager exists, which takes
					// plain text; later versions take a ClipData.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
						clipboard.setText(contactLabel);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
						ClipData clip = ClipData.newPlainText("copy label", contactLabel);
						clipboard.setPrimaryClip(clip);
					}
				}
			break;
			
			default:
			returnValue = super.onContextItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The items are looked up right after inflating so that updateMenuItems can show or hide
		// them for the current mode.
		getActivity().getMenuInflater().inflate(R.menu.contact_detail, menu);
		shareVcardMenuItem = menu.findItem(R.id.menu_share_vcard);
		liveRefreshMenuItem = menu.findItem(R.id.menu_live_refresh);
		liveSyncMenuItem = menu.findItem(R.id.menu_live_sync);
		confirmMenuItem = menu.findItem(R.id.menu_confirm);
		editMenuItem = menu.findItem(R.id.menu_edit);
		starredMenuItem = menu.findItem(R.id.menu_favorite);
		updateMenuItems();
		super.onCreateOptionsMenu(menu, getActivity().getMenuInflater());
	}
	
	/**
	 * Sets the menu for one of three modes: live view shows only refresh and sync, local view
	 * shows share, confirm, edit and star, and the profile contact shows only edit.
	 */
	private void updateMenuItems() {
		
		if(!profileContact) {
			
			if(showLive) {
				
				// editMenuItem is null until the menu is inflated; all items come from the same
				// menu, so this one check stands for all of them.
				if(editMenuItem != null) {
					
					shareVcardMenuItem.setVisible(false);
					confirmMenuItem.setVisible(false);
					editMenuItem.setVisible(false);
					starredMenuItem.setVisible(false);
					liveRefreshMenuItem.setVisible(true);
					liveSyncMenuItem.setVisible(true);
					liveRefreshMenuItem.setEnabled(true);
					liveSyncMenuItem.setEnabled(true);
				}
				
				// populateViews gives the button the edit-contact text when the live copy has no
				// related people, and in that case refresh and sync are disabled.
				if(actionButton != null && actionButton.getText().toString().equalsIgnoreCase(getString(R.string.action_edit_contact)) && liveRefreshMenuItem != null) {
					liveRefreshMenuItem.setEnabled(false);
					liveSyncMenuItem.setEnabled(false);
				}
				
			} else if(editMenuItem != null) {
				shareVcardMenuItem.setVisible(true);
				confirmMenuItem.setVisible(true);
				editMenuItem.setVisible(true);
				starredMenuItem.setVisible(true);
				liveRefreshMenuItem.setVisible(false);
				liveSyncMenuItem.setVisible(false);
				
				// The star icon's visibility is the only record of the starred state, so the title
				// offers the opposite action.
				if(starredIcon.getVisibility() == View.GONE) {
					starredMenuItem.setTitle(app.getResources().getString(R.string.contact_add_star));
				} else {
					starredMenuItem.setTitle(app.getResources().getString(R.string.contact_remove_star));
				}
			}
		} else if(editMenuItem != null) {
			// The profile contact can only be edited.
			editMenuItem.setVisible(true);
			shareVcardMenuItem.setVisible(false);
			confirmMenuItem.setVisible(false);
			starredMenuItem.setVisible(false);
			liveRefreshMenuItem.setVisible(false);
			liveSyncMenuItem.setVisible(false);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		
			case android.R.id.home:
				// Opened from a notification there may be nothing beneath this screen, so the main
				// screen chosen by the saved launch type is brought forward first.
				if(fromNotification) {
					SharedPreferences preferences = getActivity().getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
					// A missing launch type counts as Store.
					String launchType = preferences.getString("currentLaunchType", "Store");
					if(launchType.equalsIgnoreCase("Store")) {
						Intent i = new Intent(getActivity(), MainActivityStore.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						i.putExtra("FROM_NOTIFICATION", true);
						startActivity(i);
					} else {
						Intent i = new Intent(getActivity(), ContactsActivityAlias.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						i.putExtra("FROM_NOTIFICATION", true);
						startActivity(i);
					}
					// Finishing after starting the main screen and playing the slide animation
					// makes the step look like going back.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
				break;
				
			case R.id.menu_share_vcard:
				BaseActivity.vibrate(ffVibrator);
				shareContactVcard();
				break;
				
			case R.id.menu_confirm:
					BaseActivity.vibrate(ffVibrator);
					// Asks the user to confirm the contact; yes goes to LeaveOrFinishClickListener
					// and no to ClearSelectionClickListener, and the dialog's third button is left
					// out.
					String title = getActivity().getString(R.string.txt_sup);
					String helpText = getActivity().getString(R.string.confirm_contact_help);
					
					LeaveOrFinishClickListener okclickListener = new LeaveOrFinishClickListener(this, false);
					ClearSelectionClickListener cancelClickListener = new ClearSelectionClickListener(this);
					new ThreeButtonDialog(getActivity(), title, helpText, 
							getActivity().getResources().getString(R.string.yes),
						okclickListener, 
							getActivity().getResources().getString(R.string.no), 
						cancelClickListener, 
						null, null)
					.show();
				break;
			
			case R.id.menu_edit:
				BaseActivity.vibrate(ffVibrator);
				openEditContact();
				break;
			
			case R.id.menu_favorite:
				// Toggles the starred flag on the provider row whose id is contactId; the icon and
				// title are changed with it so that the next tap reverses the change.
				ContentValues values = new ContentValues();
				if(starredIcon.getVisibility() == View.GONE) {
		    		String selection = ContactsContract.Contacts._ID + "= ?";
		    		String[] selectionArgs = {contactId};
		    		values.put(ContactsContract.Contacts.STARRED, 1);
		    		getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, selection, selectionArgs);
		    		starredIcon.setVisibility(View.VISIBLE);
					starredMenuItem.setTitle(app.getResources().getString(R.string.contact_remove_star));
		    	} else {
		    		String selection = ContactsContract.Contacts._ID + "= ?";
		    		String[] selectionArgs = {contactId};
		    		values.put(ContactsContract.Contacts.STARRED, 0);
		    		getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, selection, selectionArgs);
		    		starredIcon.setVisibility(View.GONE);
		    		starredMenuItem.setTitle(app.getResources().getString(R.string.contact_add_star));
				}
				break;
			
			// Shows progress and runs ResolveNameRunnable on a new thread so the main thread does
			// not block.
			case R.id.menu_live_refresh: 
				BaseActivity.vibrate(ffVibrator);
				showProgress();
				new Thread(new ResolveNameRunnable(this)).start();
			break;  
			
			case R.id.menu_live_sync: 
				BaseActivity.vibrate(ffVibrator);
				// The app's contact observer is released before LoadPhotoRunnable starts on its
				// own thread.
				app.releaseContactObserver();
				showProgress();
				new Thread(new LoadPhotoRunnable(this)).start();
			break;
			
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
    }
	
	final void refreshContactInfo() {
		// Rebuilds the screen for the current mode: clear, set the menu, then load the live, local
		// or profile data.
		clearViews();
		updateMenuItems();
		if(!profileContact) {
			// Live view hides the local badges and the name row, then loads the live copy from
			// profileVcard or from the live id.
			if(showLive) {
				addView.setVisibility(View.VISIBLE);
				syncedRoundIcon.setVisibility(View.GONE);
				starredIcon.setVisibility(View.GONE);
				undoIcon.setVisibility(View.GONE);
				clearhistoryIcon.setVisibility(View.GONE);
				nameLayout.setVisibility(View.GONE);
				
				if(!BaseContacts.isBlank(profileVcard)) {
					// The text false marks live data as unavailable: showLive is flipped and the
					// method calls itself once, and the second call takes the local branch, so the
					// recursion ends there.
					if(profileVcard.equalsIgnoreCase("false")) {
						Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.live_unavailable), Toast.LENGTH_SHORT);
						toast.show();
						showLive = !showLive;
						refreshContactInfo();
					} else {
						showProgress();
						// A vCard is already at hand, so ContactListLoader only needs the live id
						// and that text.
						new ContactListLoader(this, contactUuid, profileVcard).start();
					}
				} else {
					// Without a vCard the live copy is fetched by id; with neither, live data is
					// reported as unavailable and the local view is shown.
					if(!BaseContacts.isBlank(contactUuid)) {	
						showProgress();
						new SyncContactsThread(this, contactUuid).start();
					} else {
						Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.live_unavailable), Toast.LENGTH_SHORT);
						toast.show();
						showLive = !showLive;
						refreshContactInfo();
					}
				}
				
			} else {
				// Local view: the sync box and synced badge follow facebookPhotoShown only when
				// the contact has linked ids.
				undoIcon.setVisibility(View.GONE);
				clearhistoryIcon.setVisibility(View.GONE);
				if(!BaseContacts.isBlank(contactAddresses)) {
					nameLayout.setVisibility(View.VISIBLE);
					if(facebookPhotoShown) {
						syncFacebookContactIcon.setImageResource(R.drawable.ic_checkbox_marked);
						syncedRoundIcon.setVisibility(View.VISIBLE);
					} else {
						syncFacebookContactIcon.setImageResource(R.drawable.ic_checkbox_blank);
						syncedRoundIcon.setVisibility(View.GONE);
					}
				} else {
					nameLayout.setVisibility(View.GONE);
				}
				
				// A contact with a known live copy offers the show-live action.
				if(!BaseContacts.isBlank(contactUuid) && app.hasContact(contactUuid)) {
					actionButton.setText(getActivity().getResources().getString(R.string.action_show_live));
					actionButton.setVisibility(View.VISIBLE);
					addView.setVisibility(View.VISIBLE);
				} else if(!fromProfileSelector) {
					// Otherwise the button offers the get action, but only after the session
					// helper records a last update time greater than zero.
					addView.setVisibility(View.GONE);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText(getActivity().getResources().getString(R.string.action_get_vcid));
					if(contactData.getLastUpdateTime() <= 0) {
						actionButton.setVisibility(View.GONE);
					} else {
						actionButton.setVisibility(View.VISIBLE);
					}
					
					// The profile contact keeps the badge and never shows the button.
					if(profileContact) {
						addView.setVisibility(View.VISIBLE);
						actionButton.setVisibility(View.GONE);
					}
				}
				showProgress();
				// ContactDetailLoader runs on its own thread; the progress dialog covers the wait.
				new ContactDetailLoader(this).start();
			}
		} else {
			// The profile contact is built from the session helper's stored text, parsed as a
			// vCard by bindContact.
			addView.setVisibility(View.GONE);
			syncedRoundIcon.setVisibility(View.GONE);
			undoIcon.setVisibility(View.GONE);
			starredIcon.setVisibility(View.GONE);
			clearhistoryIcon.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			
			profileVcard = contactData.getFirstName();
			bindContact(profileVcard);
		}
	}
	
	/**
	 * Rebuilds the profile view from the stored vCard, then posts DelayedLoadRunnable to the main
	 * thread if the fragment is still attached.
	 */
	public final void reloadContact() {
		if(viewReady) {
			clearViews();
			profileVcard = contactData.getFirstName();
			bindContact(profileVcard);
			if(getActivity() !=  null) {
				getActivity().runOnUiThread(new DelayedLoadRunnable(this));
			}
		}
	}
	
	/**
	 * Reloads the local view with ContactDetailLoader without changing the mode; it does nothing
	 * before the view exists.
	 */
	public final void reloadFromCache() {
		if(viewReady) {
			clearViews();
			showProgress();
			new ContactDetailLoader(this).start();
		}
	}
	
	public final void lookupLinkedContacts() {
		
		// onlyPublic stays true unless one of the linked ids is private, and it is passed to
		// SyncContactsTask.
		boolean onlyPublic = true;
		if(!BaseContacts.isBlank(contactAddresses)) {
			
			// Several ids are checked together with anyPrivate; a single id is checked with
			// isPrivate.
			if(contactAddresses.contains(",")) {
				onlyPublic = !app.anyPrivate(contactAddresses);
			} else {
				//Single id as it does not contain a comma.
				onlyPublic = !app.isPrivate(contactAddresses);
			}
			
			showProgress();
			new SyncContactsTask(this, contactAddresses, onlyPublic).execute();
		} else {
			// With no linked ids there is nothing to sync, so a generic failure message is shown.
			Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}
	
	/**
	 * Merges the listed contacts pairwise and returns the id of the resulting contact.
	 */
	String mergeContactList(ArrayList<String> contactIds) {
		// Merges are chained: the result of each merge is merged with the next id. For ids a,b,c
		// this merges a with b into m1, then m1 with c into m2, and returns m2, so n ids take n-1
		// merges. Fewer than two ids give an empty string.
		if(contactIds.size() > 1) {
			String firstId = contactIds.get(0);
			String secondId = contactIds.get(1);
			int next = 2;
			String mergedId;
			do {
				mergedId = app.mergeContacts(firstId, secondId);
				// A blank result leaves firstId unchanged, so the next id is merged with the old
				// first id, and a blank last merge makes the whole result blank.
				if(!BaseContacts.isBlank(mergedId)) {
					// A contact absorbed by the merge keeps no photo of its own, so its cached
					// photo is dropped.
					if(!mergedId.equals(firstId)) {
						Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
								Long.valueOf(firstId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
						if(uri != null) {
							imageLoader.removeFromCache(uri.toString());
						}
					}
					if(!mergedId.equals(secondId)) {
						Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
								Long.valueOf(secondId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
						if(uri != null) {
							imageLoader.removeFromCache(uri.toString());
						}
					}
					firstId = mergedId;
				}
				// Past the last id secondId keeps its value; next then exceeds the list size and
				// the loop ends after exactly size-1 merges.
				secondId = next < contactIds.size() ? contactIds.get(next) : secondId;
				next++;
			} while(next <= contactIds.size());
			return mergedId;
		}
		return "";
	}
	
	/**
	 * Merges the listed contacts pairwise using the given vCard and returns the id of the resulting contact.
	 */
	String mergeContactListWithVCard(ArrayList<String> contactIds, VCard vCard) {
		// Same chaining as mergeContactList, but the caller must pass at least two ids, since both
		// are read without a size check. Each id absorbed into the result also loses its linked
		// ids entry.
		String firstId = contactIds.get(0);
		String secondId = contactIds.get(1);
		int next = 2;
		String mergedId;
		do {
			mergedId = app.mergeContactsWithVCard(firstId, secondId, vCard);
			if(!BaseContacts.isBlank(mergedId)) {
				if(!mergedId.equals(firstId)) {
					Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
							Long.valueOf(firstId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
					if(uri != null) {
						imageLoader.removeFromCache(uri.toString());
					}
					app.getLinkedIdsMap().remove(firstId);
				}
				if(!mergedId.equals(secondId)) {
					Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
							Long.valueOf(secondId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
					if(uri != null) {
						imageLoader.removeFromCache(uri.toString());
					}
					app.getLinkedIdsMap().remove(secondId);
				}
				firstId = mergedId;
			}
			secondId = next < contactIds.size() ? contactIds.get(next) : secondId;
			next++;
		} while(next <= contactIds.size());
		return mergedId;
	}
	
	public final void refreshRelatedRow() {
		// The Facebook row is child 0, added first by populateViews, and is replaced here with a
		// new one built from current data; the list must already hold that row.
		if(contactLinksList != null) {
			contactLinksList.removeViewAt(0);
			contactLinksList.addView(createFacebookRow(0));
		}
	}
	
	private void shareContactVcard() {
		
		try {
			// The vCard is built from contactId and its extras, written to a new file in external
			// storage whose name carries the current time in milliseconds, and offered to a share
			// chooser through a file URI.
			VCard vCard = new VCard();
			vCard.key = contactId;
			ContactsSyncAdapter.loadContactExtras(vCard);
			byte[] vcard = vCard.loadData();
			String vcfString = new String(vcard);
			String cardFile = Environment.getExternalStorageDirectory().toString() + File.separator + "vcard_" + System.currentTimeMillis() + ".vcf";
			// The second argument false overwrites rather than appends, though the timestamped
			// name already makes a new file for each share.
			FileOutputStream outStream = new FileOutputStream(cardFile,false);
			outStream.write(vcfString.toString().getBytes());
			outStream.close();
			Intent vcardIntent = new Intent(Intent.ACTION_SEND);
			vcardIntent.setType("text/x-vcard");
			vcardIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cardFile));
			startActivity(Intent.createChooser(vcardIntent, "Share Contact"));
			
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} 
		
	}
	
	/** Static entry for the row icons that share the contact's vCard. */
	static void saveContact(ContactDetailFragment fragment) {
		fragment.shareContactVcard();
	}
	
	public final void openEditContact() {
		// The editor gets the profile flag, the live id in live view, or the provider id
		// otherwise, always with edit mode and the action bar on.
		Intent editintent = new Intent(getActivity(), AddContact.class);
		if(profileContact) {
			editintent.putExtra("PROFILE_CONTACT", true);
		} else {
			if(showLive && !BaseContacts.isBlank(contactUuid)) {
				editintent.putExtra("CONTACT_UUID", contactUuid);
			} else {
				editintent.putExtra("CONTACT_ID", contactId);
			}
		}
		editintent.putExtra("EDIT_CONTACT", true);
		editintent.putExtra("SHOW_ACTIONBAR", true);
		// Starting through the activity with request code 100 sends the result to the activity;
		// this fragment's onActivityResult does nothing extra with it.
		getActivity().startActivityForResult(editintent, 100);
	}
	
	void clearViews() {
		// Empties the data lists and text, removes all rows and hides every section and header
		// icon. Any exception, such as from a view not yet found, is caught and ignored, so the
		// reset can stop part way without notice.
		try {
	    	titleView.setText("");
	    	organizationView.setText("");
	    	noteView.setText("");
	    	noteDetailView.setText("");
	    	
	    	phoneNumbers.clear();
	    	emailAddresses.clear();
	    	addresses.clear();
	    	ims.clear();
	    	events.clear();
	    	callLogs.clear();
	    	arrangements.clear();
	    	socialProfiles.clear();
	    	relatedPeople.clear();
	    	
	    	nameText = "";
	    	photoUri = null;
			organizationText = "";
			titleText = "";
			noteText = "";
			
	    	contactPhonesList.removeAllViews();
	    	emailAddressList.removeAllViews();
	    	addressList.removeAllViews();
	    	callLogsList.removeAllViews();
	    	contactLinksList.removeAllViews();
	    	imList.removeAllViews();
	    	eventsList.removeAllViews();
	    	arrangementsList.removeAllViews();
	    	socialLinksList.removeAllViews();
	    	relatedNamesList.removeAllViews();
	    	
	    	socialLinksContainer.setVisibility(View.GONE);
	    	noteContainer.setVisibility(View.GONE);
	    	phoneNumbersContainer.setVisibility(View.GONE);
	    	emailAddressContainer.setVisibility(View.GONE);
	    	relatedNamesContainer.setVisibility(View.GONE);
	    	organizationView.setVisibility(View.INVISIBLE);
	    	noteView.setVisibility(View.INVISIBLE);
	    	linkedProfilesContainer.setVisibility(View.GONE);
	    	arrangementsContainer.setVisibility(View.GONE);
	    	addressContainer.setVisibility(View.GONE);
	    	eventsContainer.setVisibility(View.GONE);
	    	imContainer.setVisibility(View.GONE);
	    	avatarView.setVisibility(View.GONE);
	    	callLogsContainer.setVisibility(View.GONE);
	    	
	    	actionButton.setVisibility(View.GONE);
	    	addView.setVisibility(View.GONE);
	    	syncedRoundIcon.setVisibility(View.GONE);
	    	starredIcon.setVisibility(View.GONE);
	    	undoIcon.setVisibility(View.GONE);
	    	clearhistoryIcon.setVisibility(View.GONE);
	    	nameLayout.setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Used to populate views with data.
	 */
	final void populateViews() {
		
		// Builds every section from the current field values; each list section is hidden when its
		// list is empty and otherwise gets one row per entry.
		avatarView.setVisibility(View.VISIBLE);
		callLogsContainer.setVisibility(View.VISIBLE);
		
		// A contact without a name is shown as Unnamed.
		if(BaseContacts.isBlank(titleView.getText().toString())) {
			titleView.setText("Unnamed");
		}
		
		if(BaseContacts.isBlank(noteView.getText().toString())) {
			noteView.setVisibility(View.INVISIBLE);
		} else {
			noteView.setVisibility(View.VISIBLE);
		}
		
		if(BaseContacts.isBlank(organizationView.getText().toString())) {
			organizationView.setVisibility(View.INVISIBLE);
		} else {
			organizationView.setVisibility(View.VISIBLE);
		}

		if(BaseContacts.isBlank(noteDetailView.getText().toString())) {
			noteContainer.setVisibility(View.GONE);
		} else {
			noteContainer.setVisibility(View.VISIBLE);
		}
		
		if(phoneNumbers.isEmpty()) {
			phoneNumbersContainer.setVisibility(View.GONE);
		} else {
			phoneNumbersContainer.setVisibility(View.VISIBLE);
			
			// Each row's tag holds its list index, so the shared phone listeners can find the
			// matching entry.
			for(int i = 0; i < phoneNumbers.size(); i++) {
				
				LinearListView phoneNumbersList = contactPhonesList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_detail_phone_item, null);
				LinearLayout phoneButton = (LinearLayout) itemLayout.findViewById(R.id.entry_button);
				TextView contactPhoneTextView = (TextView) itemLayout.findViewById(R.id.phone_value);
				TextView contactPhoneTypeTextView = (TextView) itemLayout.findViewById(R.id.phone_type);
				ImageView callImageView = (ImageView) itemLayout.findViewById(R.id.call_icon);
				ImageView smsImageView = (ImageView) itemLayout.findViewById(R.id.sms_icon);
				
				callImageView.setTag(i);
				smsImageView.setTag(i);
				phoneButton.setTag(i);
				
				String[] phoneAddress = phoneNumbers.get(i).split(":@:");
				// An entry without the :@: separator leaves the row's texts empty.
				if(phoneAddress.length >= 2) {
					contactPhoneTypeTextView.setText(phoneAddress[0]);
					contactPhoneTextView.setText(phoneAddress[1]);
				}
				phoneButton.setOnLongClickListener(new PhoneLongClickListener(this));
				phoneButton.setOnClickListener(new PhoneClickListener(this));
				smsImageView.setOnClickListener(new SmsClickListener(this));
				callImageView.setOnClickListener(new CallClickListener(this));
				
				phoneNumbersList.addView(itemLayout);
			}
		}
		
		// Linked profiles appear only in the local view: the Facebook row is always first, and the
		// Google+ row follows when the profile or the contact has a Google+ name.
		if(!showLive) {
			linkedProfilesContainer.setVisibility(View.VISIBLE);	
			contactLinksList.addView(createFacebookRow(0));	
			if(profileContact && !BaseContacts.isBlank(contactData.getGooglePlusName())) {
				contactLinksList.addView(createRelatedRow(1));
			} else if(googlePlusProfile != null && !BaseContacts.isBlank(googlePlusProfile.getFirstName())) {
				contactLinksList.addView(createRelatedRow(1));
			}
		} else {
			linkedProfilesContainer.setVisibility(View.GONE);
		}		
		
		if(arrangements.isEmpty()) {
			arrangementsContainer.setVisibility(View.GONE);
		} else {
			arrangementsContainer.setVisibility(View.VISIBLE);
			for(int i = 0; i < arrangements.size(); i++) {
				
				LinearListView arrangementList = arrangementsList;
				LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_detail_arrangement_item, null);
				LinearLayout arrangementItem = (LinearLayout) itemLayout.findViewById(R.id.arrangement_item);
				TextView arrangementTextView = (TextView) itemLayout.findViewById(R.id.arrangement_text);
				ImageView arrangementImageView = (ImageView) itemLayout.findViewById(R.id.arrangement_image);
				
				arrangementImageView.setTag(i);
				arrangementTextView.setTag(i);
				arrangementItem.setTag(i);
				
				// Only the text before the first @ is shown; an entry without an @ gets a row with
				// no text.
				String[] parts = arrangements.get(i).split("@");
				if(parts.length >= 2) {
					arrangementTextView.setText(parts[0]);
				}
				
				arrangementImageView.setOnClickListener(new MapClickListener(this));
				arrangementTextView.setOnClickListener(new WebsiteClickListener(this));
				arrangementItem.setOnLongClickListener(new WebsiteLongClickListener(this));
				// The item tag is set a second time with the same index.
				arrangementItem.setTag(i);
				
				arrangementList.addView(itemLayout);
			}
		}		
		
		if(emailAddresses.isEmpty()) {
			emailAddressContainer.setVisibility(View.GONE);
		} else {
			emailAddressContainer.setVisibility(View.VISIBLE);
			for(int i = 0; i < emailAddresses.size(); i++) {
				
				LinearListView emailList = emailAddressList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_phonebook_entry, null);
				RelativeLayout emailItem = (RelativeLayout) itemLayout.findViewById(R.id.entry_content);
				TextView emailTextView = (TextView) itemLayout.findViewById(R.id.entry_value);
				TextView emailTypeTextView = (TextView) itemLayout.findViewById(R.id.entry_label);
				ImageView emailImageView = (ImageView) itemLayout.findViewById(R.id.chat_imageView);
				
				emailImageView.setTag(i);
				emailItem.setTag(i);
				
				String[] emailParts = emailAddresses.get(i).split(":@:");
				if(emailParts.length >= 2) {
					emailTypeTextView.setText(emailParts[0]);
					emailTextView.setText(emailParts[1]);
					//A Facebook e-mail reveals the user name while the Facebook row is still empty.
					if(facebookNameTextView != null && emailParts[1].contains("@facebook.com") && facebookNameTextView.getText().toString().length() == 0) {
						int indexOf = emailParts[1].indexOf("@facebook.com");
						facebookUserName = emailParts[1].substring(0, indexOf);
						handler.sendEmptyMessage(EVENT_FACEBOOK_USERID_NOW_KNOWN);
					}
				}
				emailItem.setOnLongClickListener(new EmailLongClickListener(this));
				emailItem.setOnClickListener(new EmailClickListener(this));
				emailImageView.setOnClickListener(new EmailIconClickListener(this));
				
				emailList.addView(itemLayout);
			}
		}
		
		if(socialProfiles.isEmpty()) {
			socialLinksContainer.setVisibility(View.GONE);
		} else {
			socialLinksContainer.setVisibility(View.VISIBLE);
			for(int i = 0; i < socialProfiles.size(); i++) {
				socialLinksList.addView(createSocialRow(i));
			}
		}
		
		// In live view, a contact with no related people gets the edit-contact button, and
		// updateMenuItems then disables live refresh and sync.
		if(relatedPeople.isEmpty()) {
			relatedNamesContainer.setVisibility(View.GONE);
			if(showLive) {
				actionButton.setText(getResources().getString(R.string.action_edit_contact));
				actionButton.setVisibility(View.VISIBLE);
				updateMenuItems();
			}
		} else {
			actionButton.setVisibility(View.GONE);
			relatedNamesContainer.setVisibility(View.VISIBLE);
			for(int i = 0; i < relatedPeople.size(); i++) {
				
				LinearListView relatedList = relatedNamesList;
				LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_contact, null);
				LinearLayout shareItem = (LinearLayout) itemLayout.findViewById(R.id.content);
				TextView personNameTextView = (TextView) itemLayout.findViewById(R.id.name_textView);
				ImageView personImage = (ImageView) itemLayout.findViewById(R.id.photo_imageView);
				shareItem.setTag(i);
				String[] people = relatedPeople.get(i).split(":@:");
				
				if(people.length >= 2) {
					String personId = people[0];
					personNameTextView.setText(people[1]);
					// The photo is read from the provider using the related person's id, which
					// must be numeric.
					if(!BaseContacts.isBlank(personId)) {
					
					   Uri uri = 
					        Uri.withAppendedPath(
					            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 
					            		Long.valueOf(personId)), 
					            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
					    if(uri != null) {
					    	personImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					    	imageLoader.displayImage(uri.toString(), personImage, 0, 0);
					    } else {
					    	personImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					    	imageLoader.displayImage(null, personImage, 0, 2);
					    }
					}
				}
				shareItem.setOnClickListener(new ToggleGroupClickListener(this));
				
				relatedList.addView(itemLayout);
			}
		}	
		
		// The container is shown when logs exist or call details were asked for, but it is hidden
		// again below when no logs were loaded, so it ends up visible only with at least one row.
		if(!callLogs.isEmpty() || showCallDetails) {
			
			callLogsContainer.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < callLogs.size(); i++) {
					
				LinearListView callLogList = callLogsList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_detail_call_log_item, null);
				RelativeLayout callLogItem = (RelativeLayout) itemLayout.findViewById(R.id.call_log_item);
				TextView durationTextView = (TextView) itemLayout.findViewById(R.id.call_log_duration);
				TextView dateTextView = (TextView) itemLayout.findViewById(R.id.call_log_date);
				ImageView callDetailsImage = (ImageView) itemLayout.findViewById(R.id.call_log_type_icon);
				callLogItem.setTag(i);
				CallLogHolder holder = callLogs.get(i);
				
				Calendar cal = Calendar.getInstance();
				// The contactId field of a call log holder carries the call's date in
				// milliseconds, set by loadCallLogs.
				Date thisDate = new Date(holder.contactId);
				cal.setTime(thisDate);
				// Calendar.MONTH counts from 0 and matches the month array, while DAY_OF_WEEK
				// counts from 1 and matches the weekday array; the text reads weekday, day, month
				// name, then year.
				String month = new DateFormatSymbols().getMonths()[cal.get(Calendar.MONTH)];
				String dateDay = new DateFormatSymbols().getWeekdays()[cal.get(Calendar.DAY_OF_WEEK)] + " ";
				String date = dateDay + String.valueOf(cal.get(Calendar.DATE)) + " " + month + " " + String.valueOf(cal.get(Calendar.YEAR));
				
				dateTextView.setText(date);
				// The count field holds the duration in seconds; for example 3725 gives 1 hr 2 min
				// 5 sec, each zero part is left out, and a zero duration shows nothing.
				int duration = holder.count;
				String finalDuration = "";
				int minutes = duration / 60;
				int seconds = duration % 60;
				int hours = minutes / 60;
				minutes = minutes % 60;
				if(hours != 0) {
					finalDuration = finalDuration + hours + " hr ";
				}
				if(minutes != 0) {
					finalDuration = finalDuration + minutes + " min ";
				}
				if(seconds != 0) {
					finalDuration = finalDuration + seconds + " sec";
				}
				
				durationTextView.setText(finalDuration);
				
				// The wifi field holds the call type; types other than incoming, outgoing and
				// missed keep the layout's default icon.
				switch(holder.wifi) {
					
					case CallLog.Calls.INCOMING_TYPE:
						callDetailsImage.setImageResource(R.drawable.in_call_status);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						callDetailsImage.setImageResource(R.drawable.out_call_status);
						break;
					case CallLog.Calls.MISSED_TYPE:
						callDetailsImage.setImageResource(R.drawable.missed_call_status);
						break;
					default:
						break;
				}
				
				callLogList.addView(itemLayout);
			}
			
			if(callLogs.isEmpty()) {
				callLogsContainer.setVisibility(View.GONE);
			}

		} else {
			callLogsContainer.setVisibility(View.GONE);
		}
		
		if(addresses.isEmpty()) {
			addressContainer.setVisibility(View.GONE);
		} else {
			addressContainer.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < addresses.size(); i++) {
				
				LinearListView streetAddressList = addressList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_address, null);
				LinearLayout addressContent = (LinearLayout) itemLayout.findViewById(R.id.value_label_content);
				TextView addressTextView = (TextView) itemLayout.findViewById(R.id.value_text);
				TextView addressTypeTextView = (TextView) itemLayout.findViewById(R.id.label_text);
				addressContent.setTag(i);
				// Entries are not length-checked here; bindContact always builds addresses with
				// the :@: separator and a value after it.
				String[] addressParts = addresses.get(i).split(":@:");
				addressTypeTextView.setText(addressParts[0]);
				addressTextView.setText(addressParts[1].trim());
				// Address rows share SocialLongClickListener for long presses and
				// AddressClickListener for taps.
				addressContent.setOnLongClickListener(new SocialLongClickListener(this));
				addressContent.setOnClickListener(new AddressClickListener(this));
				
				streetAddressList.addView(itemLayout);
			}
		}
			
		if(ims.isEmpty()) {
			imContainer.setVisibility(View.GONE);
		} else {
			imContainer.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < ims.size(); i++) {
				
				LinearListView imAccountList = imList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_address, null);
				LinearLayout imAccount = (LinearLayout) itemLayout.findViewById(R.id.value_label_content);
				TextView imTextView = (TextView) itemLayout.findViewById(R.id.value_text);
				TextView imTypeTextView = (TextView) itemLayout.findViewById(R.id.label_text);
				imAccount.setTag(i);
				String[] imParts = ims.get(i).split(":@:");
				if(imParts.length >= 2) {
					imTypeTextView.setText(imParts[0]);
					imTextView.setText(imParts[1]);
				}
				// IM rows only react to long presses, through GroupMemberLongClickListener.
				imAccount.setOnLongClickListener(new GroupMemberLongClickListener(this));
				
				imAccountList.addView(itemLayout);
			}
		}		
		
		if(events.isEmpty()) {
			eventsContainer.setVisibility(View.GONE);
		} else {
			eventsContainer.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < events.size(); i++) {
				
				LinearListView eventList = eventsList;
				RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_address, null);
				LinearLayout eventContent = (LinearLayout) itemLayout.findViewById(R.id.value_label_content);
				TextView eventDateTextView = (TextView) itemLayout.findViewById(R.id.value_text);
				TextView eventTypeTextView = (TextView) itemLayout.findViewById(R.id.label_text);
				
				eventContent.setTag(i);
				String[] eventParts = events.get(i).split(":@:");
				if(eventParts.length >= 2) {
					eventTypeTextView.setText(eventParts[0]);
					eventDateTextView.setText(eventParts[1]);
				}
				// Event rows only react to long presses, through
				// GroupMemberOptionsLongClickListener.
				eventContent.setOnLongClickListener(new GroupMemberOptionsLongClickListener(this));
				
				eventList.addView(itemLayout);
			}
		}
		
	}
	
	/**
	 * Used to bind the user's information to the views, using provided arguments.
	 * @param vcard : used to load details.
	 */
	private void bindContact(String vcard) {

		// Fills the text views and section lists from vCard text, then ends with populateViews.
		VCard contactVcard = new VCard();
		contactVcard.parseVCard(vcard);
		
		String fullName = contactVcard.getFullName();
		String firstName = contactVcard.getGivenName();
		String lastName = contactVcard.getFamilyName();
		// The title falls back from full name to given plus family name, then to either part
		// alone, and finally to empty, which populateViews shows as Unnamed.
		if(!BaseContacts.isBlank(fullName)) {
			titleView.setText(fullName);
		} else if(!BaseContacts.isBlank(firstName) && !BaseContacts.isBlank(lastName)) {
			titleView.setText(firstName + " " + lastName);
		} else if(!BaseContacts.isBlank(firstName)) {
			titleView.setText(firstName);
		} else if(!BaseContacts.isBlank(lastName)) {
			titleView.setText(lastName);
		} else {
			titleView.setText("");
		}
		
		String displayName = titleView.getText().toString();
		// The vCard title goes into organizationView, the organization into noteView, and the note
		// into noteDetailView.
		String title = contactVcard.getTitle();
		if(!BaseContacts.isBlank(title)) {
			organizationView.setText(title);
		} else {
			organizationView.setText("");
		}
		
		String note = contactVcard.getNote();
		if(!BaseContacts.isBlank(note)) {
			noteDetailView.setText(note);
		} else {
			noteDetailView.setText("");
		}
		
		String organization = contactVcard.getOrganization();
		if(!BaseContacts.isBlank(organization)) {
			noteView.setText(organization);
		} else {
			noteView.setText("");
		}
		
		Vector<String> numbers = contactVcard.getPhones();
		Vector<String> numberTypes = contactVcard.getPhoneTypes();
		
		// Phones are rebuilt only when every number has a type; on a count mismatch the list keeps
		// whatever it held before.
		if(numbers.size() == numberTypes.size()) {
			phoneNumbers.clear();
			int count = numbers.size();
			for(int i = 0; i < count; i++) {
				String number = numbers.get(i);
				String type = "";
				// Each type must be a numeric string, or Integer.valueOf throws. The code maps 8
				// to HOME, 512 to WORK, 128 to PREF, 2 to CAR, 16 to MOBILE, 64 to PAGER, 4 to
				// FAX, 256 to MSG, 1024 to ISDN, and any other value to CUSTOM.
				int kind = Integer.valueOf(numberTypes.get(i));
				if(kind == 8) {
					type = "HOME";
				} else if(kind == 512) {
					type = "WORK";
				} else if(kind == 128) {
					type = "PREF";
				} else if(kind == 2) {
					type = "CAR";
				} else if(kind == 16) {
					type = "MOBILE";
				} else if(kind == 64) {
					type = "PAGER";
				} else if(kind == 4) {
					type = "FAX";
				} else if(kind == 256) {
					type = "MSG";
				} else if(kind == 1024) {
					type = "ISDN";
				} else {
					type = "CUSTOM";
				}
				String phoneNumber = type + ":@:" + number;
				phoneNumbers.add(phoneNumber);
			}
		}
		
		Vector<String> emails = contactVcard.getEmails();
		Vector<String> emailTypes = contactVcard.getEmailTypes();
		
		if(emails.size() == emailTypes.size()) {
			emailAddresses.clear();
			int count = emails.size();
			for(int i = 0; i < count; i++) {
				String email = emails.get(i);
				String type = "";
				// For emails only 8 and 512 get their own labels, HOME and WORK; every other value
				// becomes CUSTOM.
				int kind = Integer.valueOf(emailTypes.get(i));
				if(kind == 8) {
					type = "HOME";
				} else if(kind == 512) {
					type = "WORK";
				} else {
					type = "CUSTOM";
				}
				String emailAddress = type + ":@:" + email;
				emailAddresses.add(emailAddress);
			}
		}
		
		Vector<String> eventDates = contactVcard.getEventDates();
		Vector<String> eventTypes = contactVcard.getEventTypes();
		
		if(eventDates.size() == eventTypes.size()) {
			events.clear();
			int count = eventDates.size();
			for(int i = 0; i < count; i++) {
				String eventDate = eventDates.get(i);
				String type = "";
				// For events 2048 becomes BIRTHDAY and 4096 ANNIVERSARY; any other value becomes
				// OTHER.
				int kind = Integer.valueOf(eventTypes.get(i));
				if(kind == 2048) {
					type = "BIRTHDAY";
				} else if(kind == 4096) {
					type = "ANNIVERSARY";
				} else {
					type = "OTHER";
				}
				String event = type + ":@:" + eventDate;
				events.add(event);
			}
		}
		
		addresses.clear();
		String address = contactVcard.getHomeAddress();
		if(!BaseContacts.isBlank(address)) {
			// Semicolons between the address fields are removed, so ;;1 Main St;; becomes 1 Main
			// St, and an address made only of separators is dropped.
			address = address.replaceAll(";", "").trim();
		    if(!BaseContacts.isBlank(address)) {
		    	addresses.add("HOME:@:" + address);
		    }
		}
		
		address = contactVcard.getWorkAddress();
		if(!BaseContacts.isBlank(address)) {
			address = address.replaceAll(";", "").trim();
		    if(!BaseContacts.isBlank(address)) {
		    	addresses.add("WORK:@:" + address);
		    }
		}
		
		String photoData = contactVcard.getPhoto();
		if(!BaseContacts.isBlank(photoData)) {
			// The embedded photo is Base64 text; it is decoded to a bitmap and cropped to a
			// circle, and the placeholder text is hidden.
			byte[] imageAsBytes = Base642.decode(photoData);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			BitmapDrawable contactIconDrawable = new BitmapDrawable(getResources(), bitmap);
			BitmapDrawable pictureDrawable = imageLoader.makeCircular(contactIconDrawable, 0);
			
			avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			avatarView.setImageDrawable(pictureDrawable);
			avatarPlaceholderText.setVisibility(View.GONE);
			
		} else if(!BaseContacts.isBlank(contactData.getLastName())) {
			imageLoader.showInitialsPlaceholder(avatarView, avatarPlaceholderText, contactData.getLastName(), displayName);
			avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
			
		populateViews();
	}
	
	/**
	 * Builds the Facebook row of the linked profiles list.
	 */
	private View createFacebookRow(int type) {
		
		// Reassigns facebookNameTextView and facebookConfirmTextView to this row, so later code
		// such as handleFacebookNameClick reads the newest row.
		LinearLayout facebookNameRow = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_detail_name_row, null);
		LinearLayout facebookNameLayout = (LinearLayout) facebookNameRow.findViewById(R.id.name_row);
		facebookNameTextView = (TextView) facebookNameRow.findViewById(R.id.name_row_text);
		facebookConfirmTextView = (TextView) facebookNameRow.findViewById(R.id.name_row_confirm);
		ImageView syncFacebookPhotoView = (ImageView) facebookNameRow.findViewById(R.id.name_row_icon);
	
		if(profileContact) {
			// For the profile contact the row text comes from the session helper, and the undo
			// icon shows only while that text is set.
			if(!BaseContacts.isBlank(contactData.getPictureUrl())) {
				facebookNameTextView.setText(contactData.getPictureUrl());
				facebookConfirmTextView.setText(R.string.facebook_linked);
				facebookConfirmTextView.setVisibility(View.GONE);
				undoIcon.setVisibility(View.VISIBLE);
			} else {
				facebookNameTextView.setText("");
				facebookConfirmTextView.setText(R.string.facebook_link_prompt);
				facebookConfirmTextView.setVisibility(View.VISIBLE);
				undoIcon.setVisibility(View.GONE);
			}
		} else {
		
			// facebookProfile is rebuilt only when linked ids exist; each id's Facebook data
			// overwrites earlier non-blank values, so the last id with a value wins, while
			// verified is only ever set to true.
			if(!BaseContacts.isBlank(contactAddresses)) {
				
				SocialProfileData facebookInfo;
				facebookProfile = new SocialProfileData();
				String[] luids = contactAddresses.split(",");
				
				for(String luid : luids) {
					facebookInfo = app.getFacebookInfo(luid);
					if(facebookInfo != null) {
						if(!BaseContacts.isBlank(facebookInfo.getFirstName())) {
							facebookProfile.setFirstName(facebookInfo.getFirstName());
						}
						
						if(!BaseContacts.isBlank(facebookInfo.getId())) {
							facebookProfile.setId(facebookInfo.getId());
						}

						if(facebookInfo.getVerified()){
							facebookProfile.setVerified(facebookInfo.getVerified());
						}
					}
				}
			}
			
			// The row counts as linked only when a first name was found; the id is then shown as
			// the row text.
			if(facebookProfile != null && !BaseContacts.isBlank(facebookProfile.getFirstName())) {
				
				if(!BaseContacts.isBlank(facebookProfile.getId())) {
					facebookNameTextView.setText(facebookProfile.getId());
					facebookConfirmTextView.setText(R.string.facebook_linked);
					undoIcon.setVisibility(View.VISIBLE);
				}
				
			} else {

				facebookNameTextView.setText("");
				facebookConfirmTextView.setText(R.string.facebook_link_prompt);
				undoIcon.setVisibility(View.GONE);
			}
		}	
		
		facebookNameTextView.setOnClickListener(new FacebookNameClickListener(this));
		facebookConfirmTextView.setOnClickListener(new FacebookConnectClickListener(this));
		
		syncFacebookPhotoView.setImageResource(R.drawable.ic_facebook_small);
		syncFacebookPhotoView.setOnClickListener(new FacebookIconClickListener(this));
		
		// Tag 0 marks the Facebook row, matching its position in the linked profiles list.
		facebookNameLayout.setTag(0);
		return facebookNameRow;
		
	}
	
	/**
	 * Opens the Facebook friend picker, logging in to Facebook first if needed.
	 */
	void openFacebookPicker() {
		// With an open Facebook session the host activity shows the picker for this contact.
		Session activeSession = Session.getActiveSession();
		if(activeSession != null && activeSession.isOpened()) {
			mListener.onContactLiveView("FB_PICKER", contactId);
		} else {
			// With no active session a new one is opened for reading with the app's permissions;
			// an existing session that is not open is reopened with the login screen allowed, and
			// progress is shown meanwhile. In every case facebookSessionCallback gets the outcome.
			if(activeSession == null) {
				Session session = new Session(getActivity());
				if(!session.isOpened() && !session.isClosed()) {
					Session.OpenRequest request = new Session.OpenRequest(getActivity()).setCallback(facebookSessionCallback);
					session.openForRead(request.setPermissions(SixDegreezApplication.getFacebookPermissions()));
				} else {
					Session.openActiveSession(getActivity(), true, facebookSessionCallback);
				}
			} else {
				showProgress();
				Session.openActiveSession(getActivity(), true, facebookSessionCallback);
			}
		}
	}
	
	/**
	 * Opens the linked Facebook profile, or the friend picker when none is linked,
	 * logging in to Facebook first if needed.
	 */
	void handleFacebookNameClick() {
		// Unlike openFacebookPicker, an open session opens the shown profile when the row has
		// text, and asks for the picker without a contact id only when a regular contact has none.
		Session activeSession = Session.getActiveSession();
		if(activeSession != null && activeSession.isOpened()) {
			if(profileContact) {
				if(facebookNameTextView.getText().toString().length() != 0) {
					openFacebookProfile(getActivity(), true);
				}
			} else if(facebookNameTextView.getText().toString().length() != 0) {
				openFacebookProfile(getActivity(), false);
			} else {
				mListener.onContactLiveView("FB_PICKER", null);
			}
		} else {
			if(activeSession == null) {
				Session session = new Session(getActivity());
				if(!session.isOpened() && !session.isClosed()) {
					Session.OpenRequest request = new Session.OpenRequest(getActivity()).setCallback(facebookSessionCallback);
					session.openForRead(request.setPermissions(SixDegreezApplication.getFacebookPermissions()));
				} else {
					Session.openActiveSession(getActivity(), true, facebookSessionCallback);
				}
			} else {
				showProgress();
				Session.openActiveSession(getActivity(), true, facebookSessionCallback);
			}
		}
	}
	
	/**
	 * Builds the Google+ row of the linked profiles list.
	 */
	private View createRelatedRow(int type) {
		// Builds the Google+ row from googlePlusProfile, or for the profile contact from the
		// session helper's Google+ name; the clear-history icon shows only when a name is present.
		LinearLayout relatedRow = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_detail_name_row, null);
		LinearLayout relatedNameLayout = (LinearLayout) relatedRow.findViewById(R.id.name_row);
		
		TextView relatedNameTextView = (TextView) relatedRow.findViewById(R.id.name_row_text);
		relatedRow.findViewById(R.id.name_row_confirm).setVisibility(View.GONE);
		ImageView relatedIconView = (ImageView) relatedRow.findViewById(R.id.name_row_icon);
		
		if(googlePlusProfile != null && !BaseContacts.isBlank(googlePlusProfile.getFirstName()) && !BaseContacts.isBlank(googlePlusProfile.getId())) {
			relatedNameTextView.setText(googlePlusProfile.getId());
		} else {
			relatedNameTextView.setText("");
		}
		
		if(googlePlusProfile != null && !BaseContacts.isBlank(googlePlusProfile.getFirstName())) {
			clearhistoryIcon.setVisibility(View.VISIBLE);
		} else {
			clearhistoryIcon.setVisibility(View.GONE);
		}
		
		if(profileContact) {
			if(!BaseContacts.isBlank(contactData.getGooglePlusName())) {
				relatedNameTextView.setText(contactData.getGooglePlusName());
				clearhistoryIcon.setVisibility(View.VISIBLE);
			} else {
				relatedNameTextView.setText("");
				clearhistoryIcon.setVisibility(View.GONE);
			}
		}
		
		relatedNameTextView.setOnClickListener(new GooglePlusNameClickListener(this));
		
		relatedIconView.setImageResource(R.drawable.ic_google_plus_small);
		relatedIconView.setOnClickListener(new GooglePlusNameClickListener(this));
		
		// Tag 1 marks the Google+ row, which follows the Facebook row.
		relatedNameLayout.setTag(1);
		relatedNameTextView.setTag(1);
		
		return relatedRow;
	}
	
	/**
	 * Opens the Google+ profile shown in the Google+ row, if any.
	 */
	void openGooglePlusFromRow() {
		// The regular contact path reads googlePlusProfile, so it needs that profile and its id to
		// be set.
		if(profileContact) {
			if(contactData.getGooglePlusName().length() != 0) {
				openGooglePlusProfile(getActivity(), true);
			}
		} else if(googlePlusProfile.getId().length() != 0) {
			openGooglePlusProfile(getActivity(), false);
		}
	}
	
	/**
	 * Gives the listener classes access to openFacebookProfile.
	 */
	void openFacebookProfileFor(Context ctx, boolean owner) {
		openFacebookProfile(ctx, owner);
	}
	
	/**
	 * Used to open user's Facebook profile
	 * @param ctx : a context is required to start the intent.
	 */
	private void openFacebookProfile(Context ctx, boolean owner) {
		// owner picks the user's own data from the session helper instead of the contact's linked
		// profile.
		if(owner) {
			try {
				//Check if the Facebook app is installed.
				ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				//Call the fb://profile resource to open the user's Facebook profile.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + contactData.getFacebookId())));
			} catch (Exception e) {
				//If any error occurs, open the profile on the web.
				mListener.onContactLiveView("FB_VIEW", contactData.getProfileLink());
			}
		} else {
			try {
				//Check if the Facebook app is installed.
				ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				//Call the fb://profile resource to open the user's Facebook profile.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + facebookProfile.getFirstName())));
			} catch (Exception e) {
				//If any error occurs, open the profile on the web.
				mListener.onContactLiveView("FB_VIEW", facebookProfile.getName());
			}
		}
	}
	
	/**
	 * Used to open user's Google+ profile
	 * @param ctx : a context is required to start the intent.
	 */
	private void openGooglePlusProfile(Activity ctx, boolean owner) {
		// Both paths build the same Google+ web address; a missing Google+ app, or a failure to
		// start it, sends the request to the host activity as FB_VIEW instead.
		if(owner) {
			try {
				//Check if the Google+ app is installed.
				ctx.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
				//Open the profile URL.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + contactData.getPhotoUrl())));
			} catch (Exception e) {
				//If any error occurs, open the profile on the web.
				mListener.onContactLiveView("FB_VIEW", "https://plus.google.com/" + contactData.getPhotoUrl());
			}
		} else {
			try {
				//Check if the Google+ app is installed.
				ctx.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
				//Open the profile URL.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + googlePlusProfile.getFirstName())));
			} catch (Exception e) {
				//If any error occurs, open the profile on the web.
				mListener.onContactLiveView("FB_VIEW", "https://plus.google.com/" + googlePlusProfile.getFirstName());
			}
		}
	} 
	
	/**
	 * Builds a row for one of the contact's social profiles.
	 */
	private View createSocialRow(int type) {
		
		RelativeLayout socialRow = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.contact_social_row, null);
		RelativeLayout socialNameLayout = (RelativeLayout) socialRow.findViewById(R.id.content);
		TextView relatedNameTextView = (TextView) socialRow.findViewById(R.id.name_textView);
		TextView relatedIdTextView = (TextView) socialRow.findViewById(R.id.add_profile_button);
		ImageView relatedImageView = (ImageView) socialRow.findViewById(R.id.photo_imageView);
		
		// type is the index into socialProfiles, stored as the tag so the click listeners can find
		// the entry.
		socialNameLayout.setTag(type);
		relatedIdTextView.setTag(type);
	
		String[] socialLinkAddresses = socialProfiles.get(type).split(":@:");
		
		// Fills a blank live id from the linked ids before the listeners read it.
		if(BaseContacts.isBlank(contactUuid) && !BaseContacts.isBlank(contactAddresses)) {
			contactUuid = app.getUniqueContactIdForLuid(contactAddresses);
		}
		
		if(socialLinkAddresses.length >= 2) {
			String socialId = socialLinkAddresses[0];
			relatedNameTextView.setText(socialLinkAddresses[1]);
			
			 // The picture address is the base string resource followed by the profile id; a
			 // malformed result leaves the default image.
			 String baseUrl = getResources().getString(R.string.group_photo_url_base);
			 URL url;
			 try {
				 url = new URL(baseUrl + socialId);
				 relatedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		         imageLoader.displayImage(url.toString(), relatedImageView, 0, 1);
			 } catch (MalformedURLException e) {
					e.printStackTrace();
			 }
				 
		}

		relatedIdTextView.setOnClickListener(new OpenGroupMemberViewListener(this));
		socialNameLayout.setOnClickListener(new OpenGroupMembersListener(this));
	
		return socialRow;
		
	}
	
	/**
	 * Loads up to the last six calls with the contact's number into the call logs.
	 */
	void loadCallLogs() {
		// Reads calls with the exact contactNumber, newest first; without a number nothing is
		// loaded.
		if(contactNumber != null) {
			Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
					"number= ?", new String[] {contactNumber}, "date DESC");
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					int count = 0;
					// count is raised after each row and the loop goes on only while it is at most
					// 5, so at most six rows are read.
					do {
						CallLogHolder holder = new CallLogHolder(this);
						holder.contactId = cursor.getLong(cursor.getColumnIndex("date"));
						holder.count = cursor.getInt(cursor.getColumnIndex("duration"));
						holder.wifi = cursor.getInt(cursor.getColumnIndex("type"));
						// A holder equal to one already in the list is not added again.
						if(!callLogs.contains(holder)) {
							callLogs.add(holder);
						}
						count++;
					} while(cursor.moveToNext() && count <= 5);
				}
				// The cursor is closed once reading ends, whether or not it held rows.
				cursor.close();
			}
		}
	}
	
	void startShareThread(String shareText) {
		// Runs ShareRunnable with the text on a new thread, keeping that work off the main thread.
		new Thread(new ShareRunnable(this, shareText)).start();
	}
	
	/**
	 * Shows a dialog with the channels the given text can be shared on.
	 */
	void showShareOptions(String shareText) {
		// Each channel gets a listener only when the contact has data for it: phones for SMS,
		// emails for mail, and a first name on the Facebook or Google+ profile; the rest are
		// passed as null.
		TagSelectedContactsListener smsListener = !phoneNumbers.isEmpty() ? new TagSelectedContactsListener(this, shareText) : null;
		JoinSelectedContactsListener emailListener = !emailAddresses.isEmpty() ? new JoinSelectedContactsListener(this, shareText) : null;
		arrangements.isEmpty();
		FacebookShareListener facebookListener = facebookProfile != null && !BaseContacts.isBlank(facebookProfile.getFirstName()) ? new FacebookShareListener(this, shareText) : null;
		SingleActionListener googlePlusListener = googlePlusProfile != null && !BaseContacts.isBlank(googlePlusProfile.getFirstName()) ? new SingleActionListener(this, shareText) : null;
		ShareOptionsDialog shareDialog = new ShareOptionsDialog(getActivity(), smsListener, emailListener, null, facebookListener, googlePlusListener);
		// The dialog is shown only while its activity is alive and not finishing and the dialog is
		// not already showing.
		if(shareDialog.activityRef.get() != null && !shareDialog.activityRef.get().isFinishing() && shareDialog.dialog != null && !shareDialog.dialog.isShowing()) {
			shareDialog.dialog.show();
		}
	}
	
	/**
	 * Opens the SMS composer for the given numbers with the given text.
	 */
	void sendSms(ArrayList<String> numbers, String shareText) {
		// Several numbers are joined with commas and the commas then become semicolons, so 111 and
		// 222 give 111;222 as the recipients.
		String recipients = TextUtils.join(",", numbers);
		if(recipients.contains(",")) {
			recipients = recipients.replaceAll(",", ";");
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("sms:" + recipients));
		intent.putExtra("compose_mode", true);
		intent.putExtra("sms_body", shareText);
		try {
			startActivity(intent);
			// The progress dialog is hidden only when a messaging app was found; otherwise a
			// failure toast is shown.
			hideProgress();
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Opens a mail chooser with the update text addressed to the given user.
	 * @param userEmail
	 */
	public final void sendUpdateByMail(String userEmail, String shareText) {
		
		// Sends through any app that accepts an rfc822 message, with the address, subject and text
		// filled in; any failure to start the chooser shows a toast.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {userEmail});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Update Contact Details");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setType("message/rfc822");
		try {
			getActivity().startActivity(Intent.createChooser(intent, "Send mail"));
		} catch (Exception e) {
			Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT);
			toast.show();
		}
	
	}
	
	/**
	 * Opens an email chooser with the update text addressed to the given user.
	 * @param userEmail
	 */
	public final void sendUpdateByEmail(String userEmail, String shareText) {
		
		// Uses a mailto URI with ACTION_SENDTO, so only email apps are offered; only a missing app
		// is caught.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + userEmail));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Update Contact Details");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		
		try {
			startActivity(Intent.createChooser(intent, "Send email"));
		} catch (ActivityNotFoundException ex) {
			Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT);
			toast.show();
		}
	
	}
	
	public final void shareToGooglePlus(String shareText) {
		ArrayList<Person> selectedPeople = new ArrayList<Person>();
		// The Google+ recipient is built from googlePlusProfile, so that profile must be set
		// before sharing.
		selectedPeople.add(PlusShare.createPerson(googlePlusProfile.getFirstName(), googlePlusProfile.getId()));
		Intent shareIntent = new PlusShare.Builder(getActivity())
		    .a("text/plain")
		    .setRecipients(selectedPeople)
		    .setText(shareText)
		    .a(Uri.parse("http://www.contacts-app.example/"))
		    .getIntent();

		startActivityForResult(shareIntent, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	public final void refreshPhoto() {
		// Drops the cached provider photo so the next display loads it again, as onResume does.
		if(!BaseContacts.isBlank(contactId)) {
			
		   Uri photoUri = 
		        Uri.withAppendedPath(
		            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 
		            		Long.valueOf(contactId)), 
		            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		    if(photoUri != null) {
		    	imageLoader.removeFromCache(photoUri.toString());
		    } 
		}
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// The gesture library is loaded from the raw resource on every gesture.
		GestureLibrary mLibrary = GestureLibraries.fromRawResource(getActivity(), R.raw.gestures);
		mLibrary.load();
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			// A prediction named right with a score above 1.0 leaves the screen the same way the
			// Up button does, without the slide animation.
			if (prediction.score > 1.0 && prediction.name.equals("right")) {
				
				if(fromNotification) {
					
					SharedPreferences preferences = getActivity().getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
					String launchType = preferences.getString("currentLaunchType", "Store");
					if(launchType.equalsIgnoreCase("Store")) {
						Intent intent = new Intent(getActivity(), MainActivityStore.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FROM_NOTIFICATION", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), ContactsActivityAlias.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FROM_NOTIFICATION", true);
						startActivity(intent);
					}
					getActivity().finish();
					
				} else {
					getActivity().finish();
				}
			}
		}
		
	}
	
	public final void showProgress() {
		// Does nothing once detached; otherwise a new dialog is shown unless one is showing or the
		// activity is finishing.
		if(getActivity() != null) {
			if(progressBar == null) {
				progressBar = new LoadingDialog(getActivity());
			}
			
			if(!getActivity().isFinishing() && !progressBar.isShowing()) {
				progressBar = LoadingDialog.show(getActivity(), "", "");
			}
		}
	}
	
	/** Shows message in a dialog with an OK button. */
	void showAlert(String message) {
		// Shows message with a single OK button that only closes the dialog.
		new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
	
	public final void hideProgress() {
		// The dialog is closed only while the activity is alive and it is showing, but the
		// reference is cleared either way, so the next showProgress starts fresh.
		if(getActivity() != null && !getActivity().isFinishing() && progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		
		progressBar = null;
	}
}
