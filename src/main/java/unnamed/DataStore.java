/*
 * Holder for one data store description. The five Vectors start empty so entries can be appended
 * at once, while rxPref, txPref, dsMem and syncCap stay null until set.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <DataStore>: SourceRef, DisplayName, MaxGUIDSize, Rx-Pref, the Rx list, Tx-Pref, the Tx list, the
 * CTCaps (capList), DSMem, SupportHierarchicalSync, SyncCap, Filter-Rx and FilterCap lists.
 */
public final class DataStore {
	public String sourceRef;
	public String displayName;
	public String maxGuidSize;
	public RxPref rxPref;
	public Vector rxList = new Vector();
	public TxPref txPref;
	public Vector txList = new Vector();
	public Vector capList = new Vector();
	public DSMem dsMem;
	public boolean supportHierarchicalSync;
	public SyncCap syncCap;
	public Vector filterRxList = new Vector();
	public Vector filterCapList = new Vector();
}
