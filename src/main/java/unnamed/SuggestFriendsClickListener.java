package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SuggestFriends;

/**
 * View.OnClickListener for the "suggest friends" row button
 */
final class SuggestFriendsClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	SuggestFriendsClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when the "suggest friends" row button is clicked
	 */
	public final void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(),
				SuggestFriends.class);
		// This is the same key the contact list fragment reads for its view type. There, 2 means
		// contacts not in the listed ids.
		intent.putExtra("view_Type", 2);
		this.fragment.startActivity(intent);
		// Uses the fade pair shared by the other HomeFragment entries.
		this.fragment.getActivity().overridePendingTransition(R.anim.fade_in1,
				R.anim.fade_out1);
	}
}
