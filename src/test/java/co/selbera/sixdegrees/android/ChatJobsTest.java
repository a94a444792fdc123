/*
 * Robolectric chat tests built on GroupChatTestCase. Each test first calls room(), which signs up
 * the session account and the account held in bob and creates a two-member chat room on the server
 * and on the device. The tests then drive ChatMembers, ChatScreen, ChatList and ChatStatus through
 * clicks and menu items, or post requests as the peer with postXml. They wait on the main looper
 * for the results, then compare BackendServer's record, the local database and what the screens
 * show.
 */
package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import co.selbera.sixdegrees.server.BackendServer;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigValues;
import unnamed.GroupInfo;

/**
 * Chat jobs against the backend stand-in: a chat room's members, one-to-one and group chat, the
 * chat list and the chat status. Ann (the session) and Bob share a chat room in each test.
 */
public class ChatJobsTest extends GroupChatTestCase {

	/** Ann and Bob signed up, the session Ann's, and a chat room of the two on the server and the device. */
	private GroupInfo room() throws IOException {
		// Both accounts must exist before the room is made, since group creation involves both of
		// them.
		annAndBob();
		return group("chatroom", "Bob, You");
	}

	// --- chat room members

	@Test
	public void chatRoomAdminRemovesBobThenLeaves() throws Exception {
		GroupInfo room = room();
		// Each screen is opened on the room through the GROUP_ID extra.
		ChatMembers members = Robolectric.buildActivity(ChatMembers.class, new Intent().putExtra("GROUP_ID", room.getId())).setup().get();
		ListView list = (ListView) members.findViewById(R.id.list);
		// Clicking row 1's container must select the peer, which the next assertion reads back.
		list.getAdapter().getView(1, null, list).findViewById(R.id.row_container).performClick();
		assertEquals(bob, ChatMembers.getUuid(members));
		// Context item 1 opens the selected member's GroupMemberView with the peer's UUID as an
		// extra.
		members.onContextItemSelected(new RoboMenuItem(1));
		Intent view = shadowOf(members).getNextStartedActivity();
		assertEquals(GroupMemberView.class.getName(), view.getComponent().getClassName());
		assertEquals(bob, view.getStringExtra("UUID"));

		members = Robolectric.buildActivity(ChatMembers.class, new Intent().putExtra("GROUP_ID", room.getId())).setup().get();
		// A fresh screen is given the selected UUID directly instead of by a row click, then
		// context item 2 removes that member.
		ChatMembers.setUuid(members, bob);
		members.onContextItemSelected(new RoboMenuItem(2));
		waitFor(() -> !app.getGroupContactIds(room.getId()).contains(bob));
		// After the removal, the server's record of the room names the room, followed by the
		// session account's id twice.
		assertEquals("Bob, You|" + ann + "|" + ann, BackendServer.group(room.getId()));

		ChatMembers leaving = members;
		// Leaving the room as the last member removes it from both the server and the device.
		shadowOf(leaving).clickMenuItem(R.id.group_unjoin);
		waitFor(leaving::isFinishing);
		assertNull(BackendServer.group(room.getId()));
		assertNull(app.getGroupById(room.getId()));
	}

	@Test
	public void chatRoomAdminDeletesTheRoom() throws Exception {
		GroupInfo room = room();
		ChatMembers members = Robolectric.buildActivity(ChatMembers.class, new Intent().putExtra("GROUP_ID", room.getId())).setup().get();
		shadowOf(members).clickMenuItem(R.id.group_delete);
		waitFor(members::isFinishing);

		assertNull(BackendServer.group(room.getId()));
		assertNull(app.getGroupById(room.getId()));
		// The deletion is reported in the peer's updates on the server.
		assertTrue(BackendServer.updates(bob).contains("Ann Smith deleted Bob, You"));
	}

	// --- chatting

	private ChatScreen openChat(GroupInfo room) {
		return Robolectric.buildActivity(ChatScreen.class, new Intent().putExtra("GROUP_ID", room.getId())).setup().get();
	}

	@Test
	public void messageIsMarkedSentAndReachesBob() throws Exception {
		GroupInfo room = room();
		ChatScreen chat = openChat(room);
		ChatScreen.getMessageInput(chat).setText("Hello Bob");
		chat.findViewById(R.id.send_button).performClick();
		// the message shown and the stored one are marked sent
		waitFor(() -> "1".equals(chat.messages.get(0).typeCode) && "1".equals(app.getChatMessagesPage(room.getChatId(), 5, 0).get(0).typeCode));

		// The input box is cleared once the message is sent.
		assertEquals("", ChatScreen.getMessageInput(chat).getText().toString());
		assertEquals("Hello Bob", app.getChatMessagesPage(room.getChatId(), 5, 0).get(0).text);

		// Bob's device fetches his updates
		app.getSessionHelper().setUserName("bob@example.com");
		app.getSessionHelper().setLastName(bob);
		app.getSessionHelper().setHasNetworkContacts(true);
		NotificationScreen bobs = Robolectric.buildActivity(NotificationScreen.class).setup().get();
		waitFor(() -> !bobs.updates.isEmpty());
		// The update carries the chat text, the kind "chat" and the room id, read through
		// getSlotJ, getSlotF and getSlotD.
		assertEquals("Ann Smith: Hello Bob", bobs.updates.get(0).getSlotJ());
		assertEquals("chat", bobs.updates.get(0).getSlotF());
		assertEquals(room.getId(), bobs.updates.get(0).getSlotD());
	}

	@Test
	public void bobsMessagesReachAnnsOpenChatChatListAndNotification() throws Exception {
		GroupInfo room = room();
		ChatScreen chat = openChat(room);
		// Waiting for the peer's cached group lets the open chat finish its start-up before the
		// peer posts.
		waitFor(() -> app.getCachedGroup(bob) != null);
		// Bob's device posts; Ann's background sync brings it to her open chat
		postXml("PostChatMessage", "bob@example.com", "secret", "<ChatMessage><message>" + b64("Meet at the boathouse") + "</message><chatID>"
				+ room.getChatId() + "</chatID><type>text</type><timeStamp>5000</timeStamp></ChatMessage>");
		// The background sync is what brings the server's new message to the open chat.
		app.startBackgroundSync();
		waitFor(() -> !chat.messages.isEmpty());
		assertEquals("Meet at the boathouse", chat.messages.get(0).text);

		// with no chat in front, the next one shows in the chat list and a notification opens the chat
		Robolectric.buildActivity(ChatList.class).setup();
		postXml("PostChatMessage", "bob@example.com", "secret", "<ChatMessage><message>" + b64("On my way") + "</message><chatID>"
				+ room.getChatId() + "</chatID><type>text</type><timeStamp>6000</timeStamp></ChatMessage>");
		app.startBackgroundSync();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		ListView list = (ListView) Robolectric.buildActivity(ChatList.class).setup().get().findViewById(R.id.chatlist);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("On my way"));
		// The unread-count badge on the row must be visible for the new message.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvInflatableChatListItemMsgCount).getVisibility());
		// The notification's content intent is opened as a screen; the chat must then show both
		// messages.
		ChatScreen opened = open(ChatScreen.class, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
		waitFor(() -> opened.messages.size() == 2);
	}

	@Test
	public void messageWithAWrongPasswordStaysUnsent() throws Exception {
		GroupInfo room = room();
		// A wrong password makes the server refuse the send.
		app.getSessionHelper().setPassword("guess");
		ChatScreen chat = openChat(room);
		ChatScreen.getMessageInput(chat).setText("Hello Bob");
		chat.findViewById(R.id.send_button).performClick();
		// Nothing on screen shows the failure, so the test only settles, then checks the stored
		// message is still "0" (unsent) and that the peer has no update.
		settle();

		assertEquals("0", app.getChatMessagesPage(room.getChatId(), 5, 0).get(0).typeCode);
		assertFalse(BackendServer.updates(bob).contains("Ann Smith: Hello Bob"));
	}

	@Test
	public void addPeopleFromTheChat() throws Exception {
		// The third account is signed up before the room is made, and its profile is made known to
		// the device before the picker runs.
		String carl = signUp("carl@example.com", "Carl", "Brown");
		GroupInfo room = room();
		knowProfile(carl);
		ChatScreen chat = openChat(room);
		shadowOf(chat).clickMenuItem(R.id.chat_lookup);
		GroupMemberPicker picker = next(chat, GroupMemberPicker.class);
		pick(picker, carl);
		shadowOf(picker).clickMenuItem(R.id.save);
		waitFor(picker::isFinishing);

		// The new member's id appears in the server's member list between a comma and a bar.
		assertTrue(BackendServer.group(room.getId()).contains("," + carl + "|"));
		assertEquals(3, app.getGroupById(room.getId()).getMemberCount());
		assertEquals(app.getString(R.string.group_add_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typingIsReportedBothWays() throws Exception {
		GroupInfo room = room();
		// Bob types: Ann's chat screen asks for his presence when it opens and shows it
		postXml("UpdateChatProperty", "bob@example.com", "secret", "<ChatProperty><sender>" + bob
				+ "</sender><presence>typing</presence><chatID>" + room.getChatId() + "</chatID><timeStamp>1</timeStamp></ChatProperty>");
		ChatScreen chat = openChat(room);
		waitFor(() -> "typing".equals(String.valueOf(chat.getSupportActionBar().getSubtitle())));

		// Any text in the box is reported as "typing"; clearing it reports "online".
		ChatScreen.getMessageInput(chat).setText("He");
		waitFor(() -> "typing".equals(BackendServer.chatPresence(room.getId(), ann)));
		ChatScreen.getMessageInput(chat).setText("");
		waitFor(() -> "online".equals(BackendServer.chatPresence(room.getId(), ann)));
	}

	@Test
	public void olderMessagesLoadOnScrollAndClearEmptiesTheChat() throws Exception {
		GroupInfo room = room();
		// Seven stored messages from the peer, timestamped 1000 to 7000 ms, more than one page of
		// five.
		for (int i = 1; i <= 7; i++) {
			ConfigValues message = new ConfigValues();
			message.text = "m" + i;
			message.senderId = bob;
			message.count = Long.valueOf(1000L * i);
			app.insertChatMessage(message, room.getChatId());
		}
		ChatScreen chat = openChat(room);
		// each scroll callback with the top row shown brings the next page of five older ones
		ListView list = ChatScreen.getChatList(chat);
		// A scroll callback with the first row at the top asks for older messages; after it, all
		// seven are shown, oldest first.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 3, list.getCount());
		settle();
		assertEquals(7, chat.messages.size());
		assertEquals("m1", chat.messages.get(0).text);
		assertEquals("m7", chat.messages.get(6).text);

		// Clearing empties both the screen's list and the stored chat.
		shadowOf(chat).clickMenuItem(R.id.chat_clear);
		waitFor(() -> chat.messages.isEmpty());
		assertTrue(app.getChatMessagesPage(room.getChatId(), 5, 0).isEmpty());
	}

	@Test
	public void blockingThePeerIsSentAndRemembered() throws Exception {
		GroupInfo room = room();
		ChatScreen chat = openChat(room);
		shadowOf(chat).clickMenuItem(R.id.user_block);
		// The block is also remembered locally, as the string "true" for the chat.
		waitFor(() -> "true".equals(app.getChatUserBlock(room.getChatId())));

		// The server's chat state for the session account ends with the blocked peer's id.
		assertTrue(BackendServer.chatState(ann).endsWith("|" + bob));
		postXml("PostChatMessage", "bob@example.com", "secret", "<ChatMessage><message>" + b64("Hi Ann") + "</message><groupID>"
				+ room.getId() + "</groupID></ChatMessage>");
		// A message the peer posts after the block does not reach the session account's updates.
		assertFalse(BackendServer.updates(ann).contains("Bob Jones: Hi Ann"));
	}

	@Test
	public void chatListOpensTheChatOfARow() throws Exception {
		GroupInfo room = room();
		ConfigValues message = new ConfigValues();
		message.text = "See you";
		message.senderId = bob;
		message.count = Long.valueOf(5000L);
		// typeCode "0" stores the message as not yet sent.
		message.typeCode = "0";
		app.insertChatMessage(message, room.getChatId());
		// The peer's presence is posted without a chat id, so it applies to the peer in every
		// chat.
		postXml("UpdateChatProperty", "bob@example.com", "secret", "<ChatProperty><sender>" + bob
				+ "</sender><presence>online</presence><timeStamp>1</timeStamp></ChatProperty>");
		ChatList chats = Robolectric.buildActivity(ChatList.class).setup().get();
		// The list shows its row only once the peer's group is cached, so the test waits for that
		// before reading row 0.
		waitFor(() -> app.getCachedGroup(bob) != null);
		ListView list = (ListView) chats.findViewById(R.id.chatlist);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("See you"));
		// Clicking a row opens ChatScreen on that room's chat id and peer.
		row.performClick();

		ChatScreen chat = next(chats, ChatScreen.class);
		assertEquals(room.getChatId(), ChatScreen.getChatId(chat));
		assertEquals(bob, ChatScreen.getPeerUuid(chat));
		// the list asked for the presence of the people in the chats: Bob is online
		assertEquals("online", String.valueOf(chat.getSupportActionBar().getSubtitle()));
	}

	// --- my chat status

	@Test
	public void setMyChatStatusFromTheChatList() throws Exception {
		room();
		ChatList chats = Robolectric.buildActivity(ChatList.class).setup().get();
		shadowOf(chats).clickMenuItem(R.id.action_statusupdates);
		ChatStatus status = next(chats, ChatStatus.class);
		ChatStatus.getMessageText(status).setText("Climbing today");
		shadowOf(status).clickMenuItem(R.id.set_menu_item);
		// The server keeps the status text first in its chat state, followed by the presence
		// "online".
		waitFor(() -> BackendServer.chatState(ann).startsWith("Climbing today|online|"));

		// The status is also cached on the device under the session account's id.
		assertEquals("Climbing today", app.getCachedGroupName(ann));
	}
}
