/*
 * Opens HelpAlert for the "HomeScreen" help entries. HomeScreenHelpSetup posts it to the UI thread
 * after storing those entries.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.utils.HelpAlert;

final class HomeHelpLauncher implements Runnable {

	private HomeScreenHelpSetup setup;

	HomeHelpLauncher(HomeScreenHelpSetup homeScreenHelpSetup) {
		this.setup = homeScreenHelpSetup;
	}

	@Override
	public final void run() {
		final Intent helpIntent = new Intent(this.setup.activity, HelpAlert.class);
		helpIntent.putExtra("SCREEN_NAME", "HomeScreen");
		this.setup.activity.startActivity(helpIntent);
	}
}
