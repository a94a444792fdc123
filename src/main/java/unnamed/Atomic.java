/*
 * Holder for an Atomic block; items starts empty, so commands can be appended directly.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Atomic>: CmdID, NoResp, Meta and the commands run as one unit.
 */
public final class Atomic {
	public String cmdId;
	public boolean noResp;
	public ItemRecord meta;
	public Vector items = new Vector();
}
