package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services' Person: a Google+ profile, as a test or the start run gives it
 * to {@link com.google.android.gms.plus.Plus#setAccount}.
 */
public final class Person {

	/** Stand-in for Person.Name. */
	public static final class Name {
		private final String familyName;
		private final String givenName;

		public Name(String familyName, String givenName) {
			this.familyName = familyName;
			this.givenName = givenName;
		}

		/** getFamilyName */
		public String f() {
			return familyName;
		}

		/** getGivenName */
		public String i() {
			return givenName;
		}
	}

	/** Stand-in for Person.Cover. */
	public static final class Cover {
		private final String url;

		public Cover(String url) {
			this.url = url;
		}

		/** the cover photo's URL */
		public String f() {
			return url;
		}
	}

	public static final int GENDER_NONE = -1;

	private final String id;
	private final String imageUrl;
	private final Name name;
	private final int gender;
	private final Cover cover;

	/**
	 * @param id the person's id (the app keys the visible people by it as an e-mail)
	 * @param gender 0 male, 1 female, 2 other, {@link #GENDER_NONE} when not shared
	 * @param coverUrl null when the person has no cover photo
	 */
	public Person(String id, String imageUrl, String familyName, String givenName, int gender, String coverUrl) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.name = new Name(familyName, givenName);
		this.gender = gender;
		this.cover = coverUrl != null ? new Cover(coverUrl) : null;
	}

	/** getId */
	public String n() {
		return id;
	}

	/** getGender */
	public int o() {
		return gender;
	}

	/** hasGender */
	public boolean p() {
		return gender != GENDER_NONE;
	}

	/** getImage's URL */
	public String q() {
		return imageUrl;
	}

	/** getCover */
	public Cover r() {
		return cover;
	}

	/** hasCover */
	public boolean t() {
		return cover != null;
	}

	/** getName */
	public Name w() {
		return name;
	}
}
