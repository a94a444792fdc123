package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' PlusShare: builds an ordinary share intent (ACTION_SEND) with the
 * text, the content link and the recipients' ids.
 */
public final class PlusShare {
	private static final String EXTRA_RECIPIENT_IDS = "com.google.android.apps.plus.RECIPIENT_IDS";

	/** A share recipient: its display name and Google+ id. */
	public static Person createPerson(String displayName, String id) {
		return new Person(id, null, null, displayName, Person.GENDER_NONE, null);
	}

	public static final class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private CharSequence text;
		private Uri contentUrl;

		/** The share is started by the caller's activity, so the builder needs nothing of it. */
		public Builder(Activity activity) {
		}

		/** setType */
		public Builder a(String type) {
			intent.setType(type);
			return this;
		}

		/** setText */
		public Builder a(CharSequence text) {
			return setText(text);
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		/** setContentUrl */
		public Builder a(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setRecipients(List<Person> recipients) {
			ArrayList<String> ids = new ArrayList<String>();
			for (Person person : recipients) {
				ids.add(person.n());
			}
			intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
			return this;
		}

		/** getIntent */
		public Intent a() {
			return getIntent();
		}

		public Intent getIntent() {
			String shared = text != null ? text.toString() : "";
			if (contentUrl != null) {
				// The link is appended to the text; the library puts it in its own content-URL
				// extra and aims the intent at the Google+ app.
				shared = shared.isEmpty() ? contentUrl.toString() : shared + " " + contentUrl;
			}
			return new Intent(intent).putExtra(Intent.EXTRA_TEXT, shared);
		}
	}
}
