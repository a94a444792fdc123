/*
 * A public-field holder; both vectors start empty and are filled directly by whoever builds the
 * capability.
 */
package unnamed;

import java.util.Vector;

/**
 * DevInf <FilterCap>: CTType, VerCT, the FilterKeywords (keywords) and the PropNames (moreKeywords).
 */
public final class FilterCap {
	public String ctType;
	public String verCt;
	public Vector keywords = new Vector();
	public Vector moreKeywords = new Vector();
}
