/*
 * Plain holder of one preferred content type and its version.
 */
package unnamed;

/**
 * DevInf <Tx-Pref>: a content type (CTType) and its version (VerCT).
 */
public final class TxPref {
	public String ctType;
	public String verCt;
}
