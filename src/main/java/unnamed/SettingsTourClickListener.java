package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TourScreen;

/**
 * View.OnClickListener for the "take a tour" button in Settings
 */
final class SettingsTourClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 */
	SettingsTourClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Opens the tour screen
	 */
	public final void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), TourScreen.class);
		// 0x20000 is FLAG_ACTIVITY_REORDER_TO_FRONT. It reuses a running tour screen instead of
		// stacking another one.
		intent.addFlags(0x20000);
		this.fragment.startActivity(intent);
		// Uses the same fade pair as the other settings entries.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1, R.anim.fade_out1);
	}
}
