/*
 * Click handler for profile rows built by FacebookProfileAdapter. It reads the ProfileViewHolder
 * that the adapter stores in the row's tag on every bind, then asks FriendPickerFragment to show a
 * confirmation dialog naming the fragment's contactName.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

final class ProfileItemClickListener implements View.OnClickListener {
	private FacebookProfileAdapter adapter = null;

	ProfileItemClickListener(FacebookProfileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ProfileViewHolder holder = (ProfileViewHolder) v.getTag();
		if (holder != null) {
			final String profileId = holder.profileId;
			final String profileName = holder.profileName;
			final String profileEmail = holder.profileEmail;
			final String profileUsername = holder.profileUsername;
			final String profileLink = holder.profileLink;
			final Boolean profileSelected = holder.isSelected;
			FriendPickerFragment.showProfileDialog(adapter.fragment,
					"Info",
					"Are you sure this is the right Facebook profile for " + adapter.fragment.contactName + " ?",
					profileId, profileName, profileLink, profileEmail, profileUsername, profileSelected);
		} else {
			// A row without a holder tag gets an error toast instead of the dialog.
			Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(
					R.string.error_invalid_parameters), Toast.LENGTH_SHORT).show();
		}
	}
}
