/*
 * Runs on the UI thread after AccountLogoutTask has cleared everything: it dismisses the loading
 * dialog, finishes the screen and sets its closing animation.
 */
package unnamed;

import co.selbera.sixdegrees.android.R;

final class LogoutFinishTask implements Runnable {

	private AccountLogoutTask task;
	
	LogoutFinishTask(AccountLogoutTask in) {
		this.task = in;
	}

	@Override
	public final void run() {
		this.task.screen.dismissLoadingDialog();
		this.task.screen.finish();
		// Placed after finish() so this transition applies to the screen's exit.
		this.task.screen.overridePendingTransition(R.anim.activity_open_translate_right, R.anim.activity_close_scale);
	}

}
