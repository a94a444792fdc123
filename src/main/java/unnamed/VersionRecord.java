/*
 * Plain holder of a target's location URI and its name.
 */
package unnamed;

/**
 * SyncML <Target>: LocURI (value) and LocName.
 */
public final class VersionRecord {
	public String value;
	public String locName;
}
