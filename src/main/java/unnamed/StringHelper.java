package unnamed;

/**
 * Blank check of the main-screen threads; handed on to {@link BaseContacts#isBlank(String)}.
 */
public final class StringHelper {

	public static boolean isBlank(String s) {
		return BaseContacts.isBlank(s);
	}
}
