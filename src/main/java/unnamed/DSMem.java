/*
 * Three plain fields, null or false until set.
 */
package unnamed;

/**
 * DevInf <DSMem>: SharedMem, MaxMem and MaxID of a data store.
 */
public final class DSMem {
	public boolean sharedMem;
	public String maxMem;
	public String maxId;
}
