package unnamed;

import java.util.Vector;

/**
 * SyncML <Meta> (MetInf): FieldLevel, Format, Type (contentType), Mark, Anchor, Version, NextNonce,
 * MaxMsgSize, MaxObjSize, the EMI list, Mem and Size (timestamp).
 */
public final class ItemRecord {
	public String fieldLevel;
	public String format;
	public String contentType;
	public String mark;
	public Anchor anchor;
	public String version;
	public String nextNonce;
	public long maxMsgSize;
	public long maxObjSize;
	public Vector emi = new Vector();
	public FlagRecord mem;
	public long timestamp;
}
