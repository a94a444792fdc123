/*
 * A plain SyncML Get holder; items starts empty and is filled directly, and the other fields stay
 * null or false until set.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Get>: CmdID, NoResp, Lang, Cred, Meta and Items.
 */
public final class Get {
	public String cmdId;
	public boolean noResp;
	public String lang;
	public Cred cred;
	public ItemRecord meta;
	public Vector items = new Vector();
}
