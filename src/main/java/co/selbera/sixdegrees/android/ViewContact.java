/*
 * Shows one contact's details from a vCard string carried in the launching intent's NOTIFICATION
 * extra, and closes on a right swipe or the action bar's up button. onCreate wraps the inflated
 * layout in a transparent gesture overlay, binds the views, hides every section, then calls
 * loadContact. loadContact parses the card, fills the header text views and builds the phone,
 * email, event and address lists as "TYPE:@:value" strings, then calls refreshViews. refreshViews
 * shows or hides each section and inflates one row per list entry with its click listeners. Static
 * accessors hand these lists, sections and the application object to code outside the class.
 */
package co.selbera.sixdegrees.android;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.Base642;
import unnamed.ContactActionClickListener2;
import unnamed.ContactActionClickListenerAlt;
import unnamed.ContactDeleteClickListener;
import unnamed.ContactEmailDeleteClickListener;
import unnamed.ContactImageLoader;
import unnamed.ContactLongClickListener3;
import unnamed.ContactMenuClickListener;
import unnamed.ViewContactLongClickListener;
import unnamed.ContactMenuClickListenerAlt;
import unnamed.SlotRecord;
import unnamed.VCard;
import unnamed.ViewContactClickListener;
import unnamed.ViewContactGroupLongClickListener;
import unnamed.ViewContactMenuLongClickListener;
import unnamed.ViewContactReloadClickListener;
import unnamed.ViewContactSyncClickListener;
import unnamed.ViewContactTrustLongClickListener;

public class ViewContact extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * Static accessors take the instance as an argument and return the live fields themselves, so
	 * callers see and change the same lists that refreshViews renders.
	 */
	public static ArrayList<String> getPhoneNumbers(ViewContact info) {
		return info.phoneNumbers;
	}

	public static ArrayList<String> getEmailAddresses(ViewContact info) {
		return info.emailAddresses;
	}

	public static ArrayList<String> getNotes(ViewContact info) {
		return info.notes;
	}

	public static ArrayList<String> getOrganizations(ViewContact info) {
		return info.organizations;
	}

	public static ArrayList<String> getEvents(ViewContact info) {
		return info.events;
	}

	public static void setContactName(ViewContact info, String text) {
	}

	public static SixDegreezApplication getApp(ViewContact info) {
		return info.app;
	}

	public static LinearLayout getPhoneSection(ViewContact info) {
		return info.phoneSection;
	}
	public static LinearLayout getEmailSection(ViewContact info) {
		return info.emailSection;
	}
	public static LinearLayout getNotesSection(ViewContact info) {
		return info.notesSection;
	}
	public static LinearLayout getOrganizationSection(ViewContact info) {
		return info.organizationSection;
	}
	public static LinearLayout getEventSection(ViewContact info) {
		return info.eventSection;
	}

	/**
	 * Lets outside code close the screen with the same finish and slide animation used by the up
	 * button and the swipe gesture.
	 */
	public static void dismissFromContact(ViewContact info) {
		info.closeContact();
	}

	/**
	 * Loaded from R.raw.gestures in onCreate and queried in onGesturePerformed.
	 */
	private GestureLibrary gestureLibrary;
	/**
	 * These three fields come from the SlotRecord extra. contactName holds the raw vCard text
	 * passed to loadContact, not a display name, and stays empty when no extra is present.
	 */
	public String contactCompany = "";
	public String contactAddress = "";
	public String contactName = "";
	private ImageView photoView;
	private TextView initialsView;
	private TextView displayNameView;
	private TextView companyView;
	private TextView subtitleView;
	private TextView titleView;
	private LinearLayout headerLayout;
	private LinearLayout phoneSection;
	private LinearLayout emailSection;
	private LinearLayout notesSection;
	private LinearLayout organizationSection;
	private LinearLayout eventSection;
	private LinearLayout titleSection;
	private LinearListView phoneList;
	private LinearListView emailList;
	private LinearListView notesList;
	private LinearListView organizationList;
	private LinearListView eventList;
	private Button backButton = null;
	private Button actionButton = null;
	/**
	 * Supplies the circular cropping and initials rendering used by loadContact.
	 */
	private ContactImageLoader imageLoader;
	private SlotRecord notification;
	/**
	 * Each entry is a type label, the separator ":@:", then the value, for example
	 * "MOBILE:@:12345". refreshViews splits on the same separator, so a value that itself contains
	 * ":@:" shows only the part before it.
	 */
	private ArrayList<String> phoneNumbers = new ArrayList<>();
	private ArrayList<String> emailAddresses = new ArrayList<>();
	private ArrayList<String> notes = new ArrayList<>();
	private ArrayList<String> organizations = new ArrayList<>();
	private ArrayList<String> events = new ArrayList<>();
	/**
	 * Side length in pixels of the square photo and initials views, set in onCreate to a quarter
	 * of the screen width.
	 */
	private int photoSize = 0;
	private SixDegreezApplication app;
	/**
	 * Comes from the application's session helper; its stored last name decides whether
	 * loadContact draws an initials placeholder.
	 */
	private AppSettings settings;

	/**
	 * overridePendingTransition follows finish so the given slide animation replaces the default
	 * transition for this screen's exit.
	 */
	private void closeContact() {
		finish();
		overridePendingTransition(R.anim.tab_first_left_in,	R.anim.tab_first_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated layout becomes the overlay's child so gestures are caught over the whole
		// screen. Both gesture colours are transparent, so strokes are never drawn.
		final GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
		final View inflate = getLayoutInflater().inflate(R.layout.view_contact, null);

		gestureOverlayView.addView(inflate);
		gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlayView.setGestureColor(Color.TRANSPARENT);
		gestureOverlayView.addOnGesturePerformedListener(this);

		// Whether or not load succeeds, the overlay set on the next statement replaces any content
		// set here.
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.view_contact);
		}

		setContentView(gestureOverlayView);

		Bundle bundle = getIntent().getExtras();
		Log.i("6degrees","View COntact oncreate"+bundle);
		if (bundle != null) {
			// The SlotRecord carries the vCard text plus company and address. Without the extra,
			// all three fields keep their empty defaults.
			notification = (SlotRecord) getIntent().getSerializableExtra("NOTIFICATION");
			if(notification!=null){
				contactName = notification.getVCard();
				contactCompany = notification.getCompany();
				contactAddress = notification.getAddress();
			}
       }

		Log.i("6degrees",contactName);
		Log.i("6degrees",contactCompany);
		Log.i("6degrees",contactAddress);

		// Each button is wired only when findViewById finds it in the current content, since it
		// returns null for an id that is not there.
		backButton = (Button) findViewById(R.id.notification);
		actionButton = (Button) findViewById(R.id.refresh);
		if (backButton != null){
			backButton.setOnClickListener(new ViewContactSyncClickListener(this));
		}
        if (actionButton != null){
			actionButton.setOnClickListener(new ViewContactReloadClickListener(this));
		}
		app = (SixDegreezApplication) getApplication();
		settings = app.getSessionHelper();
		getSystemService(VIBRATOR_SERVICE);
		imageLoader = new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.nophoto_big);
		imageLoader.initialize(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Example: a screen 1080 pixels wide gives 1 * 1080 / 4 = 270. Integer division truncates,
		// so 1079 gives 269.
		photoSize = 1 * displayMetrics.widthPixels / 4;

		// The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected
		// handles.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		app.setActionBarIcon(actionBar);

		photoView = (ImageView) findViewById(R.id.photoImage);
		photoView.getLayoutParams().height = photoSize;
		photoView.getLayoutParams().width = photoSize;
		initialsView = (TextView) findViewById(R.id.initialsInfo);
		initialsView.getLayoutParams().height = photoSize;
		initialsView.getLayoutParams().width = photoSize;
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		// The header keeps at least 80 percent of the photo size; with photoSize 270 that is (int)
		// 216.0 = 216.
		headerLayout.setMinimumHeight((int) (photoSize * 0.8));
		displayNameView = (TextView) findViewById(R.id.displayName);
		companyView = (TextView) findViewById(R.id.companyContact);
		subtitleView = (TextView) findViewById(R.id.subtitleText);
		titleView = (TextView) findViewById(R.id.title);
		phoneSection = (LinearLayout) findViewById(R.id.phoneSection);
		emailSection = (LinearLayout) findViewById(R.id.emailSection);
		notesSection = (LinearLayout) findViewById(R.id.notesSection);
		organizationSection = (LinearLayout) findViewById(R.id.orgSection);
		eventSection = (LinearLayout) findViewById(R.id.eventSection);
		titleSection = (LinearLayout) findViewById(R.id.titleSection);
		phoneList = (LinearListView) findViewById(R.id.phoneList);
		emailList = (LinearListView) findViewById(R.id.emailList);
		notesList = (LinearListView) findViewById(R.id.notesList);
		organizationList = (LinearListView) findViewById(R.id.orgList);
		eventList = (LinearListView) findViewById(R.id.eventList);
		// Context menus go on the section containers, except for organizations, where the list
		// itself is registered.
		registerForContextMenu(phoneSection);
		registerForContextMenu(emailSection);
		registerForContextMenu(notesSection);
		registerForContextMenu(titleSection);
		registerForContextMenu(eventSection);
		registerForContextMenu(organizationList);
		
		// Puts every view and list into the empty, hidden state before loading; an exception here
		// is swallowed so loadContact still runs. companyView and subtitleView use INVISIBLE, so
		// they keep their space in the header, while sections use GONE and take none.
		try {
			displayNameView.setText("");
			companyView.setText("");
			subtitleView.setText("");
			titleView.setText("");
			phoneNumbers.clear();
			emailAddresses.clear();
			notes.clear();
			organizations.clear();
			events.clear();
			phoneList.removeAllViews();
			emailList.removeAllViews();
			notesList.removeAllViews();
			organizationList.removeAllViews();
			eventList.removeAllViews();
			titleSection.setVisibility(View.GONE);
			phoneSection.setVisibility(View.GONE);
			emailSection.setVisibility(View.GONE);
			companyView.setVisibility(View.INVISIBLE);
			subtitleView.setVisibility(View.INVISIBLE);
			notesSection.setVisibility(View.GONE);
			eventSection.setVisibility(View.GONE);
			organizationSection.setVisibility(View.GONE);
			photoView.setVisibility(View.GONE);
		} catch (Exception localException) {
		}
		// Loading happens once per creation; onResume does not reload.
		loadContact(this.contactName);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes with the same animation as a swipe; every other item goes to the superclass
		// and its result is returned.
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			closeContact();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Parses the vCard text, fills the header views and the phone, email, event and address lists,
	 * then calls refreshViews to build rows. Each pair of value and type vectors is used only when
	 * their sizes match. Otherwise that list keeps whatever onCreate cleared it to, so its section
	 * stays hidden.
	 */
	private void loadContact(String vCard) {
		String fullName = "";
		String givenName = "";
		String familyName = "";
		String name = "";
		String company = "";
		String note = "";
		String organization = "";
		String stringValue = null;
		String contactType = "";

		VCard card = new VCard();
		card.parseVCard(vCard);
		stringValue = card.getFullName();
		fullName = stringValue;
		stringValue = card.getGivenName();
		givenName = stringValue;
		stringValue = card.getFamilyName();
		familyName = stringValue;
		// The name falls back in order: full name, then given plus family, then either part alone.
		// For example, a blank full name with given "Ana" and family "Ruiz" shows "Ana Ruiz". An
		// empty result becomes "Unnamed" in refreshViews.
		if (!BaseContacts.isBlank(fullName)) {
			displayNameView.setText(fullName);
		} else if ((!BaseContacts.isBlank(givenName)) && (!BaseContacts.isBlank(familyName))) {
			displayNameView.setText(givenName + " " + familyName);
		} else if (!BaseContacts.isBlank(givenName)) {
			displayNameView.setText(givenName);
		} else if (!BaseContacts.isBlank(familyName)) {
			displayNameView.setText(familyName);
		} else {
			displayNameView.setText("");
		}
		// Captures the chosen text for the initials placeholder below, before refreshViews can
		// swap an empty name for "Unnamed".
		name = displayNameView.getText().toString();
		// The card's title goes to companyView, its note to titleView and its organization to
		// subtitleView. refreshViews sets their visibility from whether each ended up blank.
		stringValue = card.getTitle();
		company = stringValue;
		if (!BaseContacts.isBlank(company)) {
			companyView.setText(company);
		} else {
			companyView.setText("");
		}
		stringValue = card.getNote();
		note = stringValue;
		if (!BaseContacts.isBlank(note)) {
			titleView.setText(note);
		} else {
			titleView.setText("");
		}
		stringValue = card.getOrganization();
		organization = stringValue;
		if (!BaseContacts.isBlank(organization)) {
			subtitleView.setText(organization);
		} else {
			subtitleView.setText("");
		}
		Vector<String> phones = card.getPhones();
		Vector<String> phoneTypes = card.getPhoneTypes();
		if (phones.size() == phoneTypes.size()) {
			phoneNumbers.clear();
			int k = phones.size();
			for (int i = 0; i < k; i++) {
				String phone = phones.get(i);
				// Types arrive as numeric strings, and Integer.valueOf throws
				// NumberFormatException on a non-numeric one; that exception propagates out of
				// loadContact and onCreate. The chain maps each listed code to a label, for
				// example 16 to MOBILE and 512 to WORK. Any unlisted code, such as 24, becomes
				// CUSTOM.
				int type = (Integer.valueOf(phoneTypes.get(i)))
						.intValue();
				if (type == 8) {
					contactType = "HOME";
				} else if (type == 512) {
					contactType = "WORK";
				} else if (type == 128) {
					contactType = "PREF";
				} else if (type == 2) {
					contactType = "CAR";
				} else if (type == 16) {
					contactType = "MOBILE";
				} else if (type == 64) {
					contactType = "PAGER";
				} else if (type == 4) {
					contactType = "FAX";
				} else if (type == 256) {
					contactType = "MSG";
				} else if (type == 1024) {
					contactType = "ISDN";
				} else {
					contactType = "CUSTOM";
				}
				phoneNumbers.add(contactType + ":@:" + phone);
			}
		}
		Vector<String> emails = card.getEmails();
		Vector<String> emailTypes = card.getEmailTypes();
		if (emails.size() == emailTypes.size()) {
			emailAddresses.clear();
			int k = emails.size();
			for (int i = 0; i < k; i++) {
				String email = emails.get(i);
				// Emails keep only HOME (8) and WORK (512); every other code, such as 16, is
				// labelled CUSTOM.
				int type = (Integer.valueOf(emailTypes.get(i)))
						.intValue();
				if (type == 8) {
					contactType = "HOME";
				} else if (type == 512) {
					contactType = "WORK";
				} else {
					contactType = "CUSTOM";
				}
				emailAddresses.add(contactType + ":@:" + email);
			}
		}
		Vector<String> eventDates = card.getEventDates();
		Vector<String> eventTypes = card.getEventTypes();
		if (eventDates.size() == eventTypes.size()) {
			events.clear();
			int k = eventDates.size();
			for (int i = 0; i < k; i++) {
				String event = eventDates.get(i);
				// Events use their own codes: 2048 becomes BIRTHDAY, 4096 ANNIVERSARY, and
				// anything else OTHER.
				int type = (Integer.valueOf(eventTypes.get(i)))
						.intValue();
				if (type == 2048) {
					contactType = "BIRTHDAY";
				} else if (type == 4096) {
					contactType = "ANNIVERSARY";
				} else {
					contactType = "OTHER";
				}
				events.add(contactType + ":@:" + event);
			}
		}
		// This list holds postal addresses, not the card's note, which went to titleView. It is
		// cleared unconditionally, unlike the lists above.
		notes.clear();
		String homeAddress = card.getHomeAddress();
		if (!BaseContacts.isBlank(homeAddress)) {
			// All semicolons are dropped before trimming. An address made only of empty fields,
			// such as ";;;;", collapses to an empty string, and the second blank check skips it.
			// Non-empty fields are joined with no space, so "1 Main St;Town" becomes "1 Main
			// StTown".
			homeAddress = homeAddress.replaceAll(";", "");
			homeAddress = homeAddress.trim();
			if (!BaseContacts.isBlank(homeAddress)) {
				notes.add("HOME" + ":@:" + homeAddress);
			}
		}
		String workAddress = card.getWorkAddress();
		if (!BaseContacts.isBlank(workAddress)) {
			workAddress = workAddress.replaceAll(";", "");
			workAddress = workAddress.trim();
			if (!BaseContacts.isBlank(workAddress)) {
				notes.add("WORK" + ":@:" + workAddress);
			}
		}
		String avatar = card.getPhoto();
		// A photo arrives as base64 text. It is decoded into a bitmap, cropped to a circle and
		// shown, and the initials view is hidden. BitmapFactory.decodeByteArray returns null when
		// the bytes are not an image.
		if (!BaseContacts.isBlank(avatar)) {
			byte[] decodedString = Base642.decode(avatar);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
					decodedString.length);
			BitmapDrawable resource = new BitmapDrawable(getResources(), bitmap);
			resource = imageLoader.makeCircular(resource, 0);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.setImageDrawable(resource);
			initialsView.setVisibility(View.GONE);
		} else if (!BaseContacts.isBlank(settings.getLastName())) {
			imageLoader.showInitialsPlaceholder(photoView, initialsView,
					settings.getLastName(), name);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Must run after the lists are filled, because it reads them to decide each section's
		// visibility and row count.
		refreshViews();
	}

	/**
	 * Makes the photo visible and sets header visibility from the text already in each view. For
	 * each non-empty list, it inflates one row per entry into that section's LinearListView. Rows
	 * are only added, never removed, so a second call without clearing the lists' views would
	 * duplicate rows.
	 */
	private void refreshViews() {
		
		photoView.setVisibility(View.VISIBLE);
		if (BaseContacts.isBlank(displayNameView.getText().toString()))
			displayNameView.setText("Unnamed");
		if (BaseContacts.isBlank(subtitleView.getText().toString()))
			subtitleView.setVisibility(View.INVISIBLE);
		else {
			subtitleView.setVisibility(View.VISIBLE);
		}
		if (BaseContacts.isBlank(companyView.getText().toString())) {
			companyView.setVisibility(View.INVISIBLE);
		} else {
			companyView.setVisibility(View.VISIBLE);
		}
		if (BaseContacts.isBlank(titleView.getText().toString()))
			titleSection.setVisibility(View.GONE);
		else {
			titleSection.setVisibility(View.VISIBLE);
		}
		if (phoneNumbers.isEmpty()) {
			phoneSection.setVisibility(View.GONE);
		} else {
			phoneSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < phoneNumbers.size(); i++) {
				LinearListView options = phoneList;
				RelativeLayout optionLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.contact_phone, null);

				LinearLayout contactName = (LinearLayout) optionLayout
						.findViewById(R.id.phoneInfo);
				TextView val = (TextView) optionLayout
						.findViewById(R.id.phoneNumber);
				TextView type = (TextView) optionLayout
						.findViewById(R.id.phoneType);
				ImageView contactDelete = (ImageView) optionLayout
						.findViewById(R.id.phoneDelete);
				ImageView labelIcon = (ImageView) optionLayout
						.findViewById(R.id.phoneCall);
				// Each clickable view carries its index into phoneNumbers as an Integer tag. The
				// listeners receive only this activity, so the tag is the only row-specific data
				// attached.
				contactDelete.setTag(Integer.valueOf(i));
				labelIcon.setTag(Integer.valueOf(i));
				contactName.setTag(Integer.valueOf(i));

				String item = phoneNumbers.get(i);
				String[] keyval = item.split(":@:");
				// An entry without the separator leaves the row's type and value text unset
				// instead of failing.
				if (keyval.length >= 2) {
					type.setText(keyval[0]);
					val.setText(keyval[1]);
				}

				contactName
						.setOnLongClickListener(new ContactLongClickListener3(
								this));
				contactName
						.setOnClickListener(new ContactActionClickListener2(
								this));

				labelIcon
						.setOnClickListener(new ContactActionClickListenerAlt(
								this));

				contactDelete
						.setOnClickListener(new ContactDeleteClickListener(
								this));
				options.addView(optionLayout);
			}
		}

		if (emailAddresses.isEmpty()) {
			emailSection.setVisibility(View.GONE);
		} else {
			emailSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < emailAddresses.size(); i++) {
				LinearListView options = emailList;
				RelativeLayout optionLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.contact_email, null);

				RelativeLayout contactName = (RelativeLayout) optionLayout
						.findViewById(R.id.emailInfo);
				TextView val = (TextView) optionLayout
						.findViewById(R.id.emailAddress);
				TextView type = (TextView) optionLayout
						.findViewById(R.id.emailType);
				ImageView contactDelete = (ImageView) optionLayout
						.findViewById(R.id.emailDelete);
				// Rows use the same index tagging as phone rows, over emailAddresses; email rows
				// have no separate action icon.
				contactDelete.setTag(Integer.valueOf(i));
				contactName.setTag(Integer.valueOf(i));

				String item = emailAddresses.get(i);
				String[] keyval = item.split(":@:");
				if (keyval.length >= 2) {
					type.setText(keyval[0]);
					val.setText(keyval[1]);
				}

				contactName.setOnLongClickListener(new ViewContactLongClickListener(
						this));
				contactName
						.setOnClickListener(new ContactMenuClickListenerAlt(
								this));

				contactDelete
						.setOnClickListener(new ContactEmailDeleteClickListener(
								this));
				options.addView(optionLayout);
			}
		}

		if (notes.isEmpty()) {
			notesSection.setVisibility(View.GONE);
		} else {
			notesSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < notes.size(); i++) {
				LinearListView options = notesList;
				// Address rows reuse the note row layout, with the HOME or WORK label as subject
				// and the address as text.
				RelativeLayout optionLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.contact_note, null);

				LinearLayout contactName = (LinearLayout) optionLayout
						.findViewById(R.id.noteInfo);
				TextView val = (TextView) optionLayout
						.findViewById(R.id.noteText);
				TextView type = (TextView) optionLayout
						.findViewById(R.id.noteSubject);
				contactName.setTag(Integer.valueOf(i));

				String item = notes.get(i);
				String[] keyval = item.split(":@:");

				type.setText(keyval[0]);
				val.setText(keyval[1].trim());

				contactName
						.setOnLongClickListener(new ViewContactGroupLongClickListener(
								this));
				contactName
						.setOnClickListener(new ViewContactClickListener(this));
				options.addView(optionLayout);
			}
		}

		if (organizations.isEmpty()) {
			organizationSection.setVisibility(View.GONE);
		} else {
			organizationSection.setVisibility(View.VISIBLE);
			// Organization rows reuse the note layout and get only a long-click listener.
			// loadContact adds nothing to organizations, so rows appear here only for entries
			// added through getOrganizations.
			for (int i = 0; i < organizations.size(); i++) {
				LinearListView options = organizationList;
				RelativeLayout optionLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.contact_note, null);

				LinearLayout contactName = (LinearLayout) optionLayout
						.findViewById(R.id.noteInfo);
				TextView val = (TextView) optionLayout
						.findViewById(R.id.noteText);
				TextView type = (TextView) optionLayout
						.findViewById(R.id.noteSubject);
				contactName.setTag(Integer.valueOf(i));

				String item = organizations.get(i);
				String[] keyval = item.split(":@:");
				if (keyval.length >= 2) {
					type.setText(keyval[0]);
					val.setText(keyval[1]);
				}

				contactName
						.setOnLongClickListener(new ViewContactTrustLongClickListener(
								this));
				options.addView(optionLayout);
			}
		}

		if (events.isEmpty()) {
			eventSection.setVisibility(View.GONE);
		} else {
			eventSection.setVisibility(View.VISIBLE);
			// Event rows also reuse the note layout, with the label as subject and the date string
			// as text, and carry only a long-click listener.
			for (int i = 0; i < events.size(); i++) {
				LinearListView options = eventList;
				RelativeLayout optionLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.contact_note, null);

				LinearLayout contactName = (LinearLayout) optionLayout
						.findViewById(R.id.noteInfo);
				TextView val = (TextView) optionLayout
						.findViewById(R.id.noteText);
				TextView type = (TextView) optionLayout
						.findViewById(R.id.noteSubject);
				contactName.setTag(Integer.valueOf(i));

				String item = events.get(i);
				String[] keyval = item.split(":@:");
				if (keyval.length >= 2) {
					type.setText(keyval[0]);
					val.setText(keyval[1]);
				}

				contactName
						.setOnLongClickListener(new ViewContactMenuLongClickListener(
								this));
				options.addView(optionLayout);
			}
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
		// Every prediction is checked. One named "right" with a score above 1.0 closes the screen;
		// lower-scoring or other-named predictions are ignored.
		final ArrayList<Prediction> predictions = gestureLibrary
				.recognize(gesture);
		for (final Prediction prediction : predictions) {
			if (prediction.score > 1.0 && prediction.name.equals("right")) {
				closeContact();
			}
		}
	}
}
