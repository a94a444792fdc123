package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Plus: the Google+ API and scope a client asks for, its people
 * and account calls, and the Google account signed in on this device. That account, its own profile
 * and the people it can see are set only by a test or the start run through {@link #setAccount}.
 */
public final class Plus {
	/** API */
	public static final String a = "plus";
	/** SCOPE_PLUS_LOGIN */
	public static final String b = "https://www.googleapis.com/auth/plus.login";
	/** PeopleApi */
	public static final People c = new People();
	/** AccountApi */
	public static final Account d = new Account();
	public static final People PeopleApi = c;
	public static final Account AccountApi = d;

	private static String accountName;
	private static Person currentPerson;
	private static List<PersonBuffer.Entry> visiblePeople = new ArrayList<PersonBuffer.Entry>();

	/**
	 * Signs a Google account in on this device (null signs out): its e-mail, its own profile and the
	 * people in its circles.
	 */
	public static synchronized void setAccount(String name, Person me, List<PersonBuffer.Entry> visible) {
		accountName = name;
		currentPerson = me;
		visiblePeople = visible != null ? new ArrayList<PersonBuffer.Entry>(visible) : new ArrayList<PersonBuffer.Entry>();
	}

	public static synchronized String signedInAccount() {
		return accountName;
	}

	static synchronized Person currentPerson() {
		return currentPerson;
	}

	static synchronized List<PersonBuffer.Entry> visiblePeople() {
		return new ArrayList<PersonBuffer.Entry>(visiblePeople);
	}

	/** Whether the client may answer Plus calls: connected and built with the Plus API. */
	static boolean serves(GoogleApiClient client) {
		// A Plus call is served only if the client was built with the string in a.
		return client.isConnected() && client.hasApi(a);
	}
}
