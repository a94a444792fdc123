/*
 * Plain holder with one field; name stays null until it is set.
 */
package unnamed;

/**
 * SyncML <SourceParent>: its LocURI (name).
 */
public final class NameRecord {
	public String name;
}
