/*
 * The no-argument form uses a fixed message, while the other lets a caller give its own text.
 */
package unnamed;

/**
 * Thrown when the server answers that it is being upgraded, or a sync is cancelled meanwhile.
 */
public final class ServerUpgradingException extends Exception {

	public ServerUpgradingException() {
		super("Server Being Upgraded");
	}

	public ServerUpgradingException(String message) {
		super(message);
	}
}
