package com.google.ads.mediation;

import com.google.ads.AdRequest.Gender;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the old ads SDK's MediationAdRequest: the targeting a mediated ad request carries.
 */
public final class MediationAdRequest {
	private final Date birthday;
	private final Gender gender;
	private final Set<String> keywords;
	private final boolean testing;

	/**
	 * This stub holds only these four values; the SDK's MediationAdRequest also gives the user's
	 * age and location.
	 */
	public MediationAdRequest(Date birthday, Gender gender, Set<String> keywords, boolean testing) {
		this.birthday = birthday;
		this.gender = gender;
		this.keywords = keywords;
		this.testing = testing;
	}

	/** getBirthday */
	public Date a() {
		return birthday;
	}

	/** getGender */
	public Gender b() {
		return gender;
	}

	/** getKeywords */
	public Set<String> c() {
		return keywords;
	}

	/** isTesting */
	public boolean d() {
		return testing;
	}
}
