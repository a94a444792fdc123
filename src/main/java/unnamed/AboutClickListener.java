package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AboutScreen;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener for the "About" button
 */
final class AboutClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	/* package */AboutClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "About" button is clicked
	 */
	public final void onClick(View v) {
		// No extras are sent.
		Intent intent = new Intent(this.fragment.getActivity(),
				AboutScreen.class);
		this.fragment.startActivity(intent);
		// Must follow startActivity so that the fade takes effect.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
