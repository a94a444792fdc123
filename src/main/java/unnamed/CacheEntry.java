/*
 * Mutable pair filled by its users; lastSeen is 0 until it is set.
 */
package unnamed;

/**
 * Cached presence of a chat partner: status ("online", "offline", ...) and, when offline, the
 * last time seen in ms.
 */
public final class CacheEntry {
	public String status;
	public long lastSeen;
}
