/*
 * Click handler that vibrates through the About screen's vibrator, then opens TermsOrPrivacy in
 * its privacy mode with a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AboutScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TermsOrPrivacy;

/**
 * "Legal" link of the About screen: shows the privacy policy.
 */
public final class AboutButtonListener3 implements View.OnClickListener {
	private AboutScreen screen;

	public AboutButtonListener3(AboutScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		AboutScreen.vibrate(AboutScreen.getVibrator(screen));
		Intent intent = new Intent(screen, TermsOrPrivacy.class);
		// The key and value must match the strings that TermsOrPrivacy reads.
		intent.putExtra("VIEW_TYPE", "PRIVACY");
		screen.startActivity(intent);
		// This has to come right after startActivity to apply to this launch: the new screen
		// slides in from the right while this one slides out to the left.
		screen.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}
}
