package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' People API (Plus.PeopleApi): the signed-in user's profile and
 * the people the account can see, as {@link Plus#setAccount} gave them.
 */
public final class People {

	/** Stand-in for People.LoadPeopleResult: the status of a people load and the people it found. */
	public static final class LoadPeopleResult implements Result {
		private final Status status;
		private final PersonBuffer people;

		LoadPeopleResult(Status status, PersonBuffer people) {
			this.status = status;
			this.people = people;
		}

		@Override
		public Status a() {
			return status;
		}

		/** getPersonBuffer */
		public PersonBuffer j_() {
			return people;
		}
	}

	People() {
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return Plus.serves(client) ? Plus.currentPerson() : null;
	}

	/** getCurrentPerson */
	public Person a(GoogleApiClient client) {
		return getCurrentPerson(client);
	}

	/** loadVisible: the people in the account's circles, all on the first page (pageToken null). */
	public PendingResult a(GoogleApiClient client, String pageToken) {
		if (!Plus.serves(client)) {
			return new PendingResult(new LoadPeopleResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), new PersonBuffer(new ArrayList<PersonBuffer.Entry>())));
		}
		// The page token is ignored and every visible person comes back in one result; the service
		// pages through them.
		return new PendingResult(new LoadPeopleResult(new Status(ConnectionResult.SUCCESS), new PersonBuffer(Plus.visiblePeople())));
	}
}
