/*
 * Two string fields, both null until a sync sets them.
 */
package unnamed;

/**
 * SyncML <Anchor>: the Last and Next sync anchors.
 */
public final class Anchor {
	public String last;
	public String next;
}
