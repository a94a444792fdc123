/*
 * Shows one group's profile header and member list, and sends the user on to related screens or
 * background actions. onCreate reads the group id from the launching intent, loads the group and
 * its members from the application object, attaches the list adapter and calls bindGroupInfo to
 * fill the header views. The options and context menus either start another activity and finish
 * this one, or show the loading dialog and start a worker thread. The static accessors let helper
 * classes read and replace this activity's state, such as the group, the member list and the
 * selected member. refreshUi hands a GroupMembersRefreshTask to the UI thread so the screen can be
 * redrawn.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.BaseContacts;
import unnamed.AppSettings;
import unnamed.ContactImageLoader;
import unnamed.GroupDeleteThread;
import unnamed.GroupInfo;
import unnamed.GroupMember;
import unnamed.GroupMemberDeleteThread;
import unnamed.GroupMembersAddAdminThread;
import unnamed.GroupMembersAdapter2;
import unnamed.GroupMembersRefreshTask;
import unnamed.GroupUnjoinThread;
import unnamed.LoadingDialog;

public class GroupMembers extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {

	private SixDegreezApplication app;
	private AppSettings currentUser;
	private GroupInfo group;
	private GroupMembersAdapter2 adapter;
	private TextView groupNameView, descriptionView, privacyView, infoView, memberCountView, membersHeaderView, noMembersText;
	private ImageView groupImage;
	private ListView membersList;
	/**
	 * Side length in pixels of the square group image, computed in onCreate as a quarter of the
	 * screen width.
	 */
	private int imageSize;
	private ContactImageLoader imageLoader;
	/**
	 * selectedUuid is the member the context menu acts on; it is written through setSelectedUuid
	 * and read both when the menu is built and when an item is chosen.
	 */
	private String groupId, selectedUuid;
	/**
	 * Stays false when the activity starts without extras, which leaves every admin-only menu
	 * entry disabled or absent.
	 */
	private Boolean isAdmin = false;
	private MenuItem settingsMenuItem, deleteMenuItem, addMemberMenuItem;
	private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
	/**
	 * Filled in onCreate only to decide whether the empty-members warning shows; blank names are
	 * stored as "No Name".
	 */
	private ArrayList<String> memberNames = new ArrayList<String>();
	private LoadingDialog loadingDialog;
	/**
	 * Indexed directly by the group's privacy value, so that value must be 0 or 1; 0 is the
	 * private case that limits adding members to admins.
	 */
	private String[] privacyOptions = {"Private", "Public"};
	private String groupName = "";
	private Boolean fromContactView = false, fromNotification = false;
	private GestureLibrary gestureLibrary;

	/**
	 * * Accessors for the helper classes *
	 **/

	public static SixDegreezApplication getApp(GroupMembers context)
	{
		return context.app;
	}

	public static AppSettings getCurrentUser(GroupMembers context)
	{
		return context.currentUser;
	}

	public static ContactImageLoader getImageLoader(GroupMembers context)
	{
		return context.imageLoader;
	}

	public static void setGroup(GroupMembers context, GroupInfo group)
	{
		context.group = group;
	}

	public static GroupInfo getGroup(GroupMembers context)
	{
		return context.group;
	}

	public static ListView getMembersList(GroupMembers context)
	{
		return context.membersList;
	}

	public static TextView getMembersHeaderView(GroupMembers context)
	{
		return context.membersHeaderView;
	}

	public static ArrayList<GroupMember> getMembers(GroupMembers context)
	{
		return context.members;
	}

	public static void setMembers(GroupMembers context, ArrayList<GroupMember> members)
	{
		// Replaces the list reference only; nothing here notifies the adapter, so a redraw needs
		// refreshUi.
		context.members = members;
	}

	public static String getGroupId(GroupMembers context)
	{
		return context.groupId;
	}

	public static void setSelectedUuid(GroupMembers context, String selectedUuid)
	{
		context.selectedUuid = selectedUuid;
	}

	public static String getSelectedUuid(GroupMembers context)
	{
		return context.selectedUuid;
	}

	public static GroupMembersAdapter2 getAdapter(GroupMembers context)
	{
		return context.adapter;
	}

	public static Boolean isFromNotification(GroupMembers context)
	{
		return context.fromNotification;
	}

	public static Boolean isAdmin(GroupMembers context)
	{
		return context.isAdmin;
	}

	@Override
	public final void showLoadingDialog()
	{
		// A dialog is constructed when none exists, but unless the activity is finishing it is
		// immediately replaced by the one showLoading returns, so the field always ends up holding
		// the dialog on screen.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(GroupMembers.this);
		}
		if (!isFinishing()) {
			loadingDialog = LoadingDialog.showLoading(GroupMembers.this, "", "");
		}
	}

	@Override
	public final void dismissLoadingDialog()
	{
		// Dismissal is skipped while finishing or when nothing is showing, but the field is always
		// cleared so the next showLoadingDialog starts fresh.
		if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	@Override
	public void onBackPressed()
	{
		returnToPrevious();
	}

	private void returnToPrevious()
	{
		// Opened from a contact view, the activity just closes back to it; otherwise it launches
		// GroupsList, passing fromNotification along, and then closes. In both paths the slide
		// animation is set right after finish, as Android requires for the transition to apply.
		if (Boolean.TRUE.equals(fromContactView)) {
			super.finish();
			super.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		} else {
			Intent intent = new Intent(GroupMembers.this, GroupsList.class);
			intent.putExtra("FROM_NOTIFICATION", fromNotification);
			startActivity(intent);
			super.finish();
			super.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		}
	}

	public static void refreshUi(GroupMembers context)
	{
		// Lets code on another thread trigger a redraw, since the refresh task runs on the UI
		// thread, where views may be changed.
		context.runOnUiThread(new GroupMembersRefreshTask(context));
	}

	/**
	 * * App Lifecycle: Android overrides *
	 **/

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The inflated layout is wrapped in a gesture overlay so swipes are caught over the whole
		// screen; both stroke colours are 0, fully transparent, so gestures are never drawn.
		GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.group_members, null);
		gestureOverlayView.addView(inflate);
		gestureOverlayView.setUncertainGestureColor(0);
		gestureOverlayView.setGestureColor(0);
		gestureOverlayView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.group_members);
		}
		setContentView(gestureOverlayView);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The screen width sets imageSize to a quarter of it; for example, a width of 1080 pixels
		// gives 270, with integer division dropping any remainder.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Set the image size
		imageSize = 1 * displayMetrics.widthPixels / 4;
		// Get the application
		app = (SixDegreezApplication)getApplication();
		currentUser = app.getSessionHelper();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The intent must carry the GROUP_ID of a group the application knows, because group
			// is dereferenced at once and is used again by bindGroupInfo and the options menu.
			groupId = extras.getString("GROUP_ID");
			group = app.getGroupById(groupId);
			groupName = group.getName();
			// getBoolean returns false for a missing key, so only an explicit true makes back
			// navigation simply close the screen.
			fromContactView = extras.getBoolean("FROM_CONTACTVIEW");
			if (extras.containsKey("FROM_NOTIFICATION")) {
				fromNotification = extras.getBoolean("FROM_NOTIFICATION");
			}
			// Admin status is looked up with the current user's getLastName value; the context
			// menu compares that same value with selectedUuid.
			isAdmin = app.isGroupAdmin(currentUser.getLastName(), groupId);
		}
		imageLoader = new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.ic_account_group);
		imageLoader.initialize(this);
		final ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(groupName);
		groupImage = (ImageView)findViewById(R.id.group_image);
		// Forces the group image into a square of imageSize by imageSize pixels.
		groupImage.getLayoutParams().height = imageSize;
		groupImage.getLayoutParams().width = imageSize;
		noMembersText = (TextView)findViewById(R.id.empty_members_warning);
		groupNameView = (TextView)findViewById(R.id.group_name_view);
		descriptionView = (TextView)findViewById(R.id.meta_description_value);
		privacyView = (TextView)findViewById(R.id.privacy_view);
		infoView = (TextView)findViewById(R.id.info_view);
		memberCountView = (TextView)findViewById(R.id.meta_member_count_value);
		membersHeaderView = (TextView)findViewById(R.id.members_header_view);
		membersList = (ListView)findViewById(R.id.members_list);
		// A long press on a member row opens the menu built in onCreateContextMenu.
		registerForContextMenu(membersList);
		// Members are loaded only for a non-blank group id; otherwise the list and the warning
		// stay as inflated.
		if (!BaseContacts.isBlank(groupId)) {
			members = app.getGroupMembers(groupId);
			// Populate the members list
			if (members != null) {
				for (GroupMember groupMember : members) {
					// A blank name still adds an entry, so the empty warning depends on how many
					// members there are, not on how many have names.
					if (BaseContacts.isBlank(groupMember.name)) {
						memberNames.add("No Name");
					} else {
						memberNames.add(groupMember.name);
					}
				}
			} else {
				// A null member list means the stored group data is incomplete, so the user is
				// told and navigation goes back; execution still continues to the end of onCreate.
				Resources resources = GroupMembers.this.getResources();
				Toast toast = Toast.makeText(GroupMembers.this, resources.getString(R.string.error_incomplete_data), Toast.LENGTH_SHORT);
				toast.show();
				GroupMembers.this.returnToPrevious();
			}
			// Show an empty members warning if applicable
			if (memberNames.isEmpty()) {
				noMembersText.setVisibility(View.VISIBLE);
			} else {
				noMembersText.setVisibility(View.GONE);
			}
		}
		// Populate the members list
		adapter = new GroupMembersAdapter2(this, app);
		membersList.setAdapter(adapter);
		bindGroupInfo();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * * Utilities: *
	 **/

	public final void bindGroupInfo()
	{
		Resources resources = app.getResources();
		String profileLink = resources.getString(R.string.link_group_profile_image);
		// The group id is appended directly to the profile-link resource string to form the image
		// URL.
		String url = profileLink + groupId;
		// Load the group photo
		groupImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.loadImage(url, groupImage, 0, 1);
		groupNameView.setText(group.getName());
		// Each labelled line joins a resource label with a value and renders the result with
		// Html.fromHtml, so markup in either part is interpreted.
		descriptionView.setText(Html.fromHtml(getResources().getString(R.string.value_group_description) + group.getDescription()));
		// For example, privacy 1 shows "Public"; a value outside 0 to 1 throws
		// ArrayIndexOutOfBoundsException.
		privacyView.setText(Html.fromHtml(getResources().getString(R.string.value_group_privacy) + privacyOptions[group.getPrivacy()]));
		// Both member counts come from the group record, not from the size of the loaded members
		// list.
		memberCountView.setText(String.valueOf(group.getMemberCount()) + " " + "Members");
		infoView.setText(Html.fromHtml(getResources().getString(R.string.value_group_info) + SixDegreezApplication.formatTimestamp(group.getTimestamp())));
		membersHeaderView.setText("Members(" + group.getMemberCount() + ")");
	}

	/**
	 * OPTIONS MENU *
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The overflow menu is inflated only for groups whose type is "personal", ignoring case;
		// other groups get only what the superclass adds.
		if (group.getType().equalsIgnoreCase("personal")) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.group_overflow_menu, menu);
			// Settings and delete are enabled exactly when isAdmin is true; an item missing from
			// the inflated menu is skipped.
			settingsMenuItem = menu.findItem(R.id.menu_action_settings);
			if (settingsMenuItem != null) {
				if (Boolean.TRUE.equals(isAdmin)) {
					settingsMenuItem.setEnabled(true);
				} else {
					settingsMenuItem.setEnabled(false);
				}
			}
			// Only admins may delete the group
			deleteMenuItem = menu.findItem(R.id.menu_delete);
			if (deleteMenuItem != null) {
				if (Boolean.TRUE.equals(isAdmin)) {
					deleteMenuItem.setEnabled(true);
				} else {
					deleteMenuItem.setEnabled(false);
				}
			}
			// In private groups only admins may add members
			addMemberMenuItem = menu.findItem(R.id.menu_action_add_member);
			if (addMemberMenuItem != null) {
				// Privacy 0, the "Private" entry of privacyOptions, lets only admins add members;
				// any other value enables adding for everyone.
				if (group.getPrivacy() == 0) {
					if (Boolean.TRUE.equals(isAdmin)) {
						addMemberMenuItem.setEnabled(true);
					} else {
						addMemberMenuItem.setEnabled(false);
					}
				} else {
					addMemberMenuItem.setEnabled(true);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Navigation items start the target activity with GROUP_ID, pass FROM_NOTIFICATION only
		// when it is true, and finish this screen. Leave and delete instead show the loading
		// dialog and start a worker thread, keeping this activity open.
		boolean handled = true;
		Intent intent;
		switch (item.getItemId()) {
			case android.R.id.home:
				returnToPrevious();
				break;
			case R.id.menu_action_settings:
				// Open the group settings
				intent = new Intent(GroupMembers.this, GroupSettings.class);
				intent.putExtra("GROUP_ID", groupId);
				intent.putExtra("GROUP_NAME", groupName);
				if (Boolean.TRUE.equals(fromNotification)) {
					intent.putExtra("FROM_NOTIFICATION", fromNotification);
				}
				startActivity(intent);
				super.finish();
				super.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
				break;
			case R.id.menu_edit:
				// Modify the profile
				intent = new Intent(GroupMembers.this, GroupProfile.class);
				intent.putExtra("GROUP_ID", groupId);
				intent.putExtra("EDIT_FLAG", true);
				if (Boolean.TRUE.equals(fromNotification)) {
					intent.putExtra("FROM_NOTIFICATION", fromNotification);
				}
				startActivity(intent);
				super.finish();
				super.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
				break;
			case R.id.menu_action_add_member:
				intent = new Intent(GroupMembers.this, GroupMemberPicker.class);
				intent.putExtra("GROUP_ID", groupId);
				if (Boolean.TRUE.equals(fromNotification)) {
					intent.putExtra("FROM_NOTIFICATION", fromNotification);
				}
				intent.putExtra("picker_Type", 1);
				startActivity(intent);
				super.finish();
				super.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
				break;
			case R.id.menu_chat:
				intent = new Intent(GroupMembers.this, ChatScreen.class);
				intent.putExtra("GROUP_ID", groupId);
				if (Boolean.TRUE.equals(fromNotification)) {
					intent.putExtra("FROM_NOTIFICATION", fromNotification);
				}
				startActivity(intent);
				super.finish();
				super.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
				break;
			case R.id.group_menu_item_leave:
				// The dialog is shown before the thread starts, so it is already up for the whole
				// of the thread's work.
				this.showLoadingDialog();
				GroupUnjoinThread groupRemove = new GroupUnjoinThread(this, groupId);
				groupRemove.start();
				break;
			case R.id.menu_delete:
				this.showLoadingDialog();
				GroupDeleteThread groupDelete = new GroupDeleteThread(this, groupId);
				groupDelete.start();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * CONTEXT MENU *
	 */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Items are added only for admins. Ids 1, 2 and 3 match the cases in
		// onContextItemSelected, and selectedUuid must already be set when the menu is built,
		// because both checks read it.
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only an admin requires the following menu
		if (Boolean.TRUE.equals(isAdmin)) {
			// Menu item 1 refers to View Profile
			menu.add(0, 1, 1, getResources().getString(R.string.menu_action_profile));
			// Cannot delete themselves
			if (!currentUser.getLastName().equalsIgnoreCase(selectedUuid)) {
				menu.add(0, 2, 2, "Remove from Group");
			}
			// Make admin if not already
			if (!app.isGroupAdmin(selectedUuid, groupId)) {
				menu.add(0, 3, 3, "Add as admin");
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean handled = true;
		// Every case acts on selectedUuid as it stands when the item is chosen.
		switch (item.getItemId()) {
			case 1:
				// View the member's profile
				Intent profile = new Intent(GroupMembers.this, GroupMemberView.class);
				profile.putExtra("GROUP_ID", groupId);
				profile.putExtra("UUID", selectedUuid);
				startActivity(profile);
				super.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
				super.finish();
				break;
			case 2:
				// Delete
				this.showLoadingDialog();
				// Removal and promotion to admin run on their own threads and receive this
				// activity, whose state they can reach through the static accessors.
				GroupMemberDeleteThread groupMemberDelete = new GroupMemberDeleteThread(GroupMembers.this, groupId, selectedUuid);
				groupMemberDelete.start();
				break;
			case 3:
				// Make as admin
				this.showLoadingDialog();
				GroupMembersAddAdminThread groupMembersAddAdmin = new GroupMembersAddAdminThread(GroupMembers.this, groupId, selectedUuid);
				groupMembersAddAdmin.start();
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * * Background Processes: ITC (Inter thread communication) *
	 **/

	/**
	 * Parse and store the admins from the server response
	 * 
	 * @return "true" if admins were saved, otherwise an empty string
	 */
	public static String saveAdmins(GroupMembers context, String checkResult, String groupId)
	{
		// Static entry point so code holding an activity reference can reach its private parser.
		return context.parseAdmins(checkResult, groupId);
	}
	
	/**
	 * Read the admin UUIDs from the result XML, save them for the group and
	 * reload the member list
	 * 
	 * @return "true" if admins were saved, otherwise an empty string
	 */
	private String parseAdmins(String checkResult, String groupId)
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		Document doc = null;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			// The response is parsed from its UTF-8 bytes. Any parse failure, or a result element
			// with no admins child, which makes adminsList null, ends in the catch and returns an
			// empty string.
			doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(checkResult.getBytes("utf-8"))));
			doc.getDocumentElement().normalize();
			// Verify that the root node is correct
			NodeList nNodeList = doc.getElementsByTagName("result");
			// Exactly one result element is required; with none or with several, the method falls
			// through to the empty-string return.
			if (nNodeList.getLength() == 1) {
				Element rootElement = (Element)nNodeList.item(0);
				Element adminsList = (Element)rootElement.getElementsByTagName("admins").item(0);
				// getElementsByTagName searches all descendants, so UUID elements nested deeper
				// inside admins are counted as well.
				NodeList adminNodeList = adminsList.getElementsByTagName("UUID");
				// Cycle through each member list
				ArrayList<String> raw = new ArrayList<String>();
				for (int temp = 0; temp < adminNodeList.getLength(); temp++) {
					Element elementsByTagName = (Element)adminsList.getElementsByTagName("UUID").item(temp);
					raw.add(SixDegreezApplication.getElementText(elementsByTagName));
				}
				// Only if the list has elements
				if (!raw.isEmpty()) {
					// For example, UUIDs a1 and b2 become "a1,b2", the single string passed to
					// setMemberAdmin.
					String csv = TextUtils.join(",", raw.toArray());
					// Save the mappings
					app.setMemberAdmin(groupId, csv);
					// Refresh the local list of members to account for changes
					this.members = app.getGroupMembers(this.groupId);
					// The string "true" means admins were saved; an admins element with no UUID
					// children saves nothing and returns an empty string.
					return "true";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		// Every prediction is checked, not just the best one; any prediction named "right" with a
		// score above 1.0 navigates back.
		for (final Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					returnToPrevious();
				}
			}
		}
	}
}
