/*
 * Applies a SyncContactsThread reply on the UI thread. A 200 whose body is neither blank nor
 * "false" is parsed as live profile XML, and the vCard for the thread's ids is reloaded into the
 * fragment. Every failure path shows the live_unavailable toast, inverts showLive and redraws.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;

import android.widget.Toast;

final class SyncResultRunnable2 implements Runnable {

	private SyncContactsThread thread;
	private final HttpResponse2 response2;

	SyncResultRunnable2(SyncContactsThread thread, HttpResponse2 response2) {
		this.thread = thread;
		this.response2 = response2;
	}

	@Override
	public final void run() {
		try {
			thread.fragment.hideProgress();
			if (response2 != null) {
				if (response2.statusCode == 200) {
					String response = response2.body;
					if (!isBlank(response) && !response.equalsIgnoreCase("false")) {
						thread.fragment.app.parseLiveProfilesXml(response, null);
						thread.fragment.profileVcard = thread.fragment.app.getLiveVcard(thread.contactIds);

						// Even a parsed reply inverts showLive when no vCard results for these
						// ids, yet no toast is shown in that case.
						if (isBlank(thread.fragment.profileVcard)) {
							thread.fragment.showLive = thread.fragment.showLive ? false : true;
						}

						thread.fragment.refreshContactInfo();

					} else {
						Toast.makeText(thread.fragment.getActivity(), thread.fragment.getResources().getString(R.string.live_unavailable),
								Toast.LENGTH_SHORT).show();
						thread.fragment.showLive = thread.fragment.showLive ? false : true;
						thread.fragment.refreshContactInfo();
					}
				} else {
					Toast.makeText(thread.fragment.getActivity(), thread.fragment.getResources().getString(R.string.live_unavailable), Toast.LENGTH_SHORT)
							.show();
					thread.fragment.showLive = thread.fragment.showLive ? false : true;
					thread.fragment.refreshContactInfo();
				}
			} else {
				Toast.makeText(thread.fragment.getActivity(), thread.fragment.getResources().getString(R.string.live_unavailable), Toast.LENGTH_SHORT)
						.show();
				thread.fragment.showLive = thread.fragment.showLive ? false : true;
				thread.fragment.refreshContactInfo();
			}
		} catch (Exception e) {
			// Any exception is only logged and is not rethrown.
			Logger.error(e.getMessage());
		}
	}
}
