/*
 * Handles the dialog button that leads to location settings: it dismisses the TwoButtonDialog
 * taken from the view's tag, sets the fragment's keepRetrying flag and opens the system location
 * source settings screen.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

final class LocationSettingsClickListener implements OnClickListener {
	private ContactsListFragment fragment;

	LocationSettingsClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TwoButtonDialog dialog = (TwoButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}

		fragment.keepRetrying = true;

		// Open the location settings.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		fragment.getActivity().startActivity(intent);
	}
}
