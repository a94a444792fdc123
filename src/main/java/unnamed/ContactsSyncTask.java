/*
 * Matches people from a loaded People result against the app's map of contacts without a Google
 * ID, and writes a profile operation for each match to the content provider. When result.a().f()
 * is 0, it walks the buffer, builds one ContentProviderOperation per matching email from the
 * email, name, verified flag and mapped contact ID, and applies them in batches. Any other value
 * is only logged.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import co.selbera.sixdegrees.android.MainActivity;

import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactsSyncTask implements Runnable {

	private MainActivity activity;

	private final People.LoadPeopleResult result;

	public ContactsSyncTask(MainActivity activity, People.LoadPeopleResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.result.a().f() == 0) {
			final PersonBuffer personBuffer = this.result.j_();
			try {
				final int count = personBuffer.a();
				final HashMap<String, String> googles = MainActivity.getApp(this.activity)
						.getNamesWithoutGoogleId();
				final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < count; i++) {
					final String email = personBuffer.b(i).n();
					// googles is keyed by email and maps to the contact ID stored in the profile.
					// People whose email is not a key are skipped.
					if (googles.containsKey(email)) {
						final SocialProfileData profile = new SocialProfileData();
						profile.setEmail(email);
						profile.setName(personBuffer.b(i).q());
						profile.setVerified(Boolean.valueOf(personBuffer.b(i).t()));
						profile.setContactId(googles.get(email));
						batch.add(MainActivity.getApp(this.activity).buildProfileOperation(profile));
						// operations are applied in batches of at most 400
						if (batch.size() >= 400) {
							this.activity.getContentResolver().applyBatch("co.selbera.sixdegrees.contentprovider", batch);
							batch.clear();
						}
					}
				}
				// Flushes what is left under 400: for example, 950 matches give two full batches
				// of 400 and a last one of 150.
				if (batch.size() > 0) {
					this.activity.getContentResolver().applyBatch("co.selbera.sixdegrees.contentprovider", batch);
					batch.clear();
				}

			} catch (final RemoteException e1) {
				// A failed batch is only printed. Batches already applied stay in place, and the
				// loop does not resume after the failure.
				e1.printStackTrace();
			} catch (final OperationApplicationException e) {
				e.printStackTrace();
			} finally {
				// personBuffer.b() runs on every exit from the try, whether it succeeds or throws.
				personBuffer.b();
			}

		} else {
			Logger.error("Error requesting visible circles: " + this.result.a());
		}
	}
};
