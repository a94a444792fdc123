/*
 * Adds nothing; the constructor passes the URL straight to ServerUrl.
 */
package unnamed;

/**
 * The endpoint an {@link HttpClient2} posts to; the same holder as {@link ServerUrl}.
 */
public final class HttpPostTarget extends ServerUrl {

	public HttpPostTarget(String url) {
		super(url);
	}
}
