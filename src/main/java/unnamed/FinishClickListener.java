package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.HomeHelp;

public final class FinishClickListener implements View.OnClickListener {
	private HomeHelp help;
	public FinishClickListener(HomeHelp help) {
		this.help = help;
	}
	/**
	 * Closes the help screen.
	 */
	public void onClick(View v) {
		help.finish();
	}
}
