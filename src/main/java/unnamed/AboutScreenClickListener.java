/*
 * Handles clicks on the about screen: each click first vibrates through the screen's vibrator,
 * then calls AboutScreen.openFacebook on the held screen.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AboutScreen;

public final class AboutScreenClickListener implements View.OnClickListener {

	private AboutScreen screen;
	public AboutScreenClickListener(AboutScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		AboutScreen.vibrate(AboutScreen.getVibrator(this.screen));
		AboutScreen.openFacebook(this.screen);
	}

}
