/*
 * Shows one group member's profile for a given group: name, title, organization, phones, emails,
 * addresses, the other groups they share, and linked device contacts. onCreate reads GROUP_ID,
 * UUID and FROM_NOTIFICATION from the intent. It then either parses the cached member vcard XML at
 * once or starts GroupMemberProfileLoadThread to fetch it. Fetched text comes back through
 * extractProfileXml, which posts work to the UI thread. parseProfile fills the entry lists and
 * header text, and refreshViews turns those lists into rows and closes the loading dialog; every
 * entry is kept as a label:@:value string and split again when its row is built.
 */
package co.selbera.sixdegrees.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.R;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.RefreshToastRunnable;
import unnamed.MemberLongClickListener;
import unnamed.GroupClickListener;
import unnamed.GroupMembersOpenListener;
import unnamed.ContactOpenListener;
import unnamed.GroupRefreshRunnable;
import unnamed.ViewUpdateRunnable;
import unnamed.ItemLongClickListener;
import unnamed.ItemEditClickListener;
import unnamed.ItemRemoveClickListener;
import unnamed.GroupMemberBlockClickListener;
import unnamed.GroupMemberMessageClickListener;
import unnamed.GroupMemberLongClickListener2;
import unnamed.GroupMemberRemoveClickListener;
import unnamed.GroupMemberAdminClickListener;
import unnamed.GroupMemberProfileLoadThread;
import unnamed.BaseContacts;
import unnamed.AppSettings;
import unnamed.ContactImageLoader;
import unnamed.GroupInfo;
import unnamed.LoadingDialog;

/**
 * Hosts the layout inside a GestureOverlayView so a recognised right swipe acts like Back. Gesture
 * strokes are drawn transparent, so the overlay itself is never visible. Private state is exposed
 * through static accessors that take the instance as their first argument.
 */
public class GroupMemberView extends BaseActivity implements OnGesturePerformedListener {

	/**
	 * Application object, used for group lookups, cached vcards, group names and contact names. It
	 * is set in onCreate, so the static getters return null before then.
	 */
	private SixDegreezApplication app;
	/**
	 * Session helper from the application; read for the user's own profile vcard when the edit
	 * menu item is chosen.
	 */
	private AppSettings contactStore;

	public static SixDegreezApplication getApp(GroupMemberView instance) {
		return instance.app;
	}

	public static AppSettings getContactStore(GroupMemberView instance) {
		return instance.contactStore;
	}

	public static ActionBar getActionBar(GroupMemberView instance){
		return instance.actionBar;
	}

	private ActionBar actionBar;
	private LinearLayout phonesSection;

	public static LinearLayout getPhonesSection(GroupMemberView instance) {
		return instance.phonesSection;
	}

	private LinearLayout emailsSection;

	public static LinearLayout getEmailsSection(GroupMemberView instance) {
		return instance.emailsSection;
	}

	private LinearLayout addressesSection;

	public static LinearLayout getAddressesSection(GroupMemberView instance) {
		return instance.addressesSection;
	}

	/**
	 * Phone rows as label:@:value, e.g. WORK FAX:@:5551234. Each row's views carry their index in
	 * this list as a tag.
	 */
	private ArrayList<String> phoneEntries = new ArrayList<String>();

	public static ArrayList<String> getPhoneEntries(GroupMemberView instance) {
		return instance.phoneEntries;
	}

	private ArrayList<String> emailEntries = new ArrayList<String>();

	public static ArrayList<String> getEmailEntries(GroupMemberView instance) {
		return instance.emailEntries;
	}

	private ArrayList<String> addressEntries = new ArrayList<String>();
	/**
	 * Member profile XML, taken from the application cache in onCreate and replaceable through
	 * setProfileXml.
	 */
	private String profileXml;
	private String contactUuid;
	/**
	 * Text offered by the context menu: it becomes the menu header and is what the Copy item
	 * copies. It is set from outside through setCopyLabel and is ignored while blank.
	 */
	private String copyLabel;
	/**
	 * pendingEntries and staleEntries are only touched in this class by clearProfileViews, which
	 * empties them.
	 */
	private ArrayList<String> pendingEntries = new ArrayList<String>();
	private ArrayList<String> staleEntries = new ArrayList<String>();
	/**
	 * Other groups the member belongs to, as groupId:@:groupName, never including the group being
	 * viewed.
	 */
	private ArrayList<String> connectionEntries = new ArrayList<String>();
	/**
	 * Device contacts linked to the member, as luid:@:displayName; the luid must parse as a long
	 * when rows are built.
	 */
	private ArrayList<String> linkedEntries = new ArrayList<String>();
	public static ArrayList<String> getAddressEntries(GroupMemberView instance) {
		return instance.addressEntries;
	}
	public static ArrayList<String> getConnectionEntries(GroupMemberView instance) {
		return instance.connectionEntries;
	}
	public static ArrayList<String> getLinkedEntries(GroupMemberView instance) {
		return instance.linkedEntries;
	}
	public static void setProfileXml(GroupMemberView instance, String profileXml2) {
		instance.profileXml = profileXml2;
	}
	public static String getProfileXml(GroupMemberView instance) {
		return instance.profileXml;
	}
	public static String getContactUuid(GroupMemberView instance) {
		return instance.contactUuid;
	}
	/**
	 * Action bar title; the initial value is kept only when the intent carries no extras.
	 */
	private String displayName="Dummy";
	public static void setDisplayName(GroupMemberView instance, String displayName2) {
		instance.displayName = displayName2;
	}
	public static String getDisplayName(GroupMemberView instance) {
		return instance.displayName;
	}
	private String groupId;
	public static String getGroupId(GroupMemberView instance) {
		return instance.groupId;
	}
	public static void setGroupId(GroupMemberView instance, String groupId2) {
		instance.groupId = groupId2;
	}
	public static void setCopyLabel(GroupMemberView instance, String copyLabel2) {
		instance.copyLabel = copyLabel2;
	}
	private GroupInfo groupInfo;
	public static GroupInfo getGroupInfo(GroupMemberView instance) {
		return instance.groupInfo;
	}
	private boolean isLoading=false;

	private boolean isDirty = false;
	/**
	 * Handed back unchanged to the member list screen by navigateBack.
	 */
	private boolean fromNotification = false;

	public static boolean isFromNotification(GroupMemberView instance){
		return instance.fromNotification;
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	/**
	 * Returns to the member list this screen was opened from: ChatMembers for a chatroom group,
	 * GroupMembers for any other type, passing on the same GROUP_ID and FROM_NOTIFICATION.
	 * Requires groupInfo, which is set only when the intent had extras. The activity finishes
	 * before the slide animation is set, so it is not left on the back stack.
	 */
	public final void navigateBack() {
		if(groupInfo.getGroupType().equalsIgnoreCase("chatroom")){
			Intent intent = new Intent(this,ChatMembers.class);
			intent.putExtra("GROUP_ID", groupId);
			intent.putExtra("FROM_NOTIFICATION", fromNotification);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			Intent intent = new Intent(this,GroupMembers.class);
			intent.putExtra("GROUP_ID", groupId);
			intent.putExtra("FROM_NOTIFICATION", fromNotification);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public final void showLoadingDialog() {
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this);
		}
		// The dialog is shown only while the activity is not finishing, since a dialog needs a
		// live window to attach to.
		if (!isFinishing()) {
			loadingDialog=LoadingDialog.show(this,
					"", "");
		}
	}

	@Override
	public final void dismissLoadingDialog() {
		if (!isFinishing() && loadingDialog != null
				&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The reference is cleared even when nothing was dismissed, so the next showLoadingDialog
		// starts from a fresh instance.
		loadingDialog = null;
	}

	public static void postRefreshToast(GroupMemberView instance) {
		// Hands RefreshToastRunnable to the UI thread, so a caller on a background thread can
		// trigger it.
		instance.runOnUiThread(new RefreshToastRunnable(instance));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated editor layout is wrapped in the overlay so gestures are captured over the
		// whole screen.
		gestureOverlay = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.activity_vcard_editor, null);
		gestureOverlay.addView(inflate);
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);

		gestureOverlay.addOnGesturePerformedListener(this);
		// Gesture templates come from a raw resource; onGesturePerformed recognises gestures
		// against this library.
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gesture);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.activity_vcard_editor);
		}
		setContentView(gestureOverlay);
		app = (SixDegreezApplication)getApplication();
		contactStore = app.getSessionHelper();
		// groupInfo, which navigateBack and parseProfile both depend on, is set only in this
		// branch, so the screen needs these extras.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			groupId = params.getString("GROUP_ID");
			groupInfo = app.getGroupById(groupId);
			contactUuid = params.getString("UUID");
			displayName = groupInfo.getName();
			// A blank name on the GroupInfo falls back to the application's lookup by group id.
			if(BaseContacts.isBlank(displayName)){
				displayName = app.getGroupName(groupId);
			}
			fromNotification = params.getBoolean("FROM_NOTIFICATION");
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(displayName);
		imageLoader = new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.ic_placeholder);
		imageLoader.initialize(this);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The photo is a square a quarter of the screen width, e.g. 1080 px wide gives 270 by 270.
		// The initial-letter view gets the same size.
		imageMaxSize = 1 * metrics.widthPixels / 4;
		photoImageView = (ImageView) findViewById(R.id.vcard_editor_photo_imageView);
		photoImageView.getLayoutParams().height = imageMaxSize;
		photoImageView.getLayoutParams().width = imageMaxSize;
		initialText = (TextView) findViewById(R.id.vcard_editor_dummy_imageView);
		initialText.getLayoutParams().height = imageMaxSize;
		initialText.getLayoutParams().width = imageMaxSize;
		nameTextView = (TextView) findViewById(R.id.vcard_editor_name_textView);
		titleTextView = (TextView) findViewById(R.id.vcard_editor_title_textView);
		organizationTextView = (TextView) findViewById(R.id.vcard_editor_organization_textView);
		phonesSection= (LinearLayout) findViewById(R.id.phones_section_layout);
		emailsSection = (LinearLayout) findViewById(R.id.emails_section_layout);
		addressesSection = (LinearLayout) findViewById(R.id.addresses_section_layout);
		connectionsSection = (LinearLayout) findViewById(R.id.connections_section_layout);
		linkedContactsSection = (LinearLayout) findViewById(R.id.linked_contacts_section_layout);
		phonesList = (LinearListView) findViewById(R.id.phones_linear_list_view);
		emailsList = (LinearListView) findViewById(R.id.emails_linear_list_view);
		addressesList = (LinearListView) findViewById(R.id.addresses_linear_list_view);
		connectionsList = (LinearListView) findViewById(R.id.connections_linear_list_view);	
		linkedContactsList = (LinearListView) findViewById(R.id.linked_contacts_linear_list_view);

		// Only the phone, email and address sections get the copy context menu.
		registerForContextMenu(phonesSection);
		registerForContextMenu(emailsSection);
		registerForContextMenu(addressesSection);
		// Without a UUID nothing is loaded and the screen shows only its title. With one, the
		// loading dialog stays up until refreshViews dismisses it. Parsing happens immediately
		// from the cached vcard, or, when the cache is blank, GroupMemberProfileLoadThread is
		// started instead.
		if(!BaseContacts.isBlank(contactUuid)){
			showLoadingDialog();
			profileXml = app.getMemberVcard(contactUuid, groupId);
			if(BaseContacts.isBlank(profileXml)){
				new GroupMemberProfileLoadThread(this, groupInfo.getGroupType()).start();
			}else{
				parseProfile(profileXml);
			}
		}
	}
	private GestureOverlayView gestureOverlay;
	private GestureLibrary gestureLibrary;
	private MenuItem editMenuItem;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.group_member_view, menu);

		// The edit item is inflated but kept hidden, so its handler below runs only if something
		// later makes it visible.
		editMenuItem = menu.findItem(R.id.menu_item_edit);
		editMenuItem.setVisible(false);
		editMenuItem.setEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			navigateBack();
			break;

		// Opens GroupProfile on the user's own profile vcard in edit and view mode, with request
		// code 100.
		case R.id.menu_item_edit: {
			Intent i = new Intent(this, GroupProfile.class);
			i.putExtra("PROFILE_VCARD", contactStore.getProfileVcard());
			i.putExtra("EDIT_CONTACT", true);
			i.putExtra("PROFILE_VIEW", true);
			startActivityForResult(i, 100);
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.group_member_view_section_edit, menu);
		// The header is set only for a non-blank label; otherwise the menu shows without a title.
		if(!BaseContacts.isBlank(copyLabel)){
			menu.setHeaderTitle(copyLabel);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.copy:
			if(!BaseContacts.isBlank(copyLabel)){
				// A blank label copies nothing. Before Honeycomb only the older
				// android.text.ClipboardManager exists; from Honeycomb on, the text is placed as a
				// plain-text ClipData.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
					clipboard.setText(copyLabel);
				}else{
					// Gets a handle to the clipboard service.
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
							getSystemService(Activity.CLIPBOARD_SERVICE);
					// Creates a new text clip to put on the clipboard
					ClipData clip = ClipData.newPlainText("copy label", copyLabel);
					// Set the clipboard's primary clip.
					clipboard.setPrimaryClip(clip);
				}
			}
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	private ImageView photoImageView;
	private int imageMaxSize;
	private TextView nameTextView;
	private TextView titleTextView;
	private TextView organizationTextView;
	private ContactImageLoader imageLoader;

	private LoadingDialog loadingDialog;
	private TextView initialText;
	private LinearLayout connectionsSection;
	private LinearListView phonesList;
	private LinearListView emailsList;
	private LinearListView addressesList;
	private LinearListView connectionsList;
	private LinearLayout linkedContactsSection;
	private LinearListView linkedContactsList;
	/**
	 * Public entry point to the private parseProfile, for profile XML obtained after onCreate.
	 */
	public static void populateProfile(GroupMemberView instance,
			String res) {
		instance.parseProfile(res);
	}
	/**
	 * For every memberProfile element, sets the header text and appends that profile's emails,
	 * phones and addresses. It then adds the member's other groups and linked contacts, starts the
	 * photo load and calls refreshViews. Entries are appended, never replaced, so
	 * clearProfileViews must run first when the same instance parses again. Any parse or lookup
	 * failure is printed and stops the remaining work.
	 */
	private void parseProfile(String xml) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));

			// normalize merges adjacent text nodes, so each element's text is read as a single
			// piece.
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("memberProfile");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Element eElement = (Element) nList.item(temp);
				Element fNameElement = (Element) eElement.getElementsByTagName("fName").item(0);
				String fName = SixDegreezApplication.getElementText(fNameElement);
				Element lNameElement = (Element) eElement.getElementsByTagName("lName").item(0);
				String lName = SixDegreezApplication.getElementText(lNameElement);
				// Joins first and last name with one space when both are present, e.g. Ann and Lee
				// give Ann Lee. Otherwise it shows whichever is present, or nothing.
				if (!BaseContacts.isBlank(fName)
						&& !BaseContacts.isBlank(lName)) {
					nameTextView.setText(fName + " "
							+ lName);
				} else if (!BaseContacts.isBlank(fName)) {
					nameTextView.setText(fName);
				} else if (!BaseContacts.isBlank(lName)) {
					nameTextView.setText(lName);
				} else {
					nameTextView.setText("");
				}
				Element titleElement = (Element) eElement.getElementsByTagName("title").item(0);
				String title = SixDegreezApplication.getElementText(titleElement);
				if (!BaseContacts.isBlank(title)) {
					titleTextView.setText(title);
				} else {
					titleTextView.setText("");
				}
				Element orgTypeElement = (Element) eElement.getElementsByTagName("type").item(0);
				String orgType = SixDegreezApplication.getElementText(orgTypeElement);
				String org = "";
				// Personal profiles carry the organization name directly. Any other type stores an
				// enterprise id, which the application maps to a name.
				if (orgType.equalsIgnoreCase("personal")) {
					Element orgElement = (Element) eElement.getElementsByTagName("org").item(0);
					org = SixDegreezApplication.getElementText(orgElement);
				} else {
					Element eoElement = (Element) eElement.getElementsByTagName("enterprise").item(0);
					String e = SixDegreezApplication.getElementText(eoElement);
					org = app.getEnterpriseName(e);
				}
				// The literal text null, in any letter case, is treated like a missing
				// organization.
				if (!BaseContacts.isBlank(org) && !org.equalsIgnoreCase("null")) {
					organizationTextView.setText(org);
				} else {
					organizationTextView.setText("");
				}
				Element emailsElement = (Element) eElement.getElementsByTagName("emails").item(0);
				// Unlike addresses, the emails and phones elements are read without a null check.
				// A profile lacking either throws here and parsing ends in the catch below.
				NodeList emailList = emailsElement.getElementsByTagName("email");
				for (int i = 0; i < emailList.getLength(); i++) {
					Element ee = (Element) emailList.item(i);
					Element valueElement = (Element) ee.getElementsByTagName("value").item(0);
					String value = SixDegreezApplication.getElementText(valueElement);
					Element metaElement = (Element) ee.getElementsByTagName("metaTag").item(0);
					String meta = SixDegreezApplication.getElementText(metaElement);
					if (!BaseContacts.isBlank(value) && !BaseContacts.isBlank(meta)) {
						if(meta.equalsIgnoreCase("H")){
							meta = "HOME";
						}else if(meta.equalsIgnoreCase("W")){
							meta = "WORK";
						}else{
							meta = "OTHER";
						}
						String s = meta + ":@:" + value;
						emailEntries.add(s);
					}
				}

				Element phonesElement = (Element) eElement.getElementsByTagName("phones").item(0);

				NodeList phoneList = phonesElement.getElementsByTagName("phone");
				for (int i = 0; i < phoneList.getLength(); i++) {
					Element fElement = (Element) phoneList.item(i);
					Element valueElement = (Element) fElement.getElementsByTagName("value").item(0);
					String value = SixDegreezApplication.getElementText(valueElement);
					Element metaElement = (Element) fElement.getElementsByTagName("metaTag").item(0);
					String meta = SixDegreezApplication.getElementText(metaElement);
					// Phone tags H, W, LL, WL, HL and WF map to readable labels ignoring case; any
					// other non-blank tag becomes OTHER.
					if (!BaseContacts.isBlank(value) && !BaseContacts.isBlank(meta)) {
						if(meta.equalsIgnoreCase("H")){
							meta = "HOME";
						}else if(meta.equalsIgnoreCase("W")){
							meta = "WORK";
						}else if(meta.equalsIgnoreCase("LL")){
							meta = "LOCAL LANDLINE";
						}else if(meta.equalsIgnoreCase("WL")){
							meta = "WORK LANDLINE";
						}else if(meta.equalsIgnoreCase("HL")){
							meta = "HOME LANDLINE";
						}else if(meta.equalsIgnoreCase("WF")){
							meta = "WORK FAX";
						}else{
							meta = "OTHER";
						}
						String s = meta + ":@:" + value;
						phoneEntries.add(s);
					}
				}

				Element addressessElement = (Element) eElement.getElementsByTagName("addresses").item(0);
				// The addresses element is optional; without it no address entries are added.
				if (addressessElement != null) {
					NodeList addressList = addressessElement.getElementsByTagName("address");
					for (int i = 0; i < addressList.getLength(); i++) {
						Element iElement = (Element) addressList.item(i);
						Element valueElement = (Element) iElement.getElementsByTagName("value").item(0);
						String value = SixDegreezApplication.getElementText(valueElement);
						Element metaElement = (Element) iElement.getElementsByTagName("metaTag").item(0);
						String meta = SixDegreezApplication.getElementText(metaElement);
						if (!BaseContacts.isBlank(value) && !BaseContacts.isBlank(meta)) {
							if(meta.equalsIgnoreCase("H")){
								meta = "HOME";
							}else if(meta.equalsIgnoreCase("W")){
								meta = "WORK";
							}else{
								meta = "OTHER";
							}
							String s = meta + ":@:" + value;
							addressEntries.add(s);
						}
					}
				}
				// Every group the member belongs to except the current one, compared ignoring
				// case, becomes a connection entry. For example, ids g1 and g7 while viewing g7
				// leave only g1:@:name.
				ArrayList<String> groupIds = app.getGroupIdsForContact(contactUuid);
				for (int i = 0; i < groupIds.size(); i++) {
					if (!BaseContacts.equalsIgnoreCaseNullSafe(groupId,groupIds.get(i))) {
						String group = app.getGroupName(groupIds.get(i));
						connectionEntries.add(groupIds.get(i) + ":@:" + group);

					}
				}
				// Linked device contacts are listed by local id together with their display name
				// from the application.
				ArrayList<String> luids = app.getLuidsForContact(contactUuid);
				for (int i = 0; i < luids.size(); i++) {
					String luid = luids.get(i);
					String name = app.getContactDisplayName(luid);
					linkedEntries.add(luid + ":@:" + name);
				}
				String urlBase = app.getResources().getString(R.string.photo_url_base);
				// The member photo URL is the configured base followed by uuid_groupId, e.g. uuid
				// u1 in group g7 gives base + u1_g7.
				String profileUrl = urlBase + contactUuid+"_"+groupId;
				photoImageView.setScaleType(ScaleType.CENTER_CROP);
				imageLoader.loadImage(profileUrl, photoImageView,0,1);
				refreshViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns the entry lists into rows. A blank name shows Unnamed, a blank title or organization
	 * is hidden, and each section is hidden when its list is empty. Rows are added without
	 * removing old ones, so earlier rows must be cleared through clearProfileViews. The method
	 * ends by dismissing the loading dialog.
	 */
	private void refreshViews() {
		if (BaseContacts.isBlank(nameTextView.getText().toString())) {
			nameTextView.setText("Unnamed");
		}
		if (BaseContacts.isBlank(organizationTextView.getText().toString())) {
			organizationTextView.setVisibility(View.GONE);
		} else {
			organizationTextView.setVisibility(View.VISIBLE);
		}
		if (BaseContacts.isBlank(titleTextView.getText().toString())) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
		}
		if(phoneEntries.isEmpty())
		{
			phonesSection.setVisibility(View.GONE);
		}else {
			phonesSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < phoneEntries.size(); i++) {
				RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_editable_profile_entry, null);
				LinearLayout content = (LinearLayout) customView.findViewById(R.id.entry_button);
				TextView valueTextView = (TextView) customView.findViewById(R.id.value_textView);
				TextView labelTextView = (TextView) customView.findViewById(R.id.label_textView);
				ImageView imageView = (ImageView) customView.findViewById(R.id.lead_imageView);
				ImageView removeImageView = (ImageView) customView.findViewById(R.id.remove_imageView);
				// The same index goes on the row, the lead icon and the remove icon, so the
				// entry's position in phoneEntries can be read back from whichever view was
				// clicked.
				removeImageView.setTag(i);
				imageView.setTag(i);
				content.setTag(i);
				String s = phoneEntries.get(i);
				String ss[] = s.split(":@:");
				// A malformed entry without the separator leaves the label and value empty but
				// still adds the row.
				if (ss.length >= 2) {
					labelTextView.setText(ss[0]);
					valueTextView.setText(ss[1]);
				}
				content.setOnLongClickListener(new ItemLongClickListener(this));
				content.setOnClickListener(new ItemEditClickListener(this));
				removeImageView.setOnClickListener(new ItemRemoveClickListener(this));
				imageView.setOnClickListener(new GroupMemberBlockClickListener(this));
				phonesList.addView(customView);
			}
		}
		if(emailEntries.isEmpty())
		{
			emailsSection.setVisibility(View.GONE);
		}else {
			emailsSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < emailEntries.size(); i++) {
				// Email rows use a different layout and listener set from phones; their index tags
				// point into emailEntries.
				RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_phonebook_entry, null);
				RelativeLayout content = (RelativeLayout) customView.findViewById(R.id.entry_content);
				TextView valueTextView = (TextView) customView.findViewById(R.id.entry_value);
				TextView labelTextView = (TextView) customView.findViewById(R.id.entry_label);
				ImageView imageView = (ImageView) customView.findViewById(R.id.chat_imageView);
				imageView.setTag(i);
				content.setTag(i);
				String s = emailEntries.get(i);
				String ss[] = s.split(":@:");
				if (ss.length >= 2) {
					labelTextView.setText(ss[0]);
					valueTextView.setText(ss[1]);
				}
				content.setOnClickListener(new GroupMemberMessageClickListener(this));

				content.setOnLongClickListener(new GroupMemberLongClickListener2(this));

				imageView.setOnClickListener(new GroupMemberRemoveClickListener(this));
				emailsList.addView(customView);
			}
		}
		if(addressEntries.isEmpty())
		{
			addressesSection.setVisibility(View.GONE);
		}else {
			addressesSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < addressEntries.size(); i++) {
				addressesList.addView(createAddressView(i));
			}
		}
		if(connectionEntries.isEmpty())
		{
			connectionsSection.setVisibility(View.GONE);
		}else {
			connectionsSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < connectionEntries.size(); i++) {
				connectionsList.addView(createConnectionView(i));
			}
		}
		if(linkedEntries.isEmpty())
		{
			linkedContactsSection.setVisibility(View.GONE);
		}else {
			linkedContactsSection.setVisibility(View.VISIBLE);
			for (int i = 0; i < linkedEntries.size(); i++) {
				LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_contact, null);
				LinearLayout content = (LinearLayout) customView.findViewById(R.id.content);
				TextView labelView = (TextView) customView.findViewById(R.id.name_textView);
				ImageView photoImageView = (ImageView) customView.findViewById(R.id.photo_imageView);
				content.setTag(i);
				String s = linkedEntries.get(i);
				String ss[] = s.split(":@:");
				if (ss.length >= 2) {
					String contactId = ss[0];
					labelView.setText(ss[1]);
					//load photo
					if(!BaseContacts.isBlank(contactId)){
						// The local id is parsed as a long to build the device contact's URI, and
						// the photo is requested from that contact's photo subdirectory.
						Uri contactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId) );
						Uri photoUri = Uri.withAppendedPath( contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY );
						if(photoUri!=null){
							photoImageView.setScaleType(ScaleType.CENTER_CROP);
							imageLoader.loadImage(photoUri.toString(), photoImageView,0,0);
						}else{
							photoImageView.setScaleType(ScaleType.CENTER_CROP);
							imageLoader.loadImage(null, photoImageView,0,2);
						}
					}
				}
				// The row's tag is its index in linkedEntries; taps are handled by
				// ContactOpenListener.
				content.setOnClickListener(new ContactOpenListener(this));
				linkedContactsList.addView(customView);
			}
		}
		dismissLoadingDialog();

	}

	/**
	 * Public wrapper so code outside the class can rebuild rows after the lists change.
	 */
	public final void refreshView() {
		refreshViews();
	}

	/**
	 * Resets the header text, every entry list and every row container, so the next parse starts
	 * from nothing instead of appending to the old rows. Section visibility is left unchanged
	 * until refreshViews runs again.
	 */
	public static void clearProfileViews(GroupMemberView instance) {
		instance.nameTextView.setText("");
		instance.titleTextView.setText("");
		instance.organizationTextView.setText("");
		instance.phoneEntries.clear();
		instance.emailEntries.clear();
		instance.addressEntries.clear();
		instance.pendingEntries.clear();
		instance.staleEntries.clear();
		instance.connectionEntries.clear();
		instance.linkedEntries.clear();
		instance.phonesList.removeAllViews();
		instance.emailsList.removeAllViews();
		instance.addressesList.removeAllViews();
		instance.connectionsList.removeAllViews();
		instance.linkedContactsList.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Builds one address row. Index 1 is read without a length check. That holds for entries from
	 * parseProfile, because each one joins a non-blank value after the separator. The value is
	 * trimmed for display.
	 */
	private View createAddressView(int i) {
		RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_address, null);
		LinearLayout content = (LinearLayout) customView.findViewById(R.id.value_label_content);
		TextView valueTextView = (TextView) customView.findViewById(R.id.value_text);
		TextView labelTextView = (TextView) customView.findViewById(R.id.label_text);
		content.setTag(i);
		String s = addressEntries.get(i);
		String ss[] = s.split(":@:");
		labelTextView.setText(ss[0]);
		valueTextView.setText(ss[1].trim());
		content.setOnClickListener(new GroupMemberAdminClickListener(this));
		content.setOnLongClickListener(new MemberLongClickListener(this));
		return customView;

	}
	/**
	 * Builds a row for another group the member is in, using the group name as the label. The
	 * group photo comes from group_photo_url_base plus the group id. A malformed URL is printed,
	 * and the row is still returned without a photo request.
	 */
	private View createConnectionView(int i) {
		RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.contact_social_row, null);
		RelativeLayout content = (RelativeLayout) customView.findViewById(R.id.content);
		TextView labelView = (TextView) customView.findViewById(R.id.name_textView);
		TextView addButton = (TextView) customView.findViewById(R.id.add_profile_button);
		ImageView photoImageView = (ImageView) customView.findViewById(R.id.photo_imageView);
		content.setTag(i);
		addButton.setTag(i);
		String s = connectionEntries.get(i);
		String ss[] = s.split(":@:");
		if (ss.length >= 2) {
			String contactId = ss[0];
			labelView.setText(ss[1]);
			//load photo
			String urlBase = getResources().getString(R.string.group_photo_url_base);
			try {
				URL url = new URL(urlBase + contactId );
				photoImageView.setScaleType(ScaleType.CENTER_CROP);
				imageLoader.loadImage(url.toString(), photoImageView,0,1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		addButton.setOnClickListener(new GroupClickListener(this));
		content.setOnClickListener(new GroupMembersOpenListener(this));
		return customView;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					navigateBack();
				}
			}
		}
	}



	/**
	 * Splits a response into its memberProfile elements and serializes each one alone back to an
	 * XML string. A profile with both a UUID and text is posted to the UI thread in
	 * GroupRefreshRunnable; otherwise ViewUpdateRunnable is posted. Only the posted runnables
	 * touch the views, so the parsing itself may run off the UI thread. Parse failures are printed
	 * and nothing further is posted.
	 */
	public static void extractProfileXml(GroupMemberView instance, String res) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(res.getBytes("utf-8"))));

			doc.getDocumentElement().normalize();

			NodeList pList = doc.getElementsByTagName("memberProfile");
			for (int temp = 0; temp < pList.getLength(); temp++) {

				Element peElement = (Element) pList.item(temp);
				Element uuidElement = (Element) peElement.getElementsByTagName("UUID").item(0);
				String uuid = SixDegreezApplication.getElementText(uuidElement);
				// Serialize the single member profile back to XML
				StringWriter writer = new StringWriter();
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// Transforming from the element rather than the whole document yields just that
				// member's subtree as the output XML.
				transformer.transform(new DOMSource(peElement), new StreamResult(writer));
				String profileXml2 = writer.toString();
				if(!BaseContacts.isBlank(uuid) && !BaseContacts.isBlank(profileXml2)){
					instance.runOnUiThread(new GroupRefreshRunnable(instance, profileXml2));
				}else{
					instance.runOnUiThread(new ViewUpdateRunnable(instance));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
