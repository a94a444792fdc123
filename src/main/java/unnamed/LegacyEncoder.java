/*
 * Both methods hand straight to Base642 and keep no state, so a subclass changes behaviour only by
 * overriding them.
 */
package unnamed;

/**
 * Base64 codec for request payloads and SyncML items, over {@link Base642}; {@link Base64Codec}
 * overrides it with the platform codec.
 */
public class LegacyEncoder {

	public byte[] encode(byte[] in) {
		return Base642.encode(in, true);
	}

	public byte[] decode(String s) {
		return Base642.decode(s);
	}
}
