/*
 * Same shape as Rx; both strings stay null until they are set.
 */
package unnamed;

/**
 * DevInf <Rx-Pref>: a content type (CTType) and its version (VerCT).
 */
public final class RxPref {
	public String ctType;
	public String verCt;
}
