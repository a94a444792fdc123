/*
 * Runs one chat conversation: it resolves the group and chat ids from the intent, shows stored
 * messages in a list with a loading header for older pages, and sends typed text as an XML
 * message. It registers a handler with the application under the key "ChatScreen" and exposes its
 * fields through static accessors that listener and thread classes call with this activity passed
 * in. For a two-member group it tracks the other member as peerUuid, shows that member's presence
 * as the action bar subtitle and offers a mute toggle. Sending goes through buildMessageXml, which
 * also appends the message locally. handleSendResponse later records the server-assigned id on the
 * same message object.
 */
package co.selbera.sixdegrees.android;

import android.content.ClipData;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.BlockUserThread;
import unnamed.ByteEncoder;
import unnamed.CacheEntry;
import unnamed.ChatMessageAdapter;
import unnamed.ChatMessageHandler;
import unnamed.ClearChatHistoryThread;
import unnamed.ConfigValues;
import unnamed.ContactImageLoader;
import unnamed.CreateDialogRunnable;
import unnamed.DismissDialogRunnable;
import unnamed.GroupMemberInfo;
import unnamed.LegacyByteEncoder;
import unnamed.LoadMoreScrollListener;
import unnamed.LoadingDialog;
import unnamed.MessageTimeComparator;
import unnamed.PostMessageThread;
import unnamed.SendMessageClickListener;
import unnamed.StringUtils;
import unnamed.TypingStatusWatcher;

public class ChatScreen extends BaseActivity implements OnGesturePerformedListener {

	private GestureOverlayView overlay;
	private GestureLibrary gestureLibrary;
	private SixDegreezApplication app;
	private AppPreferences user;
	private LoadingDialog loadingDialog;
	private ContactImageLoader imageLoader;

	private ChatMessageAdapter chatAdapter;
	private ListView chatList;
	private EditText messageInput;
	private Button sendButton;
	private String groupId = "";
	private String chatId = "";
	private TextView emptyView;
	private RelativeLayout loadingHeader;
	private ProgressBar loadingBar;
	private Boolean fromNotification = false;
	/**
	 * Guards loadOlderMessages against overlapping loads; it is cleared only after a non-empty
	 * page, so once an empty page comes back no further page is requested.
	 */
	private Boolean loading = false;
	private MenuItem membersItem;
	private MenuItem profileItem;
	private MenuItem addMemberItem;
	private AccountInfo group;
	private MenuItem toggleItem;
	/**
	 * Kept as the text "true" or "false" and turned into a Boolean with Boolean.valueOf when the
	 * menu is refreshed.
	 */
	private String isMuted = "false";
	/**
	 * Shared with ChatMessageAdapter: sent messages are appended at the end and older pages are
	 * inserted at the front.
	 */
	public ArrayList<ConfigValues> messages = new ArrayList<ConfigValues>();
	/**
	 * Set through setSelectedText; it becomes the context menu header and is the text the copy
	 * item puts on the clipboard.
	 */
	private String selectedText;
	public ArrayList<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
	/**
	 * The member of a two-member group whose uuid differs from the signed-in user's getLastName
	 * value; the block toggle acts on it.
	 */
	private String peerUuid;

	public static SixDegreezApplication getApp(ChatScreen a) {
		return a.app;
	}

	public static AppPreferences getUser(ChatScreen a) {
		return a.user;
	}

	public static void setProgress(ChatScreen a, LoadingDialog progressDialog) {
		a.loadingDialog = progressDialog;
	}

	public static LoadingDialog getProgress(ChatScreen a) {
		return a.loadingDialog;
	}

	public static ContactImageLoader getImageLoader(ChatScreen a) {
		return a.imageLoader;
	}

	public static ChatMessageAdapter getChatAdapter(ChatScreen a) {
		return a.chatAdapter;
	}

	public static ListView getChatList(ChatScreen a) {
		return a.chatList;
	}

	public static EditText getMessageInput(ChatScreen a) {
		return a.messageInput;
	}

	public static String getGroupId(ChatScreen a) {
		return a.groupId;
	}

	public static String getChatId(ChatScreen a) {
		return a.chatId;
	}

	public static void setSelectedText(ChatScreen a, String s) {
		a.selectedText = s;
	}

	public static String getPeerUuid(ChatScreen a) {
		return a.peerUuid;
	}

	public static void setMuted(ChatScreen a, String isMute) {
		a.isMuted = isMute;
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	private void navigateBack() {
		// Unlike the members screen, there is no contact-view check here: a notification launch
		// always brings a home screen forward before finishing.
		if (fromNotification) {
			SharedPreferences settings = getSharedPreferences(
					"co.selbera.sixdegreez", 0);
			String currentLaunch = settings.getString("currentLaunchType",
					"Store");
			if (currentLaunch.equalsIgnoreCase("Store")) {
				Intent home = new Intent(ChatScreen.this, MainActivityStore.class);
				home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				home.putExtra("FROM_NOTIFICATION", true);
				startActivity(home);
			} else {
				Intent home = new Intent(ChatScreen.this,ContactsActivityAlias.class);
				home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				home.putExtra("FROM_NOTIFICATION", true);
				startActivity(home);
			}
		}
		this.finish();
		overridePendingTransition(R.anim.cancel_exit, R.anim.cancel_enter);
	}

	@Override
	public final void showLoadingDialog() {
		// Both dialog methods post runnables to the UI thread, so worker threads may call them
		// directly.
		runOnUiThread(new CreateDialogRunnable(this));
	}

	@Override
	public final void dismissLoadingDialog() {
		runOnUiThread(new DismissDialogRunnable(this));
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Created during field initialisation and registered with the application in onCreate, so that
	 * messages for this screen reach it.
	 */
	private Handler handler = new ChatMessageHandler(ChatScreen.this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(ChatScreen.this);
		overlay = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.chat_view, null);
		overlay.addView(inflate);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.chat_view);
		}
		setContentView(overlay);
		// The keyboard starts hidden even though the screen has a text field.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Chat Screen");
		imageLoader = new ContactImageLoader(ChatScreen.this);
		imageLoader.setPlaceholder(R.drawable.placeholder);
		imageLoader.initialize(ChatScreen.this);
		this.app = ((SixDegreezApplication) getApplication());
		this.user = this.app.getSessionHelper();
		this.app.addHandler("ChatScreen", handler);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("GROUP_ID")) {
				groupId = extras.getString("GROUP_ID");
			}
			// CHAT_ID takes precedence: when present, the group id is looked up from the chat id
			// and replaces any GROUP_ID value.
			if (extras.containsKey("CHAT_ID")) {
				chatId = extras.getString("CHAT_ID");
				groupId = this.app.findGroupChatId(chatId);
			}
			if (extras.containsKey("FROM_NOTIFICATION")) {
				fromNotification = extras.getBoolean("FROM_NOTIFICATION");
			}
			if (!StringUtils.isBlank(groupId)) {
				group = this.app.getGroupById(groupId);
				// With a group known, chatId is always read back from the group object.
				chatId = group.getChatId();
				String name = group.getName();
				int members = group.getMemberCount();
				if (!StringUtils.isBlank(name)) {
					actionBar.setTitle(name);
				}
				String status = "";
				// Only a two-member group is treated as one-to-one: a stored chat status becomes
				// the subtitle, and otherwise the peer's presence is looked up.
				if (members == 2) {
					if (!StringUtils.isBlank(this.app
							.getGroupChatStatus(chatId))) {
						status = this.app.getGroupChatStatus(chatId);
						actionBar.setSubtitle(status);
					}
					this.members = this.app.getGroupMembers(groupId);
					// The member whose uuid differs from the signed-in user's value becomes
					// peerUuid; if more than one differs, the last one wins.
					for (GroupMemberInfo member : this.members) {
						if (!member.uuid.equals(this.user.getLastName())) {
							if (StringUtils.isBlank(status)) {
								updatePresence(member.uuid);
							}
							peerUuid = member.uuid;
						}
					}
				}
				if (!StringUtils.isBlank(peerUuid)) {
					app.requestUserProfile(peerUuid);
				}
			}
		}
		chatList = (ListView) findViewById(R.id.chat_list);
		emptyView = (TextView) findViewById(R.id.empty_text);
		this.emptyView.setVisibility(View.GONE);
		// The header is inflated against the list without being attached to it, so it gets list
		// layout parameters. It is added before setAdapter, which older platform versions require
		// for header views.
		this.loadingHeader = (RelativeLayout) inflater.inflate(R.layout.loading_layout, this.chatList, false);
		this.loadingBar = (ProgressBar) loadingHeader.findViewById(R.id.loadingbar);
		this.chatAdapter = new ChatMessageAdapter(this, this, this.messages);
		this.chatList.addHeaderView(this.loadingHeader);
		this.loadingBar.setVisibility(View.GONE);
		this.chatList.setAdapter(this.chatAdapter);
		// The scroll listener receives this activity; older pages are loaded through
		// loadOlderMessages.
		chatList.setOnScrollListener(new LoadMoreScrollListener(this));
		// The typing watcher and the send listener both receive this activity and use its static
		// accessors.
		messageInput = (EditText) findViewById(R.id.text);
		this.messageInput.addTextChangedListener(new TypingStatusWatcher(this));
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		this.registerForContextMenu(this.chatList);
	}

	public static void loadOlderMessages(ChatScreen a) {
		// Fetches a page of at most 5 messages, starting at the number already shown: with 12
		// messages listed it asks for offset 12. The page is sorted with MessageTimeComparator and
		// inserted at index 0 so it appears above the current messages.
		if (!a.loading) {
			a.loading = true;
			a.loadingBar.setVisibility(View.VISIBLE);
			int limit = 5;
			ArrayList<ConfigValues> chats = a.app.getChatMessagesPage(a.chatId,
					limit, a.messages.size());
			if (!chats.isEmpty()) {
				Collections.sort(chats, new MessageTimeComparator(a, (byte) 0));
				a.messages.addAll(0, chats);
				a.loadingBar.setVisibility(View.GONE);
				a.chatAdapter.notifyDataSetChanged();
				a.loading = false;
			} else {
				a.loadingBar.setVisibility(View.GONE);
			}
		}
	}

	public static void refreshMuteMenu(ChatScreen chatScreen, Boolean isBlocked) {
		chatScreen.refreshMuteMenu(isBlocked);
	}

	/**
	 * A blocked peer shows the unmute label and disables adding members. toggleItem and
	 * addMemberItem must already be set by onCreateOptionsMenu.
	 */
	private void refreshMuteMenu(Boolean isBlocked) {
		if (isBlocked) {
			this.toggleItem.setTitle(getResources().getString(
					R.string.chat_unmute));
			this.addMemberItem.setEnabled(false);
		} else {
			this.toggleItem.setTitle(getResources()
					.getString(R.string.chat_mute));
			this.addMemberItem.setEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chat_menu, menu);
		this.toggleItem = menu.findItem(R.id.user_block);
		this.membersItem = menu.findItem(R.id.chat_members);
		this.profileItem = menu.findItem(R.id.chat_group_profile);
		this.addMemberItem = menu.findItem(R.id.chat_lookup);
		// A chatroom with exactly two members shows the toggle with its stored block state. A
		// chatroom of any other size hides the toggle, and other group types also hide the members
		// and profile items. With no group, nothing is changed.
		if (this.group != null) {
			if (this.group.getType().equalsIgnoreCase("chatroom")) {
				if (this.group.getMemberCount() == 2) {
					this.isMuted = this.app.getChatUserBlock(this.chatId);
					this.toggleItem.setVisible(true);
					this.refreshMuteMenu(Boolean.valueOf(this.isMuted));
				} else {
					this.toggleItem.setVisible(false);
				}
			} else {
				this.toggleItem.setVisible(false);
				this.membersItem.setVisible(false);
				this.profileItem.setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		Intent profile = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.navigateBack();
			break;
		case R.id.chat_members:
			// Members, group profile and member lookup each open their screen with the group id
			// and then finish this one, so back navigation does not return to this chat.
			profile = new Intent(this, ChatMembers.class);
			profile.putExtra("GROUP_ID", this.groupId);
			profile.putExtra("FROM_NOTIFICATION", this.fromNotification);
			this.startActivity(profile);
			this.finish();
			overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
			break;
		case R.id.chat_group_profile:
			profile = new Intent(this, GroupProfile.class);
			profile.putExtra("GROUP_ID", this.groupId);
			profile.putExtra("EDIT_FLAG", true);
			if (this.fromNotification) {
				profile.putExtra("FROM_NOTIFICATION", this.fromNotification);
			}
			this.startActivity(profile);
			this.finish();
			overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
			break;
		case R.id.chat_lookup:
			profile = new Intent(this, GroupMemberPicker.class);
			profile.putExtra("GROUP_ID", this.groupId);
			profile.putExtra("picker_Type", 3);
			if (this.fromNotification) {
				profile.putExtra("FROM_NOTIFICATION", this.fromNotification);
			}
			profile.putExtra("picker_Type", 3);
			this.startActivity(profile);

			this.finish();
			overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
			break;
		case R.id.chat_clear:
			// Clearing history shows the loading dialog and hands the chat id to a worker thread.
			showLoadingDialog();
			new ClearChatHistoryThread(this, chatId).start();
			break;
		case R.id.user_block:
			showLoadingDialog();
			String isBlock = "false";
			// The action is read from the current title: when it shows the mute label the request
			// sends "true" to block, otherwise "false" to unblock.
			if (this.toggleItem.getTitle().toString()
					.equalsIgnoreCase(getResources().getString(R.string.chat_mute))) {
				isBlock = "true";
			}
			new BlockUserThread(this, peerUuid, isBlock).start();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// The header is set only for non-blank text, so an empty selection shows the menu without
		// a title.
		inflater.inflate(R.menu.chat_menu_delete, menu);
		if (!StringUtils.isBlank(this.selectedText)) {
			menu.setHeaderTitle(this.selectedText);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.message_delete:
			if (!StringUtils.isBlank(this.selectedText)) {
				// Despite its id, this item copies selectedText to the clipboard. Below API level
				// 11 the older text ClipboardManager is used, because ClipData is only available
				// from level 11.
				if (Build.VERSION.SDK_INT < 11) {
					ClipboardManager clipboard = (ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(selectedText);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData
							.newPlainText("copy label", selectedText);
					clipboard.setPrimaryClip(clip);
				}
			}
			break;
		default:
			res = super.onContextItemSelected(item);
			break;
		}
		return res;
	}

	public static void updatePresence(ChatScreen a, String uuid) {
		a.updatePresence(uuid);
	}

	/**
	 * A cached entry whose status is "offline" gives "last seen " plus its formatted lastSeen
	 * value, parsed as a long; any other status is shown as it is. Without a cached entry, a
	 * contact update is requested for a non-blank uuid and the subtitle is cleared.
	 */
	private void updatePresence(String uuid) {
		String status = "";
		CacheEntry cEntry = this.app.getCachedGroup(uuid);
		if (cEntry != null) {
			if (cEntry.status.equalsIgnoreCase("offline")) {
				status = "last seen "
						+ SixDegreezApplication.formatDayTime(Long
								.valueOf(cEntry.lastSeen));
			} else {
				status = cEntry.status;
			}
		} else {
			if (!StringUtils.isBlank(uuid)) {
				this.app.sendContactUpdate(uuid);
			}
		}
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setSubtitle(status);
	}

	public static void sendText(ChatScreen a, String text) {
		ConfigValues message = new ConfigValues();
		message.text = text;
		// Building the XML also appends the message to the list, clears the input and stores the
		// message locally. The worker thread then gets both the XML and the message object to
		// update later.
		String stringMessage = a.buildMessageXml(message);
		a.emptyView.setVisibility(View.GONE);
		// The application handlers are told about list type 2 before the post starts.
		a.app.notifyHandlersListType(2);
		new PostMessageThread(a, stringMessage, message).start();
	}

	private String buildMessageXml(ConfigValues message) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String res = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "ChatMessage");
			String chatMessage = "";
			// The text bytes use the platform default charset and are encoded with ByteEncoder on
			// API level 8 and later, or LegacyByteEncoder on earlier versions.
			if (Build.VERSION.SDK_INT >= 8) {
				ByteEncoder encoder = new ByteEncoder();
				chatMessage = new String(encoder.encode(message.text.getBytes()));
			} else {
				LegacyByteEncoder encoder = new LegacyByteEncoder();
				chatMessage = new String(encoder.encode(message.text.getBytes()));
			}
			serializer.startTag("", "message");
			serializer.text(chatMessage);
			serializer.endTag("", "message");
			serializer.startTag("", "groupID");
			serializer.text(this.groupId);
			serializer.endTag("", "groupID");
			serializer.startTag("", "chatID");
			serializer.text(this.chatId);
			serializer.endTag("", "chatID");
			serializer.startTag("", "type");
			serializer.text("text");
			serializer.endTag("", "type");
			serializer.startTag("", "sender");
			serializer.text(this.user.getLastName());
			serializer.endTag("", "sender");
			// One timestamp feeds both the timeStamp element and message.count, so the local and
			// sent copies carry the same time.
			String currentTime = String.valueOf(System.currentTimeMillis());
			serializer.startTag("", "timeStamp");
			serializer.text(currentTime);
			serializer.endTag("", "timeStamp");
			serializer.endTag("", "ChatMessage");
			message.type = "text";
			message.senderId = this.user.getLastName();
			message.count = Long.valueOf(currentTime);
			// typeCode "0" with an empty id marks the message as unconfirmed; handleSendResponse
			// later sets "1" and the returned id.
			message.typeCode = "0";
			message.id = "";
			this.messages.add(message);
			this.chatAdapter.notifyDataSetChanged();
			// Selecting the last index scrolls the list to the newest message.
			this.chatList.setSelection(this.messages.size() - 1);
			this.messageInput.setText("");
			this.app.insertChatMessage(message, this.chatId);
			serializer.endDocument();
			res = writer.toString();
		} catch (Exception e) {
		}
		return res;
	}

	public static void handleSendResponse(ChatScreen a, String s,
			ConfigValues message) {
		Document doc = null;
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(s
					.getBytes("utf-8"))));
			doc.getDocumentElement().normalize();
			NodeList row = doc.getElementsByTagName("result");
			for (int i = 0; i < row.getLength(); i++) {
				Element result = (Element) row.item(i);
				NodeList status = result.getElementsByTagName("id");
				Element rowElement = (Element) status.item(0);
				message.id = SixDegreezApplication.getElementText(rowElement);
				message.typeCode = "1";
				a.app.updateChatMessageStatus(message, a.chatId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureView,
			Gesture gesture) {
		// As on the members screen, each prediction named "right" that scores above 1.0 calls
		// navigateBack.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					navigateBack();
				}
			}
		}
	}
}
