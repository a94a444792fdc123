package unnamed;

import android.view.View;

final class ToggleFourthOptionListener implements View.OnClickListener {
	private HomeFragment fragment;

	ToggleFourthOptionListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (((Integer) fragment.optionBToggle.getTag()).intValue() == R.drawable.ic_checkbox_marked) {
			fragment.refreshLater();
			fragment.optionBOn = false;
			HomeFragment.saveOptionState(fragment);
		} else {
			fragment.refreshLater();
			fragment.optionBOn = true;
			HomeFragment.saveOptionState(fragment);
		}
	}
}
