package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import unnamed.GroupInfo;

/**
 * Group jobs against the backend stand-in: creating a group or chat room, managing a group and its
 * members, and a member's profile. Ann (the session) and Bob are signed up in each test.
 */
public class GroupChatJobsTest extends GroupChatTestCase {

	// --- creating a group or chat room

	@Test
	public void createGroupFromTheGroupsList() throws Exception {
		annAndBob();
		GroupsList list = Robolectric.buildActivity(GroupsList.class).setup().get();
		shadowOf(list).clickMenuItem(R.id.editgroup);
		CreateGroupSettings settings = next(list, CreateGroupSettings.class);
		((EditText) settings.findViewById(R.id.groupNameId)).setText("Climbers");
		((EditText) settings.findViewById(R.id.groupDescriptionId)).setText("Weekend climbing");
		shadowOf(settings).clickMenuItem(R.id.groupForwardMenuId);
		GroupProfile profile = next(settings, GroupProfile.class);
		// the icon goes through the crop step (its size asked of the contacts provider); the sections open on their toggle
		TestContactsProvider.install();
		profile.findViewById(R.id.group_profile_photo).performClick();
		pickAndCrop(profile, (ListView) GroupProfile.getPhotoDialog(profile).findViewById(R.id.import_city_list));
		assertNotNull(GroupProfile.getPhotoBitmap(profile));
		profile.findViewById(R.id.group_profile_sections_toggle).performClick();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.group_profile_sections_view).getVisibility());
		shadowOf(profile).clickMenuItem(1);
		waitFor(() -> !app.getGroupsByType("personal").isEmpty());

		GroupInfo group = app.getGroupsByType("personal").get(0);
		assertEquals("Weekend climbing", group.getDescription());
		assertTrue(app.isGroupAdmin(ann, group.getId()));
		assertEquals("Climbers|" + ann + "|" + ann, BackendServer.group(group.getId()));
		GroupMembers members = next(profile, GroupMembers.class);
		assertEquals("Climbers", ((TextView) members.findViewById(R.id.group_name_view)).getText().toString());
	}

	@Test
	public void groupFormNeedsNameAndDescription() throws Exception {
		annAndBob();
		CreateGroupSettings settings = Robolectric.buildActivity(CreateGroupSettings.class).setup().get();
		((EditText) settings.findViewById(R.id.groupNameId)).setText("Climbers");
		shadowOf(settings).clickMenuItem(R.id.groupForwardMenuId);
		assertEquals("Please enter Group Description", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		GroupProfile profile = Robolectric.buildActivity(GroupProfile.class).setup().get();
		shadowOf(profile).clickMenuItem(1);
		assertEquals("Please enter the group name", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(app.getGroupsByType("all").isEmpty());
	}

	@Test
	public void groupCreatedWithTheServerDownIsReportedAsFailed() throws Exception {
		annAndBob();
		GroupProfile profile = Robolectric.buildActivity(GroupProfile.class).setup().get();
		((EditText) profile.findViewById(R.id.group_profile_name)).setText("Climbers");
		BackendServer.stop();
		shadowOf(profile).clickMenuItem(1);
		waitFor(() -> app.getString(R.string.generic_failure_language).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.getGroupsByType("all").isEmpty());
	}

	@Test
	public void createChatRoomWithAPickedContact() throws Exception {
		annAndBob();
		knowProfile(bob);
		ChatList chats = Robolectric.buildActivity(ChatList.class).setup().get();
		shadowOf(chats).clickMenuItem(R.id.action_newgroup);
		GroupMemberPicker picker = next(chats, GroupMemberPicker.class);
		pick(picker, bob);
		shadowOf(picker).clickMenuItem(R.id.save);
		waitFor(() -> !app.getGroupsByType("chatroom").isEmpty());

		GroupInfo room = app.getGroupsByType("chatroom").get(0);
		assertFalse(room.getChatId().isEmpty());
		assertEquals(Arrays.asList(ann, bob), new ArrayList<String>(app.getGroupContactIds(room.getId())));
		assertTrue(BackendServer.group(room.getId()).endsWith("|" + ann + "," + bob + "|" + ann));
		assertTrue(picker.isFinishing());
	}

	// --- managing a group

	@Test
	public void groupSettingsSendTheNewName() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		GroupsList list = Robolectric.buildActivity(GroupsList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.groupList);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2 Members", ((TextView) row.findViewById(R.id.group_members_count_id)).getText().toString());
		row.findViewById(R.id.group_layout_id).performClick();
		GroupMembers members = next(list, GroupMembers.class);
		shadowOf(members).clickMenuItem(R.id.menu_action_settings);
		GroupSettings settings = next(members, GroupSettings.class);
		((EditText) settings.findViewById(R.id.groupNameField)).setText("Boulderers");
		shadowOf(settings).clickMenuItem(R.id.save);
		waitFor(settings::isFinishing);

		assertTrue(BackendServer.group(group.getId()).startsWith("Boulderers|"));
		assertEquals("Boulderers", app.getGroupById(group.getId()).getName());
		assertEquals(GroupMembers.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupSettingsOfAGroupTheServerLacksAreNotSaved() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		post("DeleteGroup", "ann@example.com", "secret", group.getId());
		GroupSettings settings = Robolectric.buildActivity(GroupSettings.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		((EditText) settings.findViewById(R.id.groupNameField)).setText("Boulderers");
		shadowOf(settings).clickMenuItem(R.id.save);
		waitFor(settings::isFinishing);

		assertEquals(app.getString(R.string.server_down_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals("Climbers", app.getGroupById(group.getId()).getName());
	}

	@Test
	public void editGroupProfileFromTheMemberList() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		shadowOf(members).clickMenuItem(R.id.menu_edit);
		GroupProfile profile = next(members, GroupProfile.class);
		// the user's own profile in the group is fetched when the screen opens
		waitFor(() -> app.getMemberVcard(ann, group.getId()).contains("<fName>Ann</fName>"));
		settle();
		// it shows the user's name under the group's, whose name the form keeps
		assertEquals("Climbers", ((EditText) profile.findViewById(R.id.group_profile_name)).getText().toString());
		assertTrue(String.valueOf(profile.getSupportActionBar().getSubtitle()).startsWith("Ann"));
		((EditText) profile.findViewById(R.id.group_profile_name)).setText("Boulderers");
		shadowOf(profile).clickMenuItem(1);
		waitFor(profile::isFinishing);

		assertTrue(BackendServer.group(group.getId()).startsWith("Boulderers|"));
		assertEquals("Boulderers", app.getGroupById(group.getId()).getName());
		// the user's own profile in the group is fetched again
		waitFor(() -> app.getMemberVcard(ann, group.getId()).contains("<fName>Ann</fName>"));
		assertEquals(GroupMembers.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	/** The add-member picker, opened from the group's member list, with that profile picked. */
	private static GroupMemberPicker pickerWith(GroupInfo group, String uuid) throws InterruptedException {
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		shadowOf(members).clickMenuItem(R.id.menu_action_add_member);
		GroupMemberPicker picker = next(members, GroupMemberPicker.class);
		pick(picker, uuid);
		return picker;
	}

	@Test
	public void addMemberThroughThePicker() throws Exception {
		String carl = signUp("carl@example.com", "Carl", "Brown");
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		knowProfile(carl);
		GroupMemberPicker picker = pickerWith(group, carl);
		shadowOf(picker).clickMenuItem(R.id.save);
		waitFor(picker::isFinishing);

		assertTrue(BackendServer.group(group.getId()).contains("|" + ann + "," + bob + "," + carl + "|"));
		assertTrue(app.getGroupContactIds(group.getId()).contains(carl));
		assertEquals(3, app.getGroupById(group.getId()).getMemberCount());
		assertEquals(GroupMembers.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addMemberWithTheServerDownShowsTheErrorAndGoesBack() throws Exception {
		String carl = signUp("carl@example.com", "Carl", "Brown");
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		knowProfile(carl);
		GroupMemberPicker picker = pickerWith(group, carl);
		BackendServer.stop();
		shadowOf(picker).clickMenuItem(R.id.save);
		waitFor(picker::isFinishing);
		assertEquals(app.getString(R.string.error_invalid_parameters), ShadowToast.getTextOfLatestToast());
		assertFalse(app.getGroupContactIds(group.getId()).contains(carl));
	}

	/** Opens the admin's menu on Bob's row of the member list, as a tap on it does. */
	private static void tapMember(GroupMembers members, int position) {
		ListView list = (ListView) members.findViewById(R.id.members_list);
		list.getAdapter().getView(position, null, list).findViewById(R.id.group_members_item).performClick();
	}

	@Test
	public void adminMakesBobAdminThenRemovesHim() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		tapMember(members, 1);
		members.onContextItemSelected(new RoboMenuItem(3));
		waitFor(() -> app.isGroupAdmin(bob, group.getId()));
		assertTrue(BackendServer.group(group.getId()).endsWith("|" + ann + "," + bob));

		tapMember(members, 1);
		members.onContextItemSelected(new RoboMenuItem(2));
		waitFor(() -> !app.getGroupContactIds(group.getId()).contains(bob));
		assertEquals("Climbers|" + ann + "|" + ann, BackendServer.group(group.getId()));
		assertEquals(1, app.getGroupById(group.getId()).getMemberCount());
	}

	@Test
	public void nonAdminCannotRemoveAMember() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers");
		app.setMemberAdmin(group.getId(), ann + "," + bob);
		app.getSessionHelper().setUserName("bob@example.com");
		app.getSessionHelper().setUsername("bob@example.com");
		app.getSessionHelper().setLastName(bob);
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		tapMember(members, 0);
		members.onContextItemSelected(new RoboMenuItem(2));
		waitFor(() -> app.getString(R.string.generic_failure_language).equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(app.getGroupContactIds(group.getId()).contains(ann));
		assertEquals("Climbers|" + ann + "," + bob + "|" + ann, BackendServer.group(group.getId()));
	}

	@Test
	public void leaveOneGroupAndDeleteAnother() throws Exception {
		annAndBob();
		GroupInfo left = group("personal", "Climbers"), deleted = group("personal", "Runners");
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", left.getId())).setup().get();
		shadowOf(members).clickMenuItem(R.id.group_menu_item_leave);
		waitFor(members::isFinishing);
		assertEquals("Climbers|" + bob + "|" + bob, BackendServer.group(left.getId()));
		assertNull(app.getGroupById(left.getId()));

		members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", deleted.getId())).setup().get();
		shadowOf(members).clickMenuItem(R.id.menu_delete);
		waitFor(members::isFinishing);
		assertNull(BackendServer.group(deleted.getId()));
		assertTrue(app.getGroupsByType("all").isEmpty());
		assertTrue(BackendServer.updates(bob).contains("Ann Smith deleted Runners"));
	}

	// --- a member's profile

	@Test
	public void viewBobsProfileFromTheMemberList() throws Exception {
		annAndBob();
		GroupInfo group = group("personal", "Climbers"), runners = group("personal", "Runners");
		GroupMembers members = Robolectric.buildActivity(GroupMembers.class, new Intent().putExtra("GROUP_ID", group.getId())).setup().get();
		tapMember(members, 1);
		members.onContextItemSelected(new RoboMenuItem(1));
		GroupMemberView view = next(members, GroupMemberView.class);
		TextView name = (TextView) view.findViewById(R.id.vcard_editor_name_textView);
		waitFor(() -> "Bob Jones".equals(name.getText().toString()));

		assertTrue(app.getMemberVcard(bob, group.getId()).contains("+15550103"));
		View phone = ((android.view.ViewGroup) view.findViewById(R.id.phones_linear_list_view)).getChildAt(0);
		phone.findViewById(R.id.entry_button).performClick();
		assertEquals("tel:%2B15550103", shadowOf(view).getNextStartedActivity().getDataString());
		phone.findViewById(R.id.lead_imageView).performClick();
		assertEquals("smsto:%2B15550103", shadowOf(view).getNextStartedActivity().getDataString());
		View email = ((android.view.ViewGroup) view.findViewById(R.id.emails_linear_list_view)).getChildAt(0);
		email.findViewById(R.id.entry_content).performClick();
		assertEquals("mailto:bob@example.com", shadowOf(view).getNextStartedActivity().getDataString());
		View address = ((android.view.ViewGroup) view.findViewById(R.id.addresses_linear_list_view)).getChildAt(0);
		address.findViewById(R.id.value_label_content).performClick();
		assertEquals("geo:0,0?q=1%20Main%20St%2C%20Springfield", shadowOf(view).getNextStartedActivity().getDataString());

		// Runners, the other group they share, is listed on his profile: its entry loads his profile there.
		((android.view.ViewGroup) view.findViewById(R.id.connections_linear_list_view)).getChildAt(0).findViewById(R.id.add_profile_button).performClick();
		waitFor(() -> app.getMemberVcard(bob, runners.getId()).contains("+15550103"));
	}
}
