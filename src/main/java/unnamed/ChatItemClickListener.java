/*
 * Opens the chat screen for a tapped chat list row and then closes the list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.ChatList;
import co.selbera.sixdegrees.android.ChatScreen;

/**
 * OnClickListener implementation for chat list items.
 *
 */
final class ChatItemClickListener implements View.OnClickListener {
	
	private ChatListAdapter adapter;

	/**
	 * 
	 * @param adapter
	 */
	ChatItemClickListener(ChatListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		
		// The tag is the ChatItemHolder that ChatListAdapter sets on the row container, which is
		// the view this listener is attached to. A view without that tag would throw here.
		ChatItemHolder holder = (ChatItemHolder) v.getTag();
		String groupId = holder.groupId;
		
		Intent intent = new Intent(this.adapter.chatList,ChatScreen.class);
		intent.putExtra("GROUP_ID", groupId);
		// Passes on whether the list itself was opened from a notification.
		intent.putExtra("FROM_NOTIFICATION", ChatList.getFromNotification(this.adapter.chatList));
		this.adapter.chatList.startActivity(intent);
		
		// The list finishes after starting the chat. The slide animation override must come right
		// after finish.
		this.adapter.chatList.finish();
		this.adapter.chatList.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		
	}
}
