/*
 * Holder for a SyncML Copy command; items starts as an empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Copy>: CmdID, NoResp, Cred, Meta and Items.
 */
public final class Copy {
	public String cmdId;
	public boolean noResp;
	public Cred cred;
	public ItemRecord meta;
	public Vector items = new Vector();
}
