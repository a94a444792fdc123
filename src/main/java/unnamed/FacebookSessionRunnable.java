package unnamed;

import co.selbera.sixdegrees.android.R;

import com.facebook.Session;

final class FacebookSessionRunnable implements Runnable {
	final FacebookLoginClickListener clickListener;

	FacebookSessionRunnable(FacebookLoginClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		if (clickListener.fragment.getApp().isNetworkAvailable()) {
			Session session = Session.getActiveSession();
			if (clickListener.fragment.loginIcon.getTag().equals(
					R.drawable.fac)) {
				if (session != null && session.isOpened()) {
					session.close();
				}
				clickListener.fragment.getApp().setFacebookConnected(false);
				clickListener.fragment.getApp().saveFacebookConnect();
				clickListener.fragment.refreshOnUiThread();
				clickListener.fragment.getActivity().runOnUiThread(
						new FacebookLoginDoneRunnable(this));
			} else {
				if (session != null && !session.isOpened() && !session.isClosed()) {
					session.openForRead(new Session.OpenRequest(
							clickListener.fragment.getActivity())
							.setCallback(clickListener.fragment.sessionCallback)
							.setPermissions(clickListener.fragment.getApp()
									.getScopes()));
				} else if (session != null && session.isOpened()) {

					clickListener.fragment.getApp().setFacebookConnected(true);
					clickListener.fragment.getApp().saveFacebookConnect();
					clickListener.fragment.refreshOnUiThread();
					clickListener.fragment.app.notifyContactsChanged2();
				} else {
					Session.openActiveSession(
							clickListener.fragment.getActivity(),
							 true,
							clickListener.fragment.sessionCallback);
				}
			}
		} else {
			clickListener.fragment.getActivity().runOnUiThread(
					new FacebookLoginFailedRunnable(this));
		}
	}
}
