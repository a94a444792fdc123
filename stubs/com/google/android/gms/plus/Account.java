package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Account API (Plus.AccountApi): the signed-in account's name.
 */
public final class Account {

	Account() {
	}

	public String getAccountName(GoogleApiClient client) {
		return Plus.serves(client) ? Plus.signedInAccount() : null;
	}

	/** getAccountName */
	public String b(GoogleApiClient client) {
		return getAccountName(client);
	}

	/** clearDefaultAccount: the app forgets the account, so a later connect fails until one is set again. */
	public void a(GoogleApiClient client) {
		if (Plus.serves(client)) {
			Plus.setAccount(null, null, null);
		}
	}
}
