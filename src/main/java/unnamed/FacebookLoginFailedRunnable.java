package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.R;

final class FacebookLoginFailedRunnable implements Runnable {
	private FacebookSessionRunnable task;

	FacebookLoginFailedRunnable(FacebookSessionRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.clickListener.fragment.dismissLoading();
		Toast.makeText(
				task.clickListener.fragment.getActivity(),
                task.clickListener.fragment.getResources().getString(
                        R.string.no_connectivity), Toast.LENGTH_SHORT).show();
	}
}
