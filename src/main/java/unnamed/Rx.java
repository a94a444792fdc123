/*
 * Plain holder; both strings stay null until they are set.
 */
package unnamed;

/**
 * DevInf <Rx>: a content type (CTType) and its version (VerCT).
 */
public final class Rx {
	public String ctType;
	public String verCt;
}
