/*
 * Holds the views of one suggested-friend row; SuggestFriendsAdapter fills the package-private
 * fields directly after inflating the row.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SuggestFriends;

public final class SuggestFriendViewHolder {
	ImageView badgeView;
	TextView detailView;
	TextView mutualCountView;
	ImageView photoView;
	ViewGroup rowLayout;
	TextView nameView;

	private SuggestFriendViewHolder(SuggestFriends suggestfriendslist) {
		super();
	}

	/**
	 * Both the list argument and the byte are ignored.
	 */
	SuggestFriendViewHolder(SuggestFriends suggestfriendslist, byte b) {
		this(suggestfriendslist);
	}
}
