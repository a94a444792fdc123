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
					.getDrawable(R.drawable.fac));
			fragment.loginIcon.setTag(R.drawable.fac);
		} else {
			fragment.loginIcon
					.setImageDrawable(fragment.getResources().getDrawable(
							R.drawable.fa));
			fragment.loginIcon.setTag(R.drawable.fa);
		}
	}
}
