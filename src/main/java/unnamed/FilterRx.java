/*
 * A plain public-field pair; either field may be null until it is set.
 */
package unnamed;

/**
 * DevInf <Filter-Rx>: a content type (CTType) and its version (VerCT).
 */
public final class FilterRx {
	public String ctType;
	public String verCt;
}
