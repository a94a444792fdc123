/*
 * Posted by SessionStatusCallback4 on a session error. It dismisses the loading view and shows a
 * short toast with the login error string.
 */
package unnamed;

import android.widget.Toast;

final class ShowLoginErrorRunnable implements Runnable {
	private SessionStatusCallback4 parent;
	ShowLoginErrorRunnable(SessionStatusCallback4 loginViewFragment) {
		this.parent = loginViewFragment;
	}
	
	@Override
	public final void run() {
		parent.fragment.dismissLoading();
		Toast.makeText(parent.fragment.getActivity(), parent.fragment.getResources().getString(R.string.facebook_login_error), Toast.LENGTH_SHORT).show();
	}
}
