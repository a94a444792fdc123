package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TrustContactList;

final class TrustContactListClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	TrustContactListClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent trustContactList = new Intent(fragment.getActivity(),
				TrustContactList.class);
		fragment.startActivity(trustContactList);
		fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
	}
}
