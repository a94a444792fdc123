/*
 * Handed the main activity, it builds the contact index on whatever thread runs it. It passes the
 * result to the dialer fragment only when both exist.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

/**
 * Runs once start-up has finished: reads the device's contacts into the dialer's number index,
 * so the dialer tab can search them without loading first.
 */
public final class Loader implements Runnable {
	private MainActivity activity;

	public Loader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ContactTrie index = ContactLoader.getInstance(this.activity, 1).load();
		// The dialer is found by its fixed fragment tag; when that fragment has not been created
		// yet, the built index is dropped.
		DialerFragment dialer = (DialerFragment) this.activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131559023:3");
		// A cancelled load gives no index; the dialer then loads its own.
		if (index != null && dialer != null) {
			dialer.contactIndex = index;
		}
	}
}
