package unnamed;

import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

final class GoogleLoginClickListener2 implements View.OnClickListener {
	HomeFragment fragment;

	GoogleLoginClickListener2(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.refreshLater();
		int googleStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragment
                .getActivity());
		if (googleStatus != ConnectionResult.SUCCESS) {
			fragment.dismissLoading();
			HomeFragment.showPlayServicesDialog(fragment, "Info",
					"To Sign In with Google+ you need to install GooglePlayServices");

		} else {
			Thread t = new Thread(new GoogleLoginRunnable(this));
			t.start();
		}
	}
}
