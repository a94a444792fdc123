/*
 * Confirms a chosen profile: on click it copies the five values captured at construction into a
 * new SocialProfileData, saves it through the application under the fragment's personId, asks the
 * fragment's listener to refresh, and then dismisses the dialog held in the clicked view's tag.
 */
package unnamed;

import android.view.View;

final class ConfirmProfileClickListener implements View.OnClickListener {
	private final String contactId;
	private final String contactName;
	private final String contactUri;
	private final String contactUuid;
	private final Boolean isAggregated;
	private FriendPickerFragment fragment = null;

	ConfirmProfileClickListener(FriendPickerFragment fragment, final String profileId, final String profileName,
			final String profileLink, final String email, final Boolean verified) {
		this.fragment = fragment;
		contactId = profileId;
		contactName = profileName;
		contactUri = profileLink;
		contactUuid = email;
		isAggregated = verified;
	}

	@Override
	public final void onClick(View v) {
		SocialProfileData fbData = new SocialProfileData();
		fbData.setFirstName(contactId);
		fbData.setEmail(contactName);
		fbData.setId(contactUri);
		fbData.setName(contactUuid);
		fbData.setVerified(isAggregated);
		fragment.app.updateFacebookInfoForKey(fragment.personId, fbData);
		fragment.listener.refresh();
		ThreeButtonDialog entryDialog = (ThreeButtonDialog) v.getTag();
		// A view without a dialog tag still saves and refreshes; only the dismiss is skipped.
		if (null != entryDialog) {
			entryDialog.dismiss();
		}
	}
}
