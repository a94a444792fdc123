/*
 * Plain holder; items starts empty and keeps its order, and noResp starts false.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Move>: CmdID, NoResp, Cred, Meta and its Items.
 */
public final class ReferenceRecord {
	public String cmdId;
	public boolean noResp;
	public Cred cred;
	public ItemRecord meta;
	public Vector items = new Vector();
}
