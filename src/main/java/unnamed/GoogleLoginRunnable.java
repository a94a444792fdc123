package unnamed;

final class GoogleLoginRunnable implements Runnable {
	final GoogleLoginClickListener2 listener;

	GoogleLoginRunnable(GoogleLoginClickListener2 listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.fragment.getApp().isNetworkAvailable()) {
			if (listener.fragment.shareIcon.getTag().equals(
					R.drawable.fa)) {
				listener.fragment.getApp().notifyChatsUpdated();
			} else {
				listener.fragment.getApp().notifyHandlersRefresh();
			}
		} else {
			listener.fragment.getActivity().runOnUiThread(
					new GoogleLoginFailedRunnable(this));
		}
	}
}
