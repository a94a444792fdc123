package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SocialProfileScreen;

final class SocialProfileClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	SocialProfileClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent socialProfileScreen = new Intent(fragment.getActivity(),
				SocialProfileScreen.class);
		fragment.startActivity(socialProfileScreen);
		fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
	}
}
