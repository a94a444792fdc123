/*
 * Adapts the screen's friend list to list rows. Count and items are read from
 * FriendsContactScreen.getFriends on every call, so the list follows that collection and the
 * adapter holds no copy. getView reuses recycled rows, fills in the name and mutual count, hides
 * the badge and hands the photo to the screen's image loader.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.FriendsContactScreen;

/**
 * Lists a friend's own friends on the friend screen, in the row layout of the friend suggestions:
 * name, mutual count and photo (from the server for registered users, the local contact's
 * otherwise).
 */
public final class FriendsAdapter extends BaseAdapter {
	private final FriendsContactScreen screen;

	private FriendsAdapter(FriendsContactScreen screen) {
		this.screen = screen;
	}

	/**
	 * The extra byte only selects this public constructor and is ignored.
	 */
	public FriendsAdapter(FriendsContactScreen screen, byte unused) {
		this(screen);
	}

	@Override
	public int getCount() {
		return FriendsContactScreen.getFriends(screen).size();
	}

	@Override
	public Object getItem(int position) {
		return FriendsContactScreen.getFriends(screen).get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows come from contact_list_row, so every id looked up below must exist in that layout.
		View row = convertView != null ? convertView
				: LayoutInflater.from(screen).inflate(R.layout.contact_list_row, parent, false);
		FriendItem friend = (FriendItem) getItem(position);
		TextView nameView = (TextView) row.findViewById(R.id.name_textView);
		ImageView photoView = (ImageView) row.findViewById(R.id.photo_imageView);
		nameView.setText(friend.firstName + " " + friend.lastName);
		((TextView) row.findViewById(R.id.row_subtitle)).setText(String.valueOf(friend.mutualCount));
		row.findViewById(R.id.badge).setVisibility(View.GONE);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Photos of registered friends are fetched from the contact_photo_url resource with the
		// photo id appended. Other photos go through displayContactPhoto, which gets the subtitle
		// view and the shown name for its fallback.
		if (friend.registered) {
			FriendsContactScreen.getImageLoader(screen).displayImage(
					screen.getResources().getString(R.string.contact_photo_url) + friend.photo, photoView, 0, 1);
		} else {
			FriendsContactScreen.getImageLoader(screen).displayContactPhoto(photoView,
					(TextView) row.findViewById(R.id.contact_subtitle), friend.photo, nameView.getText().toString());
		}
		return row;
	}
}
