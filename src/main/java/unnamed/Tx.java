/*
 * Plain holder of one transmit content type and its version.
 */
package unnamed;

/**
 * DevInf <Tx>: a content type (CTType) and its version (VerCT).
 */
public final class Tx {
	public String ctType;
	public String verCt;
}
