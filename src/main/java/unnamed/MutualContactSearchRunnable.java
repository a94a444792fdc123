package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the count of the mutual-contact search in the invite header and leaves that section
 * collapsed, as SyncResultRunnable3 does for the pending one.
 */
final class MutualContactSearchRunnable implements Runnable
{
	private MutualContactSearchThread searchTask;

	MutualContactSearchRunnable(MutualContactSearchThread searchTask)
	{
		this.searchTask = searchTask;
	}

	@Override
	public final void run()
	{
		ContactsListFragment fragment = this.searchTask.fragment;
		fragment.inviteExpanded = false;
		// A null header (the list is not built yet) skips the view updates.
		if (fragment.inviteHeader != null) {
			TextView status = (TextView) fragment.inviteHeader.findViewById(R.id.txtStatus);
			// A page holds at most 25, so a full one shows "25+".
			status.setText(fragment.inviteItems.isEmpty() ? "0" : fragment.inviteItems.size() + "+");
			status.setVisibility(View.VISIBLE);
			((ProgressBar) fragment.inviteHeader.findViewById(R.id.pbLoading)).setVisibility(View.GONE);
			fragment.toggleInviteContacts(false);
		}
	}
}
