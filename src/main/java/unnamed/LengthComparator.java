/*
 * Counts ids by splitting on commas: "3,7,9" against "4" gives 3 - 1 = 2, so "4" sorts first. The
 * activity argument is ignored.
 */
package unnamed;

import co.selbera.sixdegrees.android.DuplicateContacts;

import java.util.Comparator;

/**
 * Orders duplicate groups (comma-joined contact ids) by how many contacts they hold, smallest
 * first.
 */
final class LengthComparator implements Comparator<String> {

	LengthComparator(DuplicateContacts activity) {
	}

	@Override
	public int compare(String a, String b) {
		return a.split(",").length - b.split(",").length;
	}
}
