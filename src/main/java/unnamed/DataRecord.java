/*
 * Both fields start null; a holder uses whichever one its Data carries.
 */
package unnamed;

/**
 * A SyncML <Data> that holds an element instead of text: an Anchor or a DevInf.
 */
public final class DataRecord {
	public Anchor anchor;
	public DevInf devInf;
}
