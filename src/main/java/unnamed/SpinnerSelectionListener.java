/*
 * Stores the spinner's selected position on the settings activity as a string privacy value; for
 * example, position 2 becomes "2".
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import co.selbera.sixdegrees.android.CreateGroupSettings;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	private CreateGroupSettings settings;
	
	public SpinnerSelectionListener(CreateGroupSettings s) {
		settings = s;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		CreateGroupSettings.setPrivacyValue(settings, String.valueOf(position));
	}

	/**
	 * When nothing is selected, the last stored privacy value stays unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
