package com.google.android.gms.ads;

import com.google.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play services' AdRequest: the targeting an ad load is asked with, as
 * {@link Builder} gathered it.
 */
public final class AdRequest {
	final Date birthday;
	final int gender;
	final Set<String> keywords;
	final List<String> testDevices;
	final Boolean childDirected;
	final List<NetworkExtras> extras;

	AdRequest(Date birthday, int gender, Set<String> keywords, List<String> testDevices, Boolean childDirected,
			List<NetworkExtras> extras) {
		this.birthday = birthday;
		this.gender = gender;
		this.keywords = keywords;
		this.testDevices = testDevices;
		this.childDirected = childDirected;
		this.extras = extras;
	}

	/**
	 * AdRequest.Builder: gathers an ad request's targeting.
	 */
	public static final class Builder {
		private Date birthday;
		private int gender;
		private final Set<String> keywords = new LinkedHashSet<String>();
		private final List<String> testDevices = new ArrayList<String>();
		private Boolean childDirected;
		private final List<NetworkExtras> extras = new ArrayList<NetworkExtras>();

		/** setBirthday */
		public Builder a(Date birthday) {
			this.birthday = birthday;
			return this;
		}

		/** setGender */
		public Builder a(int gender) {
			this.gender = gender;
			return this;
		}

		/** addKeyword */
		public Builder a(String keyword) {
			keywords.add(keyword);
			return this;
		}

		/** tagForChildDirectedTreatment */
		public Builder a(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		/** addNetworkExtras */
		public Builder a(NetworkExtras networkExtras) {
			extras.add(networkExtras);
			return this;
		}

		/** addTestDevice */
		public Builder b(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/** build */
		public AdRequest a() {
			return new AdRequest(birthday, gender, keywords, testDevices, childDirected, extras);
		}
	}
}
