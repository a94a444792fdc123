package unnamed;

/**
 * The text checks some classes import statically; handed on to {@link BaseContacts}.
 */
public final class StringChecks {

	public static boolean isBlank(String s) {
		return BaseContacts.isBlank(s);
	}

	public static boolean isMeaningful(String s) {
		return BaseContacts.isMeaningful(s);
	}

	public static boolean isUsable(String s) {
		return BaseContacts.isUsable(s);
	}
}
