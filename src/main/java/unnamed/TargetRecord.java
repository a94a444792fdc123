/*
 * Plain holder for a parsed SyncML Put; items starts as an empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Put>: CmdID, NoResp, Lang, Cred, Meta and Items.
 */
public final class TargetRecord {
	public String cmdId;
	public boolean noResp;
	public String lang;
	public Cred cred;
	public ItemRecord meta;
	public Vector items = new Vector();
}
