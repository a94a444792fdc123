/*
 * Plain holder for one SyncML Exec command; its public fields are filled and read directly.
 */
package unnamed;

/**
 * SyncML <Exec>: CmdID, NoResp, Cred, Meta, Correlator and its one Item.
 */
public final class Exec {
	public String cmdId;
	public boolean noResp;
	public Cred cred;
	public ItemRecord meta;
	public String correlator;
	public FileRecord item;
}
