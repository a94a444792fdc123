/*
 * Plain holder pairing two address records; both stay null until they are set.
 */
package unnamed;

/**
 * SyncML <MapItem>: Target (local, the server id) and Source (remote, the local id).
 */
public final class LinkRecord {
	public VersionRecord local;
	public ProtocolAttributes remote;
}
