/*
 * Runs on the UI thread once BlockUsersThread has posted it, turning that thread's HTTP response
 * into a toast and then closing the picker. Only status 200 counts as success. A non-200 status
 * and a null response, which the thread leaves after an exception, show the same failure message.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.R;

final class BlockUsersFinisher implements Runnable {

	private BlockUsersThread thread;
	private final HttpResponse2 response;
	
	/**
	 * Constructor
	 * @param thread
	 * @param response
	 */
	BlockUsersFinisher(BlockUsersThread thread,HttpResponse2 response) {
		
		this.thread = thread;
		this.response = response;
	}
	
	@Override
	public final void run() {
		thread.picker.hideProgress();
		
		if(response!=null) {
			
			if(response.statusCode == 200) {
				Toast.makeText(thread.picker, thread.picker.getResources().getString(R.string.msg_users_blocked), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(thread.picker, thread.picker.getResources().getString(R.string.error_blocked_users_failed), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(thread.picker, thread.picker.getResources().getString(R.string.error_blocked_users_failed), Toast.LENGTH_SHORT).show();
		}
		
		// The picker closes whatever the outcome. The transition override must follow finish so
		// that it applies to this exit.
		thread.picker.finish();
		thread.picker.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
}
