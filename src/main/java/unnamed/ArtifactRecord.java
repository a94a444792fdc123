/*
 * Holder for one SyncML Results command; items starts as an empty Vector, and the other fields
 * stay null until set.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Results>: CmdID, MsgRef, CmdRef, Meta, TargetRef, SourceRef and Items.
 */
public final class ArtifactRecord {
	public String cmdId;
	public String msgRef;
	public String cmdRef;
	public ItemRecord meta;
	public String targetRef;
	public String sourceRef;
	public Vector items = new Vector();
}
