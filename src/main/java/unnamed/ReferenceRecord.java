package unnamed;

/**
 * SyncML <Move>: CmdID, NoResp, Cred and Meta.
 */
public final class ReferenceRecord {
	public String cmdId;
	public boolean noResp;
	public Cred cred;
	public ItemRecord meta;
}
