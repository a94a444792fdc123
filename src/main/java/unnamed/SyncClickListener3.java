package unnamed;

import android.view.View;

final class SyncClickListener3 implements View.OnClickListener {
	private HomeFragment fragment;

	SyncClickListener3(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (!fragment.getUserSession().isProfileShared()) {
			fragment.refreshLater();
			(new ShareUserProfileThread(fragment, true)).start();
		} else {
			fragment.refreshLater();
			(new ShareUserProfileThread(fragment, false)).start();
		}
	}
}
