package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.ChangePassword;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener for the "Change password" button
 */
final class ChangePasswordClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	ChangePasswordClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "Change password" button is clicked
	 */
	public final void onClick(View v) {
		// No extras are sent.
		Intent i = new Intent(this.fragment.getActivity(),
				ChangePassword.class);
		this.fragment.startActivity(i);
		// Must follow startActivity to change that transition.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
