package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SuggestFriends;

final class SuggestFriendsClickListener2 implements View.OnClickListener {
	private HomeFragment fragment;

	SuggestFriendsClickListener2(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent suggestFriendList = new Intent(fragment.getActivity(),
				SuggestFriends.class);
		suggestFriendList.putExtra("view_Type", 1);
		fragment.startActivity(suggestFriendList);
		fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
	}
}
