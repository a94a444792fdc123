/*
 * Holder for a SyncML Delete command; archive and sftDel default to false, and items starts as an
 * empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Delete>: CmdID (id), NoResp, Archive, SftDel, Cred, Meta (item) and the Items to delete.
 */
public final class Delete {
	public String id;
	public boolean noResp;
	public boolean archive;
	public boolean sftDel;
	public Cred cred;
	public ItemRecord item;
	public Vector items = new Vector();
}
