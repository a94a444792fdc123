package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.InviteScreen;
import co.selbera.sixdegrees.android.R;

final class InviteClickListener2 implements View.OnClickListener {
	private HomeFragment fragment;

	InviteClickListener2(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getUserSession().isVerified()) {
			Intent inviteLauncher = new Intent(fragment.getActivity(),
					InviteScreen.class);
			fragment.startActivity(inviteLauncher);
			fragment.getActivity().overridePendingTransition(
					R.anim.right_slide_in, R.anim.left_slide_out);
		} else {
			fragment.updateVisibility();
			fragment.scrollView.fullScroll(View.FOCUS_UP);
		}
	}
}
