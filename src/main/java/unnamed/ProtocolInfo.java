/*
 * Holds protocol settings and their defaults; SyncEngine uses maxMessageSize as its per-message
 * byte limit.
 */
package unnamed;

public final class ProtocolInfo {
    public String version = "1.2";
    public String protocolName = "SyncML/1.2";
    public String sessionId = null;
    public String userAgent = "UMA-api";

    public long maxMessageSize = 16384;
    public int maxObjectSize = 16384;
}
