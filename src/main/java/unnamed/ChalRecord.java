/*
 * Holds only the challenge's Meta, which is null until set.
 */
package unnamed;

/**
 * SyncML <Chal>: the Meta of an authentication challenge.
 */
public final class ChalRecord {
	public ItemRecord meta;
}
