/*
 * Plain holder; links starts as an empty Vector, and every other field starts null.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Map>: CmdID (id), Target, Source, Cred, Meta and the MapItems (links).
 */
public final class ProjectRecord {
	public String id;
	public VersionRecord target;
	public ProtocolAttributes source;
	public Cred cred;
	public ItemRecord meta;
	public Vector links = new Vector();
}
