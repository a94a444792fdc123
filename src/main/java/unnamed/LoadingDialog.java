/*
 * Every factory goes through open, which builds the dialog, adds the texts and shows it at once,
 * so callers get back a visible dialog to dismiss later. The boolean factories show the spinner
 * alone, and every factory that takes a title and message gives a dialog that is never cancelable.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress spinner shown while the screens wait for the server or the database. The static
 * factories build and show one, like ProgressDialog.show: a title and message are shown when not
 * empty, and the boolean forms say whether Back may cancel it.
 */
public class LoadingDialog extends Dialog {

	private final LinearLayout content;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, since window features cannot be requested once content
		// is set; it removes the title bar so only the spinner and texts appear.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(new ProgressBar(context));
		setContentView(content);
	}

	private static LoadingDialog open(Context context, CharSequence title, CharSequence message,
			boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		// Title first, then message, each as a white line under the spinner; null or empty texts
		// add nothing, so a null title with "Saving" gives the spinner plus one line.
		for (CharSequence text : new CharSequence[] {title, message}) {
			if (!TextUtils.isEmpty(text)) {
				TextView view = new TextView(context);
				view.setText(text);
				view.setTextColor(Color.WHITE);
				dialog.content.addView(view);
			}
		}
		// Overrides the non-cancelable default set in the constructor.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static LoadingDialog show(Context context, CharSequence title, CharSequence message) {
		return open(context, title, message, false);
	}

	public static LoadingDialog show(Context context, boolean cancelable) {
		return open(context, null, null, cancelable);
	}

	public static LoadingDialog create(Context context, CharSequence title, CharSequence message) {
		return open(context, title, message, false);
	}

	public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message) {
		return open(context, title, message, false);
	}

	public static LoadingDialog showDialog(Context context, CharSequence title, CharSequence message) {
		return open(context, title, message, false);
	}

	public static LoadingDialog showDialog(Context context, boolean cancelable) {
		return open(context, null, null, cancelable);
	}
}
