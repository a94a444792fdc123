/*
 * Holds one DevInf extension; values are added straight into the vector that getXValues returns,
 * which starts empty and is never replaced.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <Ext>: an extension name (XNam) and its values (XVal).
 */
public final class Ext {
	private String xName;
	private Vector xValues = new Vector();

	public final void setXName(String name) {
		xName = name;
	}

	public final String getXName() {
		return xName;
	}

	public final Vector getXValues() {
		return xValues;
	}
}
