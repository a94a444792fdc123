package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.android.SignUpScreen;

/**
 * Takes the user to the signup page after dismissing the loading dialog
 */
final class SignUpRunnable implements Runnable {
	private HomeFragment fragment;
	private final String openId;
	private final String openIdName;
	private final boolean signUpFlag;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 * @param openId
	 *            OpenId
	 * @param openIdName
	 *            OpenIdName
	 * @param signUpFlag
	 *            Boolean value
	 */
	/* package */SignUpRunnable(HomeFragment fragment, String openId,
			String openIdName, boolean signUpFlag) {
		this.fragment = fragment;
		this.openId = openId;
		this.openIdName = openIdName;
		this.signUpFlag = signUpFlag;
	}

	/**
	 * Opens the signup screen
	 */
	public final void run() {
		// The loading dialog is closed before the signup screen opens.
		this.fragment.dismissLoading();
		final Intent intent;
		intent = new Intent(this.fragment.getActivity(), SignUpScreen.class);
		// The OpenId pair is sent only for a non-blank id.
		if (!BaseContacts.isBlank(openId)) {
			intent.putExtra("OpenId", openId);
			intent.putExtra("OpenIdName", openIdName);
		}
		// The flag is put only when false, so the extra, when present, is always false.
		if (!signUpFlag) {
			intent.putExtra("SignUpFlag", signUpFlag);
		}
		this.fragment.startActivity(intent);
	}
}
