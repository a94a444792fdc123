/*
 * List adapter that turns each FriendItem into a contact_list_row view for SuggestFriends. getView
 * inflates a new row on each call and fills a SuggestFriendViewHolder. It shows the full name and
 * the mutual count, then loads the photo through the screen's image loader, either from a server
 * URL or from the local contact.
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

import co.selbera.sixdegrees.android.SuggestFriends;

import java.util.ArrayList;

public final class SuggestFriendsAdapter extends BaseAdapter {
	ArrayList<FriendItem> items;
	private LayoutInflater inflater;
	SuggestFriends friends;

	public SuggestFriendsAdapter(SuggestFriends suggestfriendslist,
			Context context, ArrayList arraylist) {
		super();
		inflater = null;
		friends = suggestfriendslist;
		items = arraylist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		// Returns the position itself rather than the FriendItem; code that needs the item must
		// index items.
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// The recycled view argument is not used, so every call inflates and binds a new row.
		View view2 = inflater.inflate(R.layout.contact_list_row, null);
		FriendItem friend = items.get(i);
		SuggestFriendViewHolder holder = new SuggestFriendViewHolder(friends,
				(byte) 0);
		holder.rowLayout = (RelativeLayout) view2.findViewById(R.id.content);
		holder.nameView = (TextView) view2.findViewById(R.id.name_textView);
		holder.mutualCountView = (TextView) view2.findViewById(R.id.row_subtitle);
		holder.photoView = (ImageView) view2.findViewById(R.id.photo_imageView);
		holder.badgeView = (ImageView) view2.findViewById(R.id.badge);
		holder.detailView = (TextView) view2.findViewById(R.id.contact_subtitle);
		holder.rowLayout.setOnClickListener(new FriendsClickListener(this));

		// The name is first name, a space, then last name; this text is also passed to the contact
		// photo loader.
		holder.nameView.setText((new StringBuilder()).append(friend.firstName)
				.append(" ").append(friend.lastName).toString());
		holder.mutualCountView.setText(String.valueOf(friend.mutualCount));
		// Value 8 is View.GONE, so the badge is hidden on every row.
		holder.badgeView.setVisibility(8);
		String s = holder.nameView.getText().toString();
		// Registered friends load their photo from the server, others from the local contact
		if (friend.registered) {
			// The photo URL is the contact_photo_url resource with friend.photo appended.
			String s2 = (new StringBuilder()).append(
					SuggestFriends.getApp(friends).getResources()
							.getString(R.string.contact_photo_url)).append(friend.photo).toString();
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			SuggestFriends.getImageLoader(friends).displayImage(s2, holder.photoView, 0, 1);
		} else {
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			SuggestFriends.getImageLoader(friends).displayContactPhoto(
					holder.photoView, holder.detailView, friend.photo, s);
		}
		// The row's tag holds its position in items.
		view2.setTag(Integer.valueOf(i));
		return view2;
	}
}
