/*
 * Holder for one SyncML Status. The three Vectors start empty, so references and items can be
 * appended, while cred and chal stay null unless set.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Status>: CmdID (messageId), MsgRef (messageSeq), CmdRef (targetId), Cmd (command), the
 * TargetRef and SourceRef lists (targetKeys, sourceKeys), Items, Cred, Chal and the status code (Data).
 */
public final class ConfigRecord {
	public String messageId;
	public String messageSeq;
	public String targetId;
	public String command;
	public Vector targetKeys = new Vector();
	public Vector sourceKeys = new Vector();
	public Vector items = new Vector();
	public Cred cred;
	public ChalRecord chal;
	public String statusCode;
}
