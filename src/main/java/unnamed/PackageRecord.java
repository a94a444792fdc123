/*
 * Plain holder with no logic; every field starts null or false and is set one at a time, so
 * readers must allow any header part to be absent.
 */
package unnamed;

/**
 * SyncML <SyncHdr>: VerDTD (version), VerProto (protocolName), SessionID (totalSize), MsgID
 * (nextSeq), RespURI, Target (versionRecord), Source (attributes), NoResp, Cred and Meta (item).
 */
public final class PackageRecord {
	public String version;
	public String protocolName;
	public String totalSize;
	public String nextSeq;
	public String respUri;
	public VersionRecord versionRecord;
	public ProtocolAttributes attributes;
	public boolean noResp;
	public Cred cred;
	public ItemRecord item;
}
