/*
 * Shows a two-tab notification list (activity updates and requests) inside a gesture overlay, so a
 * recognized "right" swipe goes back just as the back button and the home button do. onCreate
 * reads the launch extras to choose the tab and to note whether the screen was opened from a
 * notification. It starts StatusUpdatesThread and registers this screen's handler with the
 * application under "NotificationScreen" until navigateBack removes it. parseUpdates fills the
 * public updates list. handleVerifiedContacts persists verified contacts, records luid lists per
 * vcid and opens the first merged contact. The static accessors expose private state to the
 * screen's listeners, threads and runnables.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.AppSettings;
import unnamed.Base642;
import unnamed.BaseContacts;
import unnamed.ContactsSyncAdapter;
import unnamed.ErrorToastRunnable2;
import unnamed.InboxTabClickListener;
import unnamed.LoadingDialog;
import unnamed.LoginRedirectClickListener;
import unnamed.NotificationAdapter;
import unnamed.NotificationAdapter2;
import unnamed.NotificationHandler;
import unnamed.NotificationRefreshRunnable;
import unnamed.ProfileClickListener2;
import unnamed.ProgressDialogDismissRunnable;
import unnamed.ProgressDialogShowRunnable;
import unnamed.RequestsTabClickListener;
import unnamed.ScreenTouchListener;
import unnamed.SlotRecord;
import unnamed.StatusUpdatesThread;
import unnamed.TimestampComparator;
import unnamed.TwoButtonDialog;
import unnamed.VCard;
import unnamed.VerifiedContactThread;

/**
 * Implements OnGesturePerformedListener so the overlay built in onCreate reports each gesture to
 * onGesturePerformed.
 */
public class NotificationScreen extends BaseActivity implements
		OnGesturePerformedListener {

	private ListView listView;
	private TextView emptyView;

	private NotificationAdapter adapter;
	private NotificationAdapter2 activityAdapter;

	/**
	 * Records for the request tab, backing adapter; onCreate replaces this initial list with
	 * app.getContacts().
	 */
	private ArrayList<SlotRecord> notifications = new ArrayList<SlotRecord>();
	/**
	 * Records for the activity tab, backing activityAdapter; public so the static parseUpdates can
	 * append to it.
	 */
	public ArrayList<SlotRecord> updates = new ArrayList<SlotRecord>();

	private Vibrator vibrator;

	private GestureOverlayView gestureOverlay;
	private GestureLibrary gestureLibrary;

	private SixDegreezApplication app;
	private AppSettings settings;

	private LoadingDialog contactState;

	/**
	 * Set from the launch extras; navigateBack uses it to bring the main screen forward before
	 * finishing.
	 */
	private Boolean fromNotification = false;
	private Boolean appUpdate = false;
	private String appContent;

	/**
	 * 0 selects the activity tab and 1 the request tab; it stays 0 when TAB_NAME is absent or not
	 * recognized.
	 */
	private int tabIndex = 0;

	private Button activityButton;
	private Button requestButton;

	/**
	 * Null until setLastSeenTime is called, in which case navigateBack stores the current time
	 * instead.
	 */
	private Long lastSeenTime;

	private Handler handler = new NotificationHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SixDegreezApplication) getApplication();
		settings = app.getSessionHelper();

		// Lets init gestures now....
		gestureOverlay = new GestureOverlayView(this);
		// The layout is inflated into the overlay so that gestures anywhere on the screen reach
		// onGesturePerformed.
		View inflate = getLayoutInflater().inflate(R.layout.notification_screen,
				null);
		gestureOverlay.addView(inflate);
		// Transparent colours keep the gesture trail from being drawn over the list.
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.notification_screen);
		}
		setContentView(gestureOverlay);

		// Lets read params...
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// user choose to go to notifications.
			fromNotification = extras.getBoolean("FROM_NOTIFICATION");
			appUpdate = extras.getBoolean("APP_UPDATE");
			if (appUpdate) {
				appContent = extras.getString("APP_CONTENT");
			}

			if (extras.containsKey("TAB_NAME")) {
				String tabName = extras.getString("TAB_NAME");
				// Matching ignores case; any other value leaves tabIndex at 0.
				if (tabName.equalsIgnoreCase("activity")) {
					tabIndex = 0;
				} else if (tabName.equalsIgnoreCase("request")) {
					tabIndex = 1;
				}
			}
		}

		// Lets setup Action Bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.notification));
		app.setActionBarIcon(actionBar);

		// lets get started....
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		activityButton = (Button) findViewById(R.id.activity_tab_button);
		activityButton
				.setOnClickListener(new InboxTabClickListener(this));
		requestButton = (Button) findViewById(R.id.request_tab_button);
		requestButton
				.setOnClickListener(new RequestsTabClickListener(this));

		View touchLayout = findViewById(R.id.notification_layout);
		touchLayout.setOnTouchListener(new ScreenTouchListener(this,
				this));

		// Updates are only fetched for a user with network contacts and a non-blank user name;
		// otherwise updates stays empty and the activity tab shows the empty view.
		if (settings.hasNetworkContacts()
				&& !BaseContacts.isBlank(settings.getUserName())) {
			// The loading dialog is shown only when the activity tab, which waits on the fetched
			// updates, is the one being opened.
			if (tabIndex == 0) {
				showLoadingDialog();
			}

			// The thread fetches the updates, which fill the list only later, so the empty-view
			// check below may still see an empty list.
			Thread t = new StatusUpdatesThread(this, (byte) 0);
			t.start();
		}

		emptyView = (TextView) findViewById(R.id.empty_view);
		notifications = app.getContacts();

		// Lets add app notification as well if any....
		if (app.getEmails().size() > 0) {
			appContent = app.getEmails().get(0);
			boolean hasEmptyUpdate = false;
			for (SlotRecord astr : notifications) {
				if (isEmptyUpdate(astr))
					hasEmptyUpdate = true;
			}

			if (!hasEmptyUpdate) {
				appUpdate = true;

				SlotRecord sr = new SlotRecord();
				notifications.add(0, sr);
			}
		}

		listView = (ListView) findViewById(R.id.notification_list);
		adapter = new NotificationAdapter(this, notifications);
		activityAdapter = new NotificationAdapter2(this, updates);

		// Only the request tab attaches its adapter here; for the activity tab the empty view
		// reflects updates as it stands at this point.
		if (tabIndex == 0) {
			activityButton.setSelected(true);
			requestButton.setSelected(false);
			if (updates.isEmpty())
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);

		} else {
			activityButton.setSelected(false);
			requestButton.setSelected(true);
			listView.setAdapter(adapter);

			if (notifications.isEmpty())
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);
		}

		// Paired with removeHandler in navigateBack under the same key.
		app.addHandler("NotificationScreen", handler);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the loading dialog from outliving the activity.
		super.onDestroy();
		dismissLoadingDialog();
	}

	@Override
	public final void showLoadingDialog() {
		// Posting through runOnUiThread lets show and dismiss be called from any thread.
		this.runOnUiThread(new ProgressDialogShowRunnable(this));
	}

	@Override
	public final void dismissLoadingDialog() {
		this.runOnUiThread(new ProgressDialogDismissRunnable(this));
	}

	// Keeps the parser from resolving external entities where the parser supports it.
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}

	/**
	 * Child elements are matched to slots by node name ignoring case, and unknown names are
	 * skipped; every update element adds one record even with no known children. Records are
	 * appended without checking for duplicates, so parsing the same XML twice doubles them. Any
	 * exception, including a NullPointerException from a null xml, is printed, and the records
	 * added before it remain.
	 */
	public static void parseUpdates(NotificationScreen screen, String xml) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		DocumentBuilder db;

		try {
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
			Document doc = db.parse(is);

			doc.getDocumentElement().normalize();
			NodeList updatesLists = doc.getElementsByTagName("updates");

			for (int k = 0; k < updatesLists.getLength(); k++) {
				Element updatesElement = (Element) updatesLists.item(k);
				NodeList updateList = updatesElement
						.getElementsByTagName("update");

				for (int i = 0; i < updateList.getLength(); i++) {

					// This local list shadows the updates field; it holds the child nodes of a
					// single update element.
					NodeList updates = updateList.item(i)
							.getChildNodes();
					SlotRecord sr = new SlotRecord();

					for (int t = 0; t < updates.getLength(); t++) {

						// Whitespace text between elements has the node name "#text", which
						// matches no key and is ignored.
						String key = updates.item(t).getNodeName();

						if (key.equalsIgnoreCase("message")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotJ(value);
						} else if (key.equalsIgnoreCase("uuid")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotA(value);
						} else if (key.equalsIgnoreCase("withWhomId")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotE(value);
						} else if (key.equalsIgnoreCase("withWhomName")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotI(value);
						} else if (key.equalsIgnoreCase("created")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotK(value);
						} else if (key.equalsIgnoreCase("vcid")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotC(value);
						} else if (key.equalsIgnoreCase("groupid")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotD(value);
						} else if (key.equalsIgnoreCase("type")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotF(value);
						} else if (key.equalsIgnoreCase("luid")) {
							String value = updates.item(t).getTextContent();
							sr.setSlotB(value);
						}
					}

					screen.updates.add(sr);
				}

				// The sort runs inside the outer loop, so after each updates element the whole
				// list is re-sorted, including records from earlier elements, and then reversed.
				Collections.sort(screen.updates, new TimestampComparator(screen, (byte) 0));
				Collections.reverse(screen.updates);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startSync(String userId) {
		// Nothing happens for a blank user name; otherwise the dialog is shown before
		// VerifiedContactThread starts.
		if (!BaseContacts.isBlank(settings.getUserName())) {
			this.showLoadingDialog();
			Thread t = new VerifiedContactThread(this, userId);
			t.start();
		}
	}

	/**
	 * Each verifiedContact needs both vcid and luid. If either is blank, an error toast is shown
	 * and that entry is skipped. contactIds is declared once, so it accumulates across every entry
	 * in the document; allLuids is cleared for each entry.
	 */
	public final void handleVerifiedContacts(String xml) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		DocumentBuilder db;

		ArrayList<String> contactIds = new ArrayList<String>();
		ArrayList<String> allLuids = new ArrayList<String>();

		try {
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
			Document doc = db.parse(is);

			doc.getDocumentElement().normalize();
			NodeList verifiedContactLists = doc
					.getElementsByTagName("verifiedContacts");

			for (int k = 0; k < verifiedContactLists.getLength(); k++) {
				Element verifiedContactsElem = (Element) verifiedContactLists
						.item(k);
				NodeList vContactList = verifiedContactsElem
						.getElementsByTagName("verifiedContact");

				for (int i = 0; i < vContactList.getLength(); i++) {

					Element vContact = (Element) vContactList.item(i);
					// Cleared per entry so luids gathered for an earlier contact are never stored
					// under this vcid.
					allLuids.clear();
					
					Element vcidElement = (Element) vContact
							.getElementsByTagName("vcid").item(0);
					String vcid = SixDegreezApplication.getElementText(vcidElement);
					
					Element luidElement = (Element) vContact
							.getElementsByTagName("luid").item(0);
					String luid = SixDegreezApplication.getElementText(luidElement);
					
					if (BaseContacts.isBlank(vcid)
							|| BaseContacts.isBlank(luid)) {
						refreshList();
						continue;
					}

					Element profileElement = (Element) vContact
							.getElementsByTagName("profile").item(0);

					// The profile text is base64-decoded and read as a vCard; new String uses the
					// platform default charset.
					byte[] encodedPic = Base642.decode(SixDegreezApplication.getElementText(profileElement).getBytes());
					String profile = new String(encodedPic);

					VCard vcard = new VCard();
					vcard.parseVCard(profile);

					// lets check whether any of our local contacts with same
					// vcid, then we do a merge with new luid's
					for (String crid : SixDegreezApplication.getContactIdsForRawIds(luid)) {
						vcard.key = crid;
						String contactId = app.persistRawContact(vcard);
						if (!BaseContacts.isBlank(contactId)) {
							contactIds.add(contactId);
							String luidCsv = app.getStringMap().get(contactId);
							if (!BaseContacts.isBlank(luidCsv)) {
								// Duplicates can build up here; they are only removed in the
								// existing-vcid branch below.
								allLuids.addAll(new ArrayList<String>(Arrays
										.asList(luidCsv.split(","))));
							}
						}
					}

					// For a known vcid the stored list is unioned with allLuids in order, skipping
					// repeats, and then passed through getRawContactIds: old "1,2" with allLuids
					// [2, 3] gives [1, 2, 3] before that call. A new vcid stores allLuids joined
					// as-is, which is "" when none were found.
					if (app.hasContactVcid(vcid)) {
						String oldLuidCsv = app.getLuidForContactVcid(vcid);
						ArrayList<String> allLuidsTemp = new ArrayList<String>(
								Arrays.asList(oldLuidCsv.split(",")));
						for (String lu : allLuids) {
							if (!allLuidsTemp.contains(lu))
								allLuidsTemp.add(lu);
						}

						String allLuidsCsv = TextUtils.join(",", ContactsSyncAdapter.getRawContactIds(allLuidsTemp));
						app.upsertContactLuid(vcid, allLuidsCsv);

					} else {
						String allLuidsCsv = TextUtils.join(",", allLuids);
						app.insertContactLuid(vcid, allLuidsCsv);
					}

					// One refresh is posted for each entry that gets this far.
					this.runOnUiThread(new NotificationRefreshRunnable(this));
				}
			}

			// Only the first collected contact is opened, even when several were persisted.
			if (!contactIds.isEmpty()) {
				Intent intent = new Intent(this, AggregatedContact.class);
				intent.putExtra("CONTACT_ID", contactIds.get(0));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Entries processed before the exception keep their persisted changes.
			refreshList();
		}
	}

	private void refreshList() {
		// Posts ErrorToastRunnable2 on the UI thread; handleVerifiedContacts uses it for skipped
		// entries and for failures.
		this.runOnUiThread(new ErrorToastRunnable2(this));
	}

	/**
	 * Removes every app record whose slot A equals uuid (two nulls count as equal); i-- re-checks
	 * the element shifted into the removed index. The page index becomes remaining records plus
	 * emails: 5 records with 1 match and 2 emails gives 4 + 2 = 6. setContacts runs only when a
	 * match is removed.
	 */
	public static void removeUpdate(NotificationScreen ns, String uuid) {

		ArrayList<String> uuids = new ArrayList<String>();
		ArrayList<SlotRecord> list1 = ns.app.getContacts();
		for (int i = 0; i < list1.size(); i++) {
			SlotRecord ui = list1.get(i);
			if (TextUtils.equals(ui.getSlotA(), uuid)) {
				list1.remove(i--);
				ns.app.setContacts(list1);
			}
		}

		int size = 0;
		size = list1.size();

		ns.app.getSessionHelper().setPageIndex(size
				+ ns.app.getEmails().size());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			navigateBack();
			break;
		default:
			// Other items go to the superclass; home is handled here and reports true.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds a two-button dialog whose first button runs LoginRedirectClickListener and whose
	 * second runs ProfileClickListener2.
	 */
	public static void showConfirmDialog(NotificationScreen ns) {
		String title = ns.getString(R.string.action_bar_title);
		String message = ns.getString(R.string.labour_day);
		String yesText = ns.getResources().getString(R.string.login);
		String noText = ns.getResources().getString(R.string.update_profile);

		LoginRedirectClickListener loginListener = new LoginRedirectClickListener(
				ns);
		ProfileClickListener2 updateListener = new ProfileClickListener2(
				ns);

		TwoButtonDialog dialog = new TwoButtonDialog(ns, title, message,
				yesText, loginListener, noText, updateListener);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	/**
	 * Shared by the back button, the home button and the right swipe. When the screen was opened
	 * from a notification, the stored "currentLaunchType" (default "Store") picks which main
	 * screen is reordered to the front. The method then saves the last-seen time, resets the page
	 * count, unregisters the handler and finishes.
	 */
	private void navigateBack() {
		if (fromNotification) {
			SharedPreferences preferences = getSharedPreferences("co.selbera.sixdegreez", MODE_PRIVATE);
			String currentLaunchType = preferences.getString("currentLaunchType", "Store");
			
			if(currentLaunchType.equalsIgnoreCase("Store")) {
				Intent intent = new Intent(this, MainActivityStore.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ContactsActivityAlias.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}

		if (lastSeenTime == null)
			lastSeenTime = System.currentTimeMillis();
		app.setLastTimestamp(lastSeenTime);
		settings.setPageCount(0);
		app.saveLastNotification();

		app.removeHandler("NotificationScreen");
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay,
			android.gesture.Gesture gesture) {

		ArrayList<android.gesture.Prediction> predictions = gestureLibrary
				.recognize(gesture);
		for (android.gesture.Prediction prediction : predictions) {

			// Only predictions scoring above 1.0 count, and only the one named "right" triggers
			// navigation.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					navigateBack();
				}
			}
		}
	}

	// Accessors used by the screen's listeners, threads and runnables.
	public static SixDegreezApplication getApp(NotificationScreen screen) {
		return screen.app;
	}

	public static AppSettings getSettings(NotificationScreen screen) {
		return screen.settings;
	}

	public static ListView getListView(NotificationScreen screen) {
		return screen.listView;
	}

	public static TextView getEmptyView(NotificationScreen screen) {
		return screen.emptyView;
	}

	public static NotificationAdapter getAdapter(NotificationScreen screen) {
		return screen.adapter;
	}

	public static void setNotifications(NotificationScreen screen,
			ArrayList<SlotRecord> notifications) {
		screen.notifications = notifications;
	}

	public static ArrayList<SlotRecord> getNotifications(NotificationScreen screen) {
		return screen.notifications;
	}

	public static NotificationAdapter2 getActivityAdapter(NotificationScreen screen) {
		return screen.activityAdapter;
	}

	public static Vibrator getVibrator(NotificationScreen screen) {
		return screen.vibrator;
	}

	public static void setAppUpdate(NotificationScreen screen, Boolean appUpdate) {
		screen.appUpdate = appUpdate;
	}

	public static void setAppContent(NotificationScreen screen, String appContent) {
		screen.appContent = appContent;
	}

	public static String getAppContent(NotificationScreen screen) {
		return screen.appContent;
	}

	public static int getTabIndex(NotificationScreen screen) {
		return screen.tabIndex;
	}

	public static Button getActivityButton(NotificationScreen screen) {
		return screen.activityButton;
	}

	public static Button getRequestButton(NotificationScreen screen) {
		return screen.requestButton;
	}

	public static void setLastSeenTime(NotificationScreen screen, Long lastSeenTime) {
		screen.lastSeenTime = lastSeenTime;
	}

	public static void setContactState(NotificationScreen screen,
			LoadingDialog contactState) {
		screen.contactState = contactState;
	}

	public static LoadingDialog getContactState(NotificationScreen screen) {
		return screen.contactState;
	}

	/**
	 * The screen argument is unused; the result depends only on the record.
	 */
	public static boolean isEmptyNotification(NotificationScreen screen,
			SlotRecord astr) {
		return isEmptyUpdate(astr);
	}

	public static void goBack(NotificationScreen screen) {
		screen.navigateBack();
	}

	public static void requestListRefresh(NotificationScreen screen) {
		screen.refreshList();
	}

	/**
	 * A record counts as empty when slots A, E, I, F, H and G are all null; slots B, C, D, J and K
	 * are not checked, so a record holding only a message is still empty.
	 */
	private static boolean isEmptyUpdate(SlotRecord astr) {
		return astr.getSlotA() == null && astr.getSlotE() == null
				&& astr.getSlotI() == null && astr.getSlotF() == null
				&& astr.getSlotH() == null && astr.getSlotG() == null;
	}

}
