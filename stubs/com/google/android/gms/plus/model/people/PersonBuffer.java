package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' PersonBuffer: the people a load found, until released.
 */
public final class PersonBuffer {

	/** Stand-in for a buffer's row: one person the load found. */
	public static final class Entry {
		private final String id;
		private final String displayName;
		private final boolean verified;

		public Entry(String id, String displayName, boolean verified) {
			this.id = id;
			this.displayName = displayName;
			this.verified = verified;
		}

		/** getId */
		public String n() {
			return id;
		}

		/** getDisplayName */
		public String q() {
			return displayName;
		}

		/** isVerified */
		public boolean t() {
			return verified;
		}
	}

	private final List<Entry> people;

	public PersonBuffer(List<Entry> people) {
		this.people = new ArrayList<Entry>(people);
	}

	/** getCount */
	public int a() {
		return people.size();
	}

	/** get */
	public Entry b(int position) {
		return people.get(position);
	}

	/** release */
	public void b() {
		people.clear();
	}
}
