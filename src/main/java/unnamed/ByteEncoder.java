/*
 * Creates a fresh Base64Codec for every call and returns its output unchanged.
 */
package unnamed;

/**
 * Base64 encoder of the chat and invite threads from API 8 on; hands on to {@link Base64Codec}.
 */
public final class ByteEncoder {

	public byte[] encode(byte[] in) {
		return new Base64Codec().encode(in);
	}
}
