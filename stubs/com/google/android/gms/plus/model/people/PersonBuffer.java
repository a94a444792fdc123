package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' PersonBuffer: the people a load found, until released.
 */
public final class PersonBuffer {
	private final List<Person> people;

	public PersonBuffer(List<Person> people) {
		this.people = new ArrayList<Person>(people);
	}

	/** getCount */
	public int a() {
		return people.size();
	}

	/** get */
	public Person b(int position) {
		return people.get(position);
	}

	/** release */
	public void b() {
		people.clear();
	}
}
