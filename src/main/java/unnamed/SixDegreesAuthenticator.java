package unnamed;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import co.selbera.sixdegrees.android.WelcomeScreen;

/**
 * Authenticator for the get6degrees.com account type. Only addAccount does any work; every other
 * operation returns null.
 */
public final class SixDegreesAuthenticator extends AbstractAccountAuthenticator {
	/**
	 * Debug log tag
	 */
	private static final String TAG = "6degrees-Authenticator";
	
	private final Context context;
	
	/**
	 * Constructor
	 */
	public SixDegreesAuthenticator(Context context) {
		super(context);
		this.context = context;
	}
	
	/*
	 * Called when the user wants to add an account of the 6degrees type.
	 * Only a single account is allowed; otherwise the user is told so.
	 */
	@Override
	public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
		 
		Bundle result = null;
	
		Log.v(TAG, "addAccount()");
		
		// With no account yet, the returned KEY_INTENT opens WelcomeScreen and carries the
		// response, so the sign-in flow can complete the request. Otherwise the result stays null
		// and no screen is launched.
		if(BaseContacts.isBlank(AccountUtils.getAccountName(context))) {
			Intent i = new Intent(context, WelcomeScreen.class);
			i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			result = new Bundle();
			result.putParcelable(AccountManager.KEY_INTENT, i);
		}
		else {
			// The toast is the only feedback in this branch; the caller receives a null bundle.
			// addAccount runs on a binder thread, which has no looper to show a toast from.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Only One 6degrees account can be added", Toast.LENGTH_LONG).show());
		}

		return result;
	}
	
	@Override
	public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	
	@Override
	public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {

		return null;
	}
	
	
	/* 
	 * No features are reported by this authenticator.
	 */
	@Override
	public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		return null;
	}
	
	@Override
	public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return null;
	}

	
	@Override
	public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

		return null;
	}
	
	@Override
	public final String getAuthTokenLabel(String authTokenType) {

		return null;
	}
}
