/*
 * Built with either an activity or a home fragment, it keeps only one of the two and resolves the
 * activity at click time, taking it from the fragment when one was given.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Get Google PlayService" of the Play services dialogs: closes the dialog and opens Google Play
 * services in the Play Store app, or on the Play web site without it.
 */
public final class PlayServicesInstallListener implements View.OnClickListener {
	private static final String PACKAGE = "com.google.android.gms";
	private Activity activity;
	private HomeFragment fragment;

	public PlayServicesInstallListener(Activity activity) {
		this.activity = activity;
	}

	PlayServicesInstallListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		// The dialog travels as the button's tag; with no tag nothing is dismissed, but the store
		// still opens.
		if (dialog != null) {
			dialog.dismiss();
		}
		Activity host = fragment != null ? fragment.getActivity() : activity;
		try {
			host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
		} catch (ActivityNotFoundException e) {
			// Thrown when no app handles the market scheme; the web address then opens in a
			// browser.
			host.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE)));
		}
	}
}
