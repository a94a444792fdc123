/*
 * Combines two prompt checks with an invite header update for the fragment of a
 * MutualContactSearchThread. It keeps prompt counters in the SharedPreferences files "apprater"
 * and "fblike", each counting runs and recording the first run time. A ThreeButtonDialog appears
 * once a file's run count and elapsed time reach its thresholds, unless that file's dontshowagain
 * flag is set. Each dialog's button listeners receive that file's editor. Finally it writes the
 * invite header status from fragment.inviteItems.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selbera.sixdegrees.R;

final class ReviewPromptRunnable implements Runnable
{
	private MutualContactSearchThread holder;
	ReviewPromptRunnable(MutualContactSearchThread holder)
	{
		this.holder = holder;
	}
	
	@Override
	public final void run()
	{
		ThreeButtonDialog dialog;
		
		final Activity context = this.holder.fragment.getActivity();
		
		final SharedPreferences prefs = context
		                                      .getSharedPreferences("apprater", 0);
		// With dontshowagain set, the counter and the dialog are skipped entirely.
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			
			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			// The count rises before the threshold test, so the second run is the first eligible
			// one.
			editor.putLong("launch_count", launch_count);
			
			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// 0 means no first-run time is stored yet, so this run becomes it.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= 2) {
				// 86,400,000 ms is 24 hours. With the first run at time T, the dialog appears on
				// run 2 or later at or after T + 24 h.
				if (System.currentTimeMillis() >= date_firstLaunch +
				        86400000L) {					
					RateAppClickListener rateListener = new RateAppClickListener(context, editor);
					FirstLaunchClickListener dismissListener = new FirstLaunchClickListener(editor);
					PrefDismissListener prefListener = new PrefDismissListener(editor);	
					dialog = new ThreeButtonDialog(context, "Rate " + context.getResources().getString(R.string.app_name), "If you enjoy using " + context.getResources().getString(R.string.app_name) + ", would you mind taking a moment to rate it? Thanks for your support!", context.getResources().getString(R.string.btn_rate_it), rateListener, context.getResources().getString(R.string.btn_rmind), dismissListener, context.getResources().getString(R.string.btn_nothanks), prefListener);
					// The dialog is also kept in the static ImageCache.instance.
					ImageCache.instance = dialog;
					dialog.show();
				}
			}
			// Commits the counter and first-run time whether or not the dialog appeared.
			editor.commit();
		}
		
		final Activity context2 = this.holder.fragment.getActivity();
		
		final SharedPreferences prefs2 = context2
		                                      .getSharedPreferences("fblike", 0);
		if (!prefs2.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs2.edit();
			
			// Increment launch counter
			long launch_count = prefs2.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			
			// Get date of first launch
			Long date_firstLaunch = prefs2.getLong("date_firstlaunch", 0);
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= 7) {
				// 172,800,000 ms is 48 hours, combined here with at least 7 runs.
				if (System.currentTimeMillis() >= date_firstLaunch +
				        172800000L) {					
					FacebookClickListener fbListener = new FacebookClickListener(context2, editor);
					FirstLaunchDismissListener dismissListener = new FirstLaunchDismissListener(editor);
					DontShowAgainListener prefListener = new DontShowAgainListener(editor);	

					// This dialog is kept in the static BaseContacts.sharedStore before it is
					// shown.
					BaseContacts.sharedStore = new ThreeButtonDialog(context2, "Like " + context2.getResources().getString(R.string.app_name), "If you enjoy using " + context2.getResources().getString(R.string.app_name) + ", would you mind taking a moment to like it? Thanks for your support!", context2.getResources().getString(R.string.btn_likenow), fbListener, context2.getResources().getString(R.string.btn_rmind), dismissListener, context2.getResources().getString(R.string.btn_nothanks), prefListener);
					BaseContacts.sharedStore.show();
				}
			}
			editor.commit();
		}
		
			// inviteExpanded is cleared either way. An empty list shows "0"; otherwise the header
			// shows the count plus "+", so 25 items show "25+".
			if (this.holder.fragment.inviteItems.isEmpty()) {
			this.holder.fragment.inviteExpanded = false;
			
			((TextView) this.holder.fragment.inviteHeader.findViewById(R.id.txtStatus))
					.setText("0");
			this.holder.fragment.toggleInviteContacts(false);
			((TextView) this.holder.fragment.inviteHeader.findViewById(R.id.txtStatus))
					.setVisibility(View.VISIBLE);
			((ProgressBar) this.holder.fragment.inviteHeader.findViewById(R.id.pbLoading))
					.setVisibility(View.GONE);
		} else {
			this.holder.fragment.inviteExpanded = false;
			
			if (this.holder.fragment.inviteHeader != null) {
				((TextView) this.holder.fragment.inviteHeader.findViewById(R.id.txtStatus))
						.setVisibility(View.VISIBLE);
				((ProgressBar) this.holder.fragment.inviteHeader.findViewById(R.id.pbLoading))
						.setVisibility(View.GONE);
				this.holder.fragment.toggleInviteContacts(false);
				String text = String.valueOf(this.holder.fragment.inviteItems.size()) + "+";
				((TextView) this.holder.fragment.inviteHeader.findViewById(R.id.txtStatus))
						.setText(text);
			}
		}
	}
}
