/*
 * Holds one DevInf PropParam in private fields with getters only; the ValEnums vector starts empty
 * and is filled through getValEnums. The static instance field is shared across the app and has
 * nothing to do with the per-object fields.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <PropParam> as DevInfXmlBuilder writes it: ParamName, DataType, the ValEnums and
 * DisplayName. The static instance holds the rate-the-app dialog while it is shown, so the main
 * screen can let go of it.
 */
public final class ImageCache {
	public static ThreeButtonDialog instance;

	private String paramName;
	private String dataType;
	private String displayName;
	private Vector valEnums = new Vector();

	public final String getParamName() {
		return paramName;
	}

	public final String getDataType() {
		return dataType;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final Vector getValEnums() {
		return valEnums;
	}
}
