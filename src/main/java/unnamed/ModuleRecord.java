/*
 * Plain holder; items starts empty and keeps the command order, and the other fields start unset.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Sequence>: CmdID, NoResp, Meta and the commands run in order.
 */
public final class ModuleRecord {
	public String cmdId;
	public boolean noResp;
	public ItemRecord meta;
	public Vector items = new Vector();
}
