/*
 * Holder for one SyncML Search command; source starts as an empty Vector, and target, meta and
 * data stay null until set.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Search>: CmdID, NoResp, NoResults, Cred, Target, the Sources, Lang, Meta and Data.
 */
public final class BuildRecord {
	public String cmdId;
	public boolean noResp;
	public boolean noResult;
	public Cred cred;
	public VersionRecord target;
	public Vector source = new Vector();
	public String lang;
	public ItemRecord meta;
	public DataRecord data;
}
