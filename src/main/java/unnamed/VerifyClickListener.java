package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;
import co.selbera.sixdegrees.android.R;

final class VerifyClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	VerifyClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getUserSession().isVerified()) {
			fragment.app.trackEvent("INVITE", "Verify_Click", "Verify");
			Intent inviteLauncher = new Intent(fragment.getActivity(),
					InviteOrVerify.class);
			inviteLauncher.putExtra("view_Type", 3);
			inviteLauncher.putExtra("SKIP_ENABLED", false);
			fragment.startActivity(inviteLauncher);
			fragment.getActivity().overridePendingTransition(
					R.anim.right_slide_in, R.anim.left_slide_out);
		} else {
			fragment.updateVisibility();
			fragment.scrollView.fullScroll(View.FOCUS_UP);
		}
	}
}
