package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.R;

final class ToggleThirdOptionListener implements View.OnClickListener {
	private HomeFragment fragment;

	ToggleThirdOptionListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (((Integer) fragment.optionAToggle.getTag())
				.intValue() == R.drawable.ic_checkbox_marked) {
			fragment.refreshLater();
			fragment.optionAOn = false;
			HomeFragment.saveOptionState(fragment);

		}

		else {
			fragment.refreshLater();
			fragment.optionAOn = true;
			HomeFragment.saveOptionState(fragment);
		}
	}
}
