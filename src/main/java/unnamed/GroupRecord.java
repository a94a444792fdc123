/*
 * Holder for a Replace command; ItemMapper writes it through change under the Replace tag.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Replace>: CmdID (id), NoResp, Cred, Meta (item) and the Items that replace existing ones.
 */
public final class GroupRecord {
	public String id;
	public boolean noResp;
	public Cred cred;
	public ItemRecord item;
	public Vector items = new Vector();
}
