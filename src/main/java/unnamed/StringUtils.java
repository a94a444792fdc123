/*
 * Static pass-through checks: every method except isEmpty delegates to BaseContacts, while isEmpty
 * uses Android's TextUtils, which is true for null or zero-length text.
 */
package unnamed;

import android.text.TextUtils;

/**
 * String and platform checks; the checks {@link BaseContacts} holds are handed on to it.
 */
public final class StringUtils {

	public static boolean isBlank(String s) {
		return BaseContacts.isBlank(s);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	public static boolean isMeaningful(String s) {
		return BaseContacts.isMeaningful(s);
	}

	public static boolean isUsable(String s) {
		return BaseContacts.isUsable(s);
	}

	public static boolean isHoneycombOrLater() {
		return BaseContacts.isHoneycombOrLater();
	}
}
