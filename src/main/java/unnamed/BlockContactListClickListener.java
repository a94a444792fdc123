package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.BlockContactList;
import co.selbera.sixdegrees.android.R;

final class BlockContactListClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	BlockContactListClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent blockContactList = new Intent(fragment.getActivity(),
				BlockContactList.class);
		fragment.startActivity(blockContactList);
		fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
	}
}
