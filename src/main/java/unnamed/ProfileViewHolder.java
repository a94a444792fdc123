/*
 * Per-row holder for FacebookProfileAdapter: it caches the row's views and the parsed profile
 * fields that ProfileItemClickListener reads back on click.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

final class ProfileViewHolder {
	String profileId;
	String profileName;
	String profileEmail;
	String profileUsername;
	String profileLink;
	Boolean isSelected;
	RelativeLayout row;
	ProfilePictureView pictureView;
	TextView nameView;

	ProfileViewHolder(FriendPickerFragment fragment) {
	}
}
