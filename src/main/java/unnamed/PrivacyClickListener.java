package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TermsOrPrivacy;

/**
 * View.OnClickListener for the "Privacy" button
 */
final class PrivacyClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	PrivacyClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "Privacy" button is clicked
	 */
	public final void onClick(View v) {
		Intent i = new Intent(this.fragment.getActivity(),
				TermsOrPrivacy.class);
		// Passes PRIVACY as the view type of the shared terms/privacy screen.
		i.putExtra("VIEW_TYPE", "PRIVACY");
		this.fragment.startActivity(i);
		// Same fade as the other entries.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
