package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener that opens the profile contact when a first name is
 * set, otherwise starts a profile sync
 */
final class AggregatedContactClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	AggregatedContactClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		// A non-blank first name means the profile exists and can be opened. Otherwise the profile
		// is synced first.
		if (!BaseContacts.isBlank(this.fragment.getUserSession().getFirstName())) {
			Intent intent = new Intent(this.fragment.getActivity(),
					AggregatedContact.class);
			intent.putExtra("PROFILE_CONTACT", true);
			intent.putExtra("FROM_PROFILE_SELECTOR", true);
			// Result code 300 comes back to this fragment's onActivityResult.
			this.fragment.startActivityForResult(intent, 300);
			this.fragment.getActivity().overridePendingTransition(
					R.anim.fade_in1, R.anim.fade_out1);
		} else {
			// Called before the sync thread starts, on the UI thread.
			fragment.refreshLater();
			new ProfileSyncThread2(this.fragment).start();
		}
	}
}
