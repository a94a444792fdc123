/*
 * Orders SlotRecord objects by getTimestamp, oldest first. The comparator is raw, so both
 * arguments must be SlotRecord or the cast throws.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		final SlotRecord record1 = (SlotRecord) o1;
		final SlotRecord record2 = (SlotRecord) o2;
		final long timestamp1 = record1.getTimestamp();
		final long timestamp2 = record2.getTimestamp();
		// Long.compareTo avoids the overflow that subtracting two longs and casting the result to
		// int could give.
		return Long.valueOf(timestamp1).compareTo(timestamp2);
	}

	// the screen argument is not used
	public TimestampComparator(NotificationScreen screen) {}

	/**
	 * The byte argument is ignored.
	 */
	public TimestampComparator(NotificationScreen screen, byte unused) {
		this(screen);
	}

};
