/*
 * Mutable and unchecked: start 0 and end 3 cover characters 0, 1 and 2.
 */
package unnamed;

/**
 * Part of a name that matched the dialed keys, as character positions: start inclusive, end
 * exclusive.
 */
public final class MatchRange {
	public int start;
	public int end;

	public MatchRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
