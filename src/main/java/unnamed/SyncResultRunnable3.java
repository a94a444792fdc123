/*
 * Updates the pending header from the fragment's pendingItems after a NetworkContactSyncThread
 * finishes. It hides the spinner, shows the status text, calls togglePendingItems(false) and
 * clears pendingExpanded.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selbera.sixdegrees.R;

final class SyncResultRunnable3 implements Runnable
{
	private NetworkContactSyncThread syncTask;
	SyncResultRunnable3(NetworkContactSyncThread syncTask)
	{
		this.syncTask = syncTask;
	}
	
	@Override
	public final void run()
	{
		// An empty list shows "0"; the non-empty branch first checks that pendingHeader exists.
		if (this.syncTask.fragment.pendingItems.isEmpty()) {
			this.syncTask.fragment.pendingExpanded = false;
			
			((TextView) this.syncTask.fragment.pendingHeader
					.findViewById(R.id.txtStatus)).setText("0");
			((TextView) this.syncTask.fragment.pendingHeader
					.findViewById(R.id.txtStatus)).setVisibility(View.VISIBLE);
			((ProgressBar) this.syncTask.fragment.pendingHeader
					.findViewById(R.id.pbLoading)).setVisibility(View.GONE);
			this.syncTask.fragment.togglePendingItems(false);
		}

		else {
			this.syncTask.fragment.pendingExpanded = false;
			
			if (this.syncTask.fragment.pendingHeader != null) {
				((TextView) this.syncTask.fragment.pendingHeader
						.findViewById(R.id.txtStatus))
						.setVisibility(View.VISIBLE);
				((ProgressBar) this.syncTask.fragment.pendingHeader
						.findViewById(R.id.pbLoading)).setVisibility(View.GONE);
				this.syncTask.fragment.togglePendingItems(false);

				// The count gets a "+" suffix, so 25 items, the request's limit, show "25+".
				String text = String
						.valueOf(this.syncTask.fragment.pendingItems.size()) + "+";
				((TextView) this.syncTask.fragment.pendingHeader
						.findViewById(R.id.txtStatus)).setText(text);
			}
		}
	}
}
