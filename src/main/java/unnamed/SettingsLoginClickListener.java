package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener for the "login" button in the Settings item
 */
final class SettingsLoginClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	SettingsLoginClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "login" button is clicked
	 */
	public final void onClick(View v) {
		Intent i = new Intent(this.fragment.getActivity(), LoginScreen.class);
		// Tells the login screen it was opened from settings, which plain login rows do not send.
		i.putExtra("CALLED_FROM", "SETTINGS");
		this.fragment.startActivity(i);
		// Called after startActivity so that it applies to this transition.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
