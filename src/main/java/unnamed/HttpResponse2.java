package unnamed;

/**
 * What {@link HttpTransport#send(String)} returns; the same answer as {@link HttpResponse}.
 */
public final class HttpResponse2 extends HttpResponse {
}
