package unnamed;

import co.selbera.sixdegrees.android.R;

final class UpdateIconRunnable implements Runnable {
	private HomeFragment fragment;

	UpdateIconRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.getApp().isFacebookConnected()) {
			fragment.loginIcon.setImageDrawable(fragment.getResources()
					.getDrawable(R.drawable.facebook_icon));
			fragment.loginIcon.setTag(R.drawable.facebook_icon);
		} else {
			fragment.loginIcon
					.setImageDrawable(fragment.getResources().getDrawable(
							R.drawable.facebook_icon_unactive));
			fragment.loginIcon.setTag(R.drawable.facebook_icon_unactive);
		}
	}
}
