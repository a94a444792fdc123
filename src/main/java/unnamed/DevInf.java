/*
 * Holder for one device description: the strings start null, the three flags false, and dataStores
 * and exts as empty Vectors ready for appending.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <DevInf>: the device description and its data stores and extensions.
 */
public final class DevInf {
	public String verDtd;
	public String man;
	public String mod;
	public String oem;
	public String fwV;
	public String swV;
	public String hwV;
	public String devId;
	public String devTyp;
	public boolean utc;
	public boolean supportLargeObjs;
	public boolean supportNumberOfChanges;
	public Vector dataStores = new Vector();
	public Vector exts = new Vector();
}
