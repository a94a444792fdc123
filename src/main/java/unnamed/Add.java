/*
 * Holder for one SyncML Add command; only items starts non-null, as an empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Add>: CmdID (id), NoResp, Cred, Meta (item) and the Items to add.
 */
public final class Add {
	public String id;
	public boolean noResp;
	public Cred cred;
	public ItemRecord item;
	public Vector items = new Vector();
}
