/*
 * Plain holder with one field; locUri stays null until it is set.
 */
package unnamed;

/**
 * SyncML <TargetParent>: its LocURI.
 */
public final class LabelRecord {
	public String locUri;
}
