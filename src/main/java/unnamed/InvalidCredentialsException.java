package unnamed;

/**
 * A sync failure because the server refused the user's name or password.
 */
public final class InvalidCredentialsException extends SyncFailureException {

	public InvalidCredentialsException(String message) {
		super(message);
	}
}
