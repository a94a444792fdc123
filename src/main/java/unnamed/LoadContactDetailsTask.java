/*
 * Loads a contact's detail data into fields of ContactDetailFragment off the UI thread, then
 * updates its views in onPostExecute. The background step resolves contactId to a comma-separated
 * list of raw ids and picks either a linked entry or a cached ContactInfo. From that it derives
 * the photo flag, uuid and vCard, and it merges Google profile fields for each raw id. Any
 * exception in either step is reported through updateFacebookInfo with its stack trace and step
 * name, and is never rethrown.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;

import android.os.AsyncTask;
import android.util.Log;

final class LoadContactDetailsTask extends AsyncTask<Object, Void, Void> {

	private ContactDetailFragment fragment;

	LoadContactDetailsTask(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		return loadContactDetails();
	}

	@Override
	protected final void onPostExecute(Void v) {
		super.onPostExecute(v);
		try {
			// A cancelled task skips the whole UI update, so progress is not hidden.
			if (!isCancelled()) {

				fragment.app.prefillField(fragment.contactAddresses, false);
				fragment.hideProgress();
				fragment.refreshContactInfo();
			}
		} catch (Exception e) {
			if (fragment.getActivity() != null) {
				fragment.app.updateFacebookInfo(new StringBuilder(Log.getStackTraceString(e)).append(":: Message").append(e.getMessage()).append("::isCancelled")
						.append(isCancelled()).append("::LoadContactDetails::onPostExecute").toString(), fragment.contactData);
			}
		}
	}

	private Void loadContactDetails() {
		try {
			ContactInfo contactInfo = new ContactInfo();
			if (!isBlank(fragment.contactId)) {

				fragment.contactAddresses = (fragment.app.getStringMap().get(fragment.contactId));

				// The string map is tried first; raw ids are fetched from the application only
				// when the map gives nothing.
				if (isBlank(fragment.contactAddresses)) {
					fragment.contactAddresses = fragment.app.getRawContactIds(fragment.contactId);
				}
				if (!isBlank(fragment.contactAddresses)) {
					// Example: "12,34" holds two raw ids and is handled as a linked entry, while
					// "12" alone is looked up directly in the contact map.
					if (fragment.contactAddresses.contains(",")) {

						contactInfo.contactId = fragment.contactId;
						if (!isCancelled()) {
							fragment.populateLinkedEntry(contactInfo, fragment.contactAddresses);
						}

					} else {

						if (fragment.app.getContactMap().containsKey(fragment.contactAddresses)) {
							contactInfo = fragment.app.getContactMap().get(fragment.contactAddresses);
						}
					}
				}
			}

			// When no entry was found, contactInfo is still the fresh instance created above, and
			// its live value decides the photo flag.
			if (contactInfo.live) {
				fragment.facebookPhotoShown = true;
			} else {
				fragment.facebookPhotoShown = false;
			}

			if (!isBlank(contactInfo.uuid)) {
				fragment.contactUuid = contactInfo.uuid;
			}

			String vCard = null;
			// A uuid kept from an earlier load is reused when this contact has none, and a blank
			// uuid sets profileVcard to null.
			if (!isBlank(fragment.contactUuid)) {
				vCard = fragment.app.getLiveVcard(fragment.contactUuid);
			}
			fragment.profileVcard = vCard;

			if (!isBlank(fragment.contactAddresses)) {
				// googlePlusProfile is rebuilt on each load. Later raw ids overwrite a non-blank
				// first name and id from earlier ones, and this loop only ever sets verified,
				// never clears it.
				fragment.googlePlusProfile = new SocialProfileData();

				for (String rawId : fragment.contactAddresses.split(",")) {
					SocialProfileData googleInfo = fragment.app.getGoogleInfoByLuid(rawId);
					if (googleInfo != null) {
						if (!isBlank(googleInfo.getFirstName())) {
							fragment.googlePlusProfile.setFirstName(googleInfo.getFirstName());
						}
						if (!isBlank(googleInfo.getId())) {
							fragment.googlePlusProfile.setId(googleInfo.getId());
						}

						if (googleInfo.getVerified()) {
							fragment.googlePlusProfile.setVerified(googleInfo.getVerified());
						}
					}
				}
			}

		} catch (Exception e) {
			if (fragment.getActivity() != null) {
				fragment.app.updateFacebookInfo(new StringBuilder(Log.getStackTraceString(e)).append(":: Message").append(e.getMessage()).append("::isCancelled")
						.append(isCancelled()).append("::LoadContactDetails::doInBackground").toString(), fragment.contactData);
			}
		}
		return null;
	}
}
