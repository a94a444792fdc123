/*
 * Holder for one SyncML Alert command; only items starts non-null, as an empty Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <Alert>: CmdID (id), NoResp, Cred, Data (the alert code), Correlator and Items.
 */
public final class Alert {
	public String id;
	public boolean noResp;
	public Cred cred;
	public String data;
	public String correlator;
	public Vector items = new Vector();
}
