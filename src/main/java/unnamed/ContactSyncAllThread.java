/*
 * One package-visible field, null until a caller assigns the screen.
 */
package unnamed;

import co.selbera.sixdegrees.android.DuplicateContacts;

/**
 * Holds the duplicate-contacts screen that DuplicateContactsRunnable refreshes.
 */
final class ContactSyncAllThread {
	DuplicateContacts activity;
}
