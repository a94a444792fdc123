/*
 * Closes the HelpAlert screen by calling its finish method when the view is clicked.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.utils.HelpAlert;

public final class FinishClickListener implements View.OnClickListener {
	private HelpAlert help;
	public FinishClickListener(HelpAlert help) {
		this.help = help;
	}
	public void onClick(View v) {
		help.finish();
	}
}
