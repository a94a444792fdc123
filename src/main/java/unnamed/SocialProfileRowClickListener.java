package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SocialProfileScreen;

/**
 * View.OnClickListener that dismisses the dialog in the view's tag and opens
 * the social profile screen
 */
final class SocialProfileRowClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	SocialProfileRowClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "Social profile" button is clicked
	 */
	public final void onClick(View view) {
		// The tag may be null, in which case there is no dialog to close.
		TwoButtonDialog tb = (TwoButtonDialog) view.getTag();
		if (tb != null)
			tb.dismiss();
		// The dialog is dismissed before navigating so it does not stay on top when the user
		// returns.
		Intent i = new Intent(this.fragment.getActivity(),
				SocialProfileScreen.class);
		this.fragment.startActivity(i);
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
