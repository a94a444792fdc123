/*
 * Plain holder; valEnums and params start as empty Vectors, the strings start null and noTruncate
 * starts false. The sizes are kept as strings.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <Property>: PropName (name), DataType, MaxOccur, MaxSize, NoTruncate, the ValEnums, DisplayName
 * and the PropParams (params).
 */
public final class Property {
	public String name;
	public String dataType;
	public String maxOccur;
	public String maxSize;
	public boolean noTruncate;
	public Vector valEnums = new Vector();
	public String displayName;
	public Vector params = new Vector();
}
