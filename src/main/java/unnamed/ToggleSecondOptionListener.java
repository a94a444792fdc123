package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.R;

final class ToggleSecondOptionListener implements View.OnClickListener {
	private HomeFragment fragment;

	ToggleSecondOptionListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (!fragment.getUserSession().isSoundAlertsEnabled()) {
			fragment.getUserSession().setLocationEnabled(true);
			fragment.getApp().saveSoundAlerts();
			fragment.toggleImageThree.setImageResource(R.drawable.toggle_active);

		}

		else {
			fragment.getUserSession().setLocationEnabled(false);
			fragment.getApp().saveSoundAlerts();
			fragment.toggleImageThree
					.setImageResource(R.drawable.toggle_inactive);
		}
	}
}
