/*
 * Vibrates and opens the tour screen from the about screen with a fade transition when the bound
 * view is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AboutScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.TourScreen;

public final class AboutTourClickListener implements View.OnClickListener {
    private AboutScreen screen;

    public AboutTourClickListener(AboutScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View v) {
        // Gives click feedback first, using the vibrator fetched from this screen.
        AboutScreen.vibrate(AboutScreen.getVibrator(this.screen));
        Intent tourIntent = new Intent(this.screen, TourScreen.class);
        // 131072 is 0x20000, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so a tour activity already in
        // the task is brought forward instead of a second one being stacked.
        tourIntent.addFlags(131072);
        this.screen.startActivity(tourIntent);
        this.screen.overridePendingTransition(R.anim.fade_in1, R.anim.fade_out1);
    }
}
