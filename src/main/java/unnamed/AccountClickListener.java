package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AccountScreen;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener for the "Account" button
 */
final class AccountClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	/* package */AccountClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "Account" button is clicked
	 */
	public final void onClick(View v) {
		// No extras are sent.
		Intent intent = new Intent(this.fragment.getActivity(),
				AccountScreen.class);
		this.fragment.startActivity(intent);
		// Called after startActivity so the fade applies to it.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
