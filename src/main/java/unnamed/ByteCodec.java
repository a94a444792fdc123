package unnamed;

/**
 * Base64 decoding of server answers and stored photos; hands on to {@link Base642}.
 */
public final class ByteCodec {

	public static byte[] decode(String s) {
		return Base642.decode(s);
	}

	public static byte[] decode(byte[] in) {
		return Base642.decode(in);
	}
}
