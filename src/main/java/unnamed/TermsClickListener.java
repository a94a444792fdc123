package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AboutScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TermsOrPrivacy;

public final class TermsClickListener implements View.OnClickListener {

	private AboutScreen screen;

	public TermsClickListener(final AboutScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		screen.vibrate(AboutScreen.getVibrator(screen));
		Intent teremsIntent = new Intent(screen, TermsOrPrivacy.class);
		teremsIntent.putExtra("VIEW_TYPE", "TERMS");
		screen.startActivity(teremsIntent);
		screen.overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
	}

}
