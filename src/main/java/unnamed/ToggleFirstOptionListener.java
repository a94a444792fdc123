package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.R;

final class ToggleFirstOptionListener implements View.OnClickListener {
	private HomeFragment fragment;

	ToggleFirstOptionListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (!fragment.getUserSession().isProfileNotifyEnabled()) {
			fragment.getUserSession().setNotificationsEnabled(true);
			fragment.getApp().saveProfileNotify();
			fragment.toggleImageTwo.setImageResource(R.drawable.toggle_active);

		}

		else {
			fragment.getUserSession().setNotificationsEnabled(false);
			fragment.getApp().saveProfileNotify();
			fragment.toggleImageTwo.setImageResource(R.drawable.toggle_inactive);
		}
	}
}
