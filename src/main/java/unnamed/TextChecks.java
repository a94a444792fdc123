package unnamed;

/**
 * Blank check of the contact list search; handed on to {@link BaseContacts#isBlank(String)}.
 */
public final class TextChecks {

	public static boolean isBlank(String s) {
		return BaseContacts.isBlank(s);
	}
}
