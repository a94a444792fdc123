/*
 * Plain holder; both strings stay null until the reader sets them.
 */
package unnamed;

/**
 * SyncML <Source>: LocURI (value) and LocName (key).
 */
public final class ProtocolAttributes {
	public String value;
	public String key;
}
