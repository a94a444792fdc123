/*
 * Data holder; properties starts as an empty Vector, and the other fields stay null or false.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <CTCap>: CTType, VerCT, FieldLevel and its Properties.
 */
public final class CTCap {
	public String ctType;
	public String verCt;
	public boolean fieldLevel;
	public Vector properties = new Vector();
}
