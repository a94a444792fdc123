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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(screen).inflate(2130903183, parent, false);
		FriendItem friend = (FriendItem) getItem(position);
		TextView nameView = (TextView) row.findViewById(2131558638);
		ImageView photoView = (ImageView) row.findViewById(2131558635);
		nameView.setText(friend.firstName + " " + friend.lastName);
		((TextView) row.findViewById(2131559029)).setText(String.valueOf(friend.mutualCount));
		row.findViewById(2131558655).setVisibility(View.GONE);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (friend.registered) {
			FriendsContactScreen.getImageLoader(screen).displayImage(
					screen.getResources().getString(2131230786) + friend.photo, photoView, 0, 1);
		} else {
			FriendsContactScreen.getImageLoader(screen).displayContactPhoto(photoView,
					(TextView) row.findViewById(2131558636), friend.photo, nameView.getText().toString());
		}
		return row;
	}
}
