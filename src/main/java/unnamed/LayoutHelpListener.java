/*
 * Runs on every global layout pass of the main activity. It first sets the toolbar's visibility
 * from whether a pending name is set, then may open the HomeScreen HelpAlert. Help opens only when
 * MainActivity is the top activity, the third pager page is shown, setup is complete, the toolbar
 * is visible and the activity is not finishing. The first-run and tour branches clear their flag
 * before launching, so later passes do not take them again.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewTreeObserver;

import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.utils.HelpAlert;

public final class LayoutHelpListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private MainActivity activity;

	public LayoutHelpListener(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void onGlobalLayout() {
		// The toolbar shows only while the pending name is blank, and the visibility check below
		// depends on this.
		if (StringUtils.isBlank(MainActivity.getPendingName(this.activity)))
			MainActivity.setToolbarVisible(this.activity, true);
		else
			MainActivity.setToolbarVisible(this.activity, false);
		if (!MainActivity.getApp(this.activity).getTopActivityClassName().contains("MainActivity")) return;
		if (!(this.activity.viewPager.getCurrentItem() == 2)) return;
		if (!(MainActivity.getUserSettings(this.activity).isSetupComplete())) return;
		if (!(MainActivity.isToolbarVisible(this.activity))) return;
		if (this.activity.isFinishing()) return;
		// First-run help wins over a pending tour, which wins over stored help paths.
		// REORDER_TO_FRONT brings an existing HelpAlert forward instead of stacking a new one.
		if (MainActivity.getUserSettings(this.activity).isFirstRun()
				&& MainActivity.getApp(this.activity).showFirstRunHelp) {
			MainActivity.getApp(this.activity).showFirstRunHelp = false;
			MainActivity.loadCurrentPerson(this.activity);
			final Intent helpIntent = new Intent(this.activity, HelpAlert.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			helpIntent.putExtra("SCREEN_NAME", "HomeScreen");
			this.activity.startActivity(helpIntent);
		} else if (MainActivity.isPendingTour(this.activity)) {
			MainActivity.setPendingTour(this.activity, false);
			MainActivity.addHomeTips(this.activity);
			final Intent helpIntent = new Intent(this.activity, HelpAlert.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			helpIntent.putExtra("SCREEN_NAME", "HomeScreen");
			this.activity.startActivity(helpIntent);
		} else {
			// Help opens only when paths are stored under "HomeScreen". No flag is cleared here,
			// so every later pass that meets the conditions above starts HelpAlert again.
			final boolean needsHelp = !MainActivity.getApp(this.activity)
					.getPaths().isEmpty()
					&& MainActivity.getApp(this.activity).getPaths()
							.containsKey("HomeScreen");

			if (needsHelp) {
				final Intent helpIntent = new Intent(this.activity, HelpAlert.class);
				helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				helpIntent.putExtra("SCREEN_NAME", "HomeScreen");
				this.activity.startActivity(helpIntent);
			}
		}
	}
}
