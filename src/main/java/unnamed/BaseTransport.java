package unnamed;

/**
 * Superclass of {@link HttpTransport}: the endpoint field and the abstract send come from
 * {@link HttpHelper}, so a transport serves wherever an HttpHelper or HttpClient2 is asked for.
 */
public abstract class BaseTransport extends HttpClient2 {
}
