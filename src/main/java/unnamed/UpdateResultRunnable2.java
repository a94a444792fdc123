/*
 * Applies the server reply from GroupUpdateThread on the UI thread. If the parsed reply contains
 * "true", the app's stored group is updated. A blank reply, or any other text, shows the server
 * down toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

/**
 * Handles the server reply on the UI thread. Progress closes first, and returnToGroupList runs in
 * every case.
 */
final class UpdateResultRunnable2 implements Runnable {
	private GroupUpdateThread thread;
	private final String result;
	UpdateResultRunnable2(GroupUpdateThread thread, String result) {
		this.thread = thread;
		this.result = result;
	}
	@Override
	public void run() {
		thread.settings.dismissProgress();
		if (!BaseContacts.isBlank(result))
			if (GroupSettings.parseResponse(thread.settings, result).contains("true")) {
				GroupSettings.getApp(thread.settings).updateGroup(GroupSettings.getGroup(thread.settings));
				
			} else {
				Toast.makeText(thread.settings,thread.settings.getResources().getString(R.string.server_down_prompt),
						Toast.LENGTH_SHORT).show();
			}
		else
			Toast.makeText(thread.settings,thread.settings.getResources().getString(R.string.server_down_prompt),
					Toast.LENGTH_SHORT).show();
		GroupSettings.returnToGroupList(thread.settings);
	}

}
