/*
 * Runnable that closes an invite request by hiding the picker's progress, showing a short failure
 * toast on a null or non-200 response, and then finishing the picker either way.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.R;

final class InviteUsersFinisher implements Runnable {

	private InviteUsersThread thread;
	private final HttpResponse2 response;
	
	/**
	 * Constructor
	 * @param thread
	 * @param response
	 */
	InviteUsersFinisher(InviteUsersThread thread,HttpResponse2 response) {
		
		this.thread = thread;
		this.response = response;
	}
	
	@Override
	public final void run() {
		thread.picker.hideProgress();
		
		if(response==null || response.statusCode != 200) {
			Toast.makeText(thread.picker, thread.picker.getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT).show();
		}
		
		thread.picker.finish();
		// Called after finish() so the slide animation applies to the picker's exit.
		thread.picker.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
}
