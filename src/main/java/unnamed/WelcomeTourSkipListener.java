/*
 * Closes the welcome tour without opening another screen and returns result code 100 with
 * SHOW_TOUR true, so the caller can tell a skip from a login, which sends false.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.WelcomeTour;

public final class WelcomeTourSkipListener implements View.OnClickListener {
	private WelcomeTour welcomeTour;
	
	public WelcomeTourSkipListener(WelcomeTour welcomeTour) {
		this.welcomeTour = welcomeTour;
	}
	
	@Override
	public final void onClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SHOW_TOUR", true);
        welcomeTour.setResult(100, returnIntent);
        welcomeTour.finish();
        welcomeTour.overridePendingTransition(R.anim.act_bottom_in,R.anim.act_top_out);
	}
}
