package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

/**
 * View.OnClickListener that dismisses the dialog in the view's tag and opens
 * the login screen
 */
final class LoginRowClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	LoginRowClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "login" button is clicked
	 */
	public final void onClick(View view) {
		// The tag may hold the dialog that shows this row. A missing tag skips the dismiss.
		TwoButtonDialog tb = (TwoButtonDialog) view.getTag();
		if (tb != null)
			tb.dismiss();
		// The dialog is dismissed first so it is not left behind the login screen. No CALLED_FROM
		// extra is sent here.
		Intent i = new Intent(this.fragment.getActivity(), LoginScreen.class);
		this.fragment.startActivity(i);
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
