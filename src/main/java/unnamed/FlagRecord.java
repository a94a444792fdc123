/*
 * A public-field holder; sh marks shared memory, and the memory sizes stay as text.
 */
package unnamed;

/**
 * SyncML Meta <Mem>: SharedMem, FreeMem and FreeID.
 */
public final class FlagRecord {
	public boolean sh;
	public String freeMem;
	public String freeId;
}
