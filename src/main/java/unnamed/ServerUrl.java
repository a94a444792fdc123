/*
 * Immutable: the address is stored as given and is never checked or changed.
 */
package unnamed;

/**
 * The full address of a server endpoint ("<server>/sync", the sync URL) that a transport posts to.
 */
public class ServerUrl {
	private final String url;

	public ServerUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
