/*
 * The constructor builds the rows and the AlertDialog without showing it; the caller shows dialog,
 * and clearSelection dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Chooser of the channels a contact update can be shared on: one row per channel that has a
 * listener (SMS, e-mail, other, Facebook, Google+). Each row carries this dialog as its tag, so
 * the picked channel's listener closes it through clearSelection.
 */
public final class ShareOptionsDialog implements ListItemTag {
	/**
	 * Weak, so get() may return null once the activity has gone.
	 */
	public final WeakReference<Activity> activityRef;
	public final Dialog dialog;

	public ShareOptionsDialog(Activity activity, View.OnClickListener smsListener,
			View.OnClickListener emailListener, View.OnClickListener otherListener,
			View.OnClickListener facebookListener, View.OnClickListener googlePlusListener) {
		activityRef = new WeakReference<Activity>(activity);
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		String[] labels = {"SMS", "Email", "Other", "Facebook", "Google+"};
		// Parallel to labels by index; a null listener drops its row, so passing null for Facebook
		// and Google+ leaves three rows.
		View.OnClickListener[] listeners = {smsListener, emailListener, otherListener,
				facebookListener, googlePlusListener};
		// 16 dp converted to pixels for this screen, e.g. 32 at density 2.0, and used on all four
		// sides.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				activity.getResources().getDisplayMetrics());
		for (int i = 0; i < labels.length; i++) {
			if (listeners[i] != null) {
				TextView row = new TextView(activity);
				row.setText(labels[i]);
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				row.setPadding(padding, padding, padding, padding);
				// The row's tag is this object, which a listener can cast to ListItemTag to close
				// the chooser.
				row.setTag(this);
				row.setOnClickListener(listeners[i]);
				rows.addView(row);
			}
		}
		dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.share_butt))
				.setView(rows).create();
	}

	@Override
	public void clearSelection() {
		dialog.dismiss();
	}
}
