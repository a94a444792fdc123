/*
 * Stores the selected spinner position on GroupSettings as a string privacy index, so position 2
 * is stored as "2"; clearing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import co.selbera.sixdegrees.android.GroupSettings;

public final class GroupSettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private GroupSettings settings;
	public GroupSettingsItemSelectedListener(GroupSettings settings) {
		this.settings = settings;
	}
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    // An item was selected.
		GroupSettings.setPrivacyIndex(this.settings, String.valueOf(pos));
	}

	public void onNothingSelected(AdapterView<?> parent) {}
}
