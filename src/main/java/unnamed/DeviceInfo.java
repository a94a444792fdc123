/*
 * Mutable settings for one data store sync. Most values are public fields set directly, while the
 * sync mode, credentials and sync URL sit behind final getters and setters. Nothing is checked or
 * derived, and every field except authMethod starts null, zero or false.
 */
package unnamed;

/**
 * The settings of one sync of a data store: the server database (version) and the local one
 * (protocolName), content type and encoding of the items, items per message, the sync mode
 * (response code, 200 two-way ... 205), device id, credentials with their auth method, the sync
 * URL, and the time the sync began (timestamp, sent as the Next anchor).
 */
public final class DeviceInfo {
	public String displayName;
	public String version;
	public String protocolName;
	public String contentType;
	public String encoding;
	public int batchSize;
	public long timestamp;
	public String deviceId;
	/** Meta Type of the Cred: its Data is base64 of "user:password". */
	public String authMethod = "syncml:auth-basic";

	/**
	 * Holds the mode passed to setResponseCode; it is 0 until set.
	 */
	private int responseCode;
	private String username;
	private String password;
	private String syncUrl;

	public final int getResponseCode() {
		return responseCode;
	}

	public final void setResponseCode(int mode) {
		responseCode = mode;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getSyncUrl() {
		return syncUrl;
	}

	public final void setSyncUrl(String url) {
		syncUrl = url;
	}
}
