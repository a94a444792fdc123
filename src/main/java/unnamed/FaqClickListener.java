package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.FAQScreen;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener for the "FAQ" button
 */
final class FaqClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	FaqClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "FAQ" button is clicked
	 */
	public final void onClick(View v) {
		// No extras are sent.
		Intent intent = new Intent(this.fragment.getActivity(),
				FAQScreen.class);
		this.fragment.startActivity(intent);
		// Same fade as the other settings entries.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
