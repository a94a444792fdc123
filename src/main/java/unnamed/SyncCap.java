/*
 * Holder of a store's sync types, kept in an initially empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <SyncCap>: the SyncTypes the store supports.
 */
public final class SyncCap {
	public Vector syncTypes = new Vector();
}
