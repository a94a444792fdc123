package unnamed;

/**
 * Shows a loading dialog, replacing one that is already showing
 */
final class ProgressDialogRunnable implements Runnable {

	/* package */HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            HomeFragment instance
	 */
	/* package */ProgressDialogRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called when progress dialog has to be shown
	 */
	public final void run() {
		// An open dialog is dismissed first, so only one loading dialog is ever referenced.
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing())
			fragment.loadingDialog.dismiss();

		// Title and message are empty strings.
		fragment.loadingDialog = LoadingDialog.show(fragment.getActivity(), "",
				"");
	}

}
