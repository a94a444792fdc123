package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.R;

final class GoogleLoginFailedRunnable implements Runnable {
	private GoogleLoginRunnable task;

	GoogleLoginFailedRunnable(GoogleLoginRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.fragment.dismissLoading();
		Toast.makeText(
				task.listener.fragment.getActivity(),
                task.listener.fragment.getResources().getString(
                        R.string.no_connectivity), Toast.LENGTH_SHORT).show();
	}
}
