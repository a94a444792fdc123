package unnamed;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener {
	HomeFragment fragment;

	FacebookLoginClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.refreshLater();
		Thread t = new Thread(new FacebookSessionRunnable(this));
		t.start();
	}
}
