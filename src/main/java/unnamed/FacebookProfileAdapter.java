/*
 * List adapter for FriendPickerFragment's candidate profiles, each one a "::"-joined string.
 * getView inflates a row only when none is recycled and keeps a ProfileViewHolder in the row's
 * tag, then parses the entry into the holder and shows its name and picture. Each new row gets a
 * ProfileItemClickListener, which reads the holder back from the row tag that every bind resets.
 * setProfiles swaps the backing list without calling notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;

final class FacebookProfileAdapter extends BaseAdapter {
	FriendPickerFragment fragment;

	private LayoutInflater inflater = null;

	private SixDegreezApplication app = null;
	private ArrayList<String> profiles = null;

	public FacebookProfileAdapter(FriendPickerFragment friendPickerFragment, SixDegreezApplication app,
			ArrayList<String> connections) {
		this.fragment = friendPickerFragment;
		this.app = app;
		profiles = connections;
	}

	public final void setProfiles(ArrayList<String> FacebookConnections) {
		profiles = FacebookConnections;
	}

	@Override
	public final int getCount() {
		return profiles.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the profile string.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ProfileViewHolder holder;
		if (convertView == null) {
			// The inflater is looked up only when a new row is built.
			inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.profile_list_item, null);
			holder = new ProfileViewHolder(fragment);
			holder.row = (RelativeLayout) vi.findViewById(R.id.profile_item);
			holder.nameView = (TextView) vi.findViewById(R.id.profile_name);
			holder.pictureView = (ProfilePictureView) vi.findViewById(R.id.profile_picture);
			holder.row.setOnClickListener(new ProfileItemClickListener(this));
			vi.setTag(holder);
		} else {
			holder = (ProfileViewHolder) vi.getTag();
		}
		try {
			String connection = profiles.get(position);

			// id::name::email::username::link::selected
			String[] connectionParts = connection.split("::");
			// Entries with any other part count leave the holder as it was; split drops trailing
			// empty fields, so "1::Ann::e::u::l::" gives five parts and is skipped.
			if (connectionParts.length == 6) {
				holder.profileId = connectionParts[0];
				holder.profileName = connectionParts[1];
				holder.profileEmail = connectionParts[2];
				holder.profileUsername = connectionParts[3];
				holder.profileLink = connectionParts[4];
				// Boolean.valueOf is true only for "true" in any letter case; any other text gives
				// false.
				holder.isSelected = Boolean.valueOf(connectionParts[5]);
				holder.nameView.setText(holder.profileName);
				holder.pictureView.setProfileId(holder.profileId);
			}
			holder.row.setTag(holder);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return vi;
	}
}
