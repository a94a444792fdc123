/*
 * Binds a list of GroupInfo chats to chat list rows, reusing row views through a ChatItemHolder
 * kept in each view's tag. Each getView fills in the title, a last-message line and an unread
 * badge from the ChatList's maps keyed by chat key, then loads a group icon by URL. The holder is
 * also tagged on the row container, whose click listener reads its groupId to open the chat.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.ChatList;

import java.util.ArrayList;

public final class ChatListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	/**
	 * Replaced by the list passed to the constructor. The adapter keeps that reference.
	 */
	private ArrayList<GroupInfo> chats = new ArrayList<GroupInfo>();
	ChatList chatList;
	
	/**
	 * 
	 * @param main
	 * @param context
	 * @param chats
	 */
	public ChatListAdapter(ChatList main,Context context,ArrayList<GroupInfo> chats) {
		super();
		this.chatList = main;
		this.chats = chats;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		
		return this.chats.size();
	}

	@Override
	public final Object getItem(int position) {
		
		// Returns the position itself, boxed as an Integer, rather than the chat at that position.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ChatItemHolder holder;
		
		// A new row is inflated and its views are looked up once. A recycled row reuses the holder
		// stored in its tag and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.inflatable_chat_list_item, null);
			holder = new ChatItemHolder(this.chatList);
			
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.rlInflatableChatListItem);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvInflatableChatListItemName);
			holder.lastMessageView = (TextView) convertView
					.findViewById(R.id.tvInflatableChatListItemLastMessage);
			holder.unreadView = (TextView) convertView
					.findViewById(R.id.tvInflatableChatListItemMsgCount);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.ivInflatableChatListItemIcon);

			// Each inflated row gets one listener. It stays correct after recycling because it
			// reads the current holder from the tag at click time.
			holder.container.setOnClickListener(new ChatItemClickListener(this));
			
			convertView.setTag(holder);
		} else {
			holder = (ChatItemHolder) convertView.getTag();
		}
					
		AccountInfo item = this.chats.get(position);
		
		holder.groupId = item.getGroupId();
		holder.title = item.getName();
		holder.titleView.setText(holder.title);

		// Set last message.
		if(ChatList.getContactNames(this.chatList).containsKey(item.getChatKey())) {
			holder.lastMessageView.setText((CharSequence) ChatList.getContactNames(this.chatList).get(item.getChatKey()));
		}
		
		// Set unread count, if any.
		if(ChatList.getContactPhotos(this.chatList).containsKey(item.getChatKey())) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText((CharSequence) ChatList.getContactPhotos(this.chatList).get(item.getChatKey()));
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		
		// The icon URL is the group_photo_url_base string with the group id appended. For group
		// 42, it is the base followed by 42.
		String groupIcon = ChatList.getApp(this.chatList).getResources().getString(R.string.group_photo_url_base)+holder.groupId;
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ChatList.getNavHelper(this.chatList).displayImage(groupIcon, holder.avatar, 0, 1);

		// Set again on every bind so that the container's click listener reads the holder for this
		// position.
		holder.container.setTag(holder);

		return convertView;
	}

}
