/*
 * Plain holder for one parsed SyncML Sync command; items starts as an empty Vector so commands can
 * be added without a null check.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Sync>: CmdID (id), NoResp, Cred, Target (version), Source (protocol), Meta,
 * NumberOfChanges and the commands it carries (items).
 */
public final class SourceRecord {
	public String id;
	public boolean noResp;
	public Cred cred;
	public VersionRecord version;
	public ProtocolAttributes protocol;
	public ItemRecord meta;
	public String numberOfChanges;
	public Vector items = new Vector();
}
