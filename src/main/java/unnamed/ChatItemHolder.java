/*
 * Caches one chat row's views along with its bound group id and title. ChatListAdapter fills these
 * fields, and ChatItemClickListener reads groupId when the row is tapped.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ChatList;

/**
 * View holder for a chat list row.
 */
public final class ChatItemHolder {

	RelativeLayout container;
	
	ImageView avatar;
	
	TextView titleView;
	
	TextView lastMessageView;
	
	TextView unreadView;

	String title;
	
	String groupId;
	
	/**
	 * The chat list argument is not kept.
	 */
	ChatItemHolder(ChatList chatList)
	{
	}
}
