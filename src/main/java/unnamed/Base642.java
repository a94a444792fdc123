/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. Both decode methods first count characters outside the alphabet and skip them while
 * decoding. They return null when the remaining count is not a multiple of four. encode writes
 * bytes with a CRLF pair after every 76 characters, while encodeToString uses encodeChars to
 * produce one unbroken line. The static table, built once at class load, drives every decode.
 */
package unnamed;

public final class Base642 {

	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Indexed by character code 0–255: -1 marks a character to skip, 0–63 gives its Base64 value,
	 * and '=' maps to 0 so padding adds no bits.
	 */
	private final static int[] DECODE_TABLE = new int[256];

	static {
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		
		for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
			DECODE_TABLE[ALPHABET[i]] = i;
		}
		
		DECODE_TABLE['='] = 0;
	}

	public final static byte[] decode(String s) {
		int delta;

		if (s != null) {
			delta = s.length();
		} else {
			delta = 0;
		}

		if (delta == 0) {
			return new byte[0];
		} else {
			int invalidCount = 0;

			for (int i = 0; i < delta; i++) {
				if (DECODE_TABLE[s.charAt(i)] < 0) {
					invalidCount++;
				}
			}

			// Example: "TWE=" has four valid characters, and the trailing scan counts one '=' and
			// stops at 'E', so outLength is (4*6>>3)-1 = 2.
			if ((delta - invalidCount) % 4 != 0) {
				return null;
			} else {
				int i = delta;
				int padding = 0;

				// Count '=' among the trailing characters that carry no bits
				while (i > 1 && DECODE_TABLE[s.charAt(--i)] <= 0) {
					if (s.charAt(i) == '=') {
						padding++;
					}
				}

				int outLength = ((delta - invalidCount) * 6 >> 3) - padding;
				byte[] buffer = new byte[outLength];
				int inIndex = 0;
				int outIndex = 0;

				while (outIndex < outLength) {
					int bits = 0;
					int charCount = 0;

					while (charCount < 4) {
						// A skipped character undoes its charCount step, so each group packs
						// exactly four valid values into 24 bits, the first value in the highest
						// six.
						int value = DECODE_TABLE[s.charAt(inIndex++)];

						if (value >= 0) {
							bits |= value << 18 - charCount * 6;
						} else {
							charCount--;
						}

						charCount++;
					}

					// The inner checks keep the last group from writing bytes that only carry
					// padding.
					buffer[outIndex++] = (byte) (bits >> 16);

					if (outIndex < outLength) {
						buffer[outIndex++] = (byte) (bits >> 8);

						if (outIndex < outLength) {
							buffer[outIndex++] = (byte) bits;
						}
					}
				}

				return buffer;
			}
		}
	}

	public final static byte[] decode(byte[] buffer) {
		int length = buffer.length;
		int invalidCount = 0;
		int index;

		for (index = 0; index < length; index++) {
			// & 255 turns the signed byte into a 0–255 table index.
			if (DECODE_TABLE[buffer[index] & 255] < 0) {
				invalidCount++;
			}
		}

		if ((length - invalidCount) % 4 != 0) {
			return null;
		} else {
			index = length;
			int padding = 0;

			// Count '=' among the trailing bytes that carry no bits
			while (index > 1 && DECODE_TABLE[buffer[--index] & 255] <= 0) {
				// 61 is the ASCII code of '='.
				if (buffer[index] == 61) {
					padding++;
				}
			}

			int outLength = ((length - invalidCount) * 6 >> 3) - padding;
			byte[] buffer1 = new byte[outLength];
			int inIndex = 0;
			int outIndex = 0;

			while (outIndex < outLength) {
				int bits = 0;
				int charCount = 0;

				while (charCount < 4) {
					int value = DECODE_TABLE[buffer[inIndex++] & 255];

					if (value >= 0) {
						bits |= value << 18 - charCount * 6;
					} else {
						charCount--;
					}

					charCount++;
				}

				buffer1[outIndex++] = (byte) (bits >> 16);

				if (outIndex < outLength) {
					buffer1[outIndex++] = (byte) (bits >> 8);

					if (outIndex < outLength) {
						buffer1[outIndex++] = (byte) bits;
					}
				}
			}

			return buffer1;
		}
	}

	public final static byte[] encode(byte[] buffer, boolean lineSeparators) {
		int length;

		if (buffer != null) {
			length = buffer.length;
		} else {
			length = 0;
		}

		if (length == 0) {
			return new byte[0];
		} else {
			// evenLength is the input length rounded down to whole three-byte groups; charCount
			// allows four characters per group and counts a partial group as whole.
			int evenLength = length / 3 * 3;
			int charCount = (length - 1) / 3 + 1 << 2;
			// Adds two bytes for each full 76 characters before the last one: 57 input bytes give
			// 76 characters and no break, while 58 give 80 characters plus one CRLF, 82 in all.
			int outLength = charCount + ((charCount - 1) / 76 << 1);
			byte[] buffer1 = new byte[outLength];
			int groupCount = 0;
			int inIndex = 0;
			int outIndex = 0;

			while (inIndex < evenLength) {
				int bits = (buffer[inIndex++] & 255) << 16 | (buffer[inIndex++] & 255) << 8 | buffer[inIndex++] & 255;

				buffer1[outIndex++] = (byte) ALPHABET[bits >>> 18 & 63];
				buffer1[outIndex++] = (byte) ALPHABET[bits >>> 12 & 63];
				buffer1[outIndex++] = (byte) ALPHABET[bits >>> 6 & 63];
				buffer1[outIndex++] = (byte) ALPHABET[bits & 63];

				// 19 groups make 76 characters; the outIndex test keeps a break from landing at
				// the very end of the output.
				if (++groupCount == 19 && outIndex < outLength - 2) {
					buffer1[outIndex++] = 13;
					buffer1[outIndex++] = 10;
					groupCount = 0;
				}
			}

			// Number of bytes left after the last full group
			evenLength = length - evenLength;

			if (evenLength > 0) {
				// The one or two leftover bytes are shifted into an 18-bit value. The single byte
				// 'M' (77) gives "TQ==", and two bytes give three characters and one '='.
				int bits = (buffer[inIndex] & 255) << 10 | (evenLength == 2 ? (buffer[length - 1] & 255) << 2 : 0);

				buffer1[outLength - 4] = (byte) ALPHABET[bits >> 12];
				buffer1[outLength - 3] = (byte) ALPHABET[bits >>> 6 & 63];
				buffer1[outLength - 2] = (byte) (evenLength == 2 ? ALPHABET[bits & 63] : '=');
				buffer1[outLength - 1] = '=';
			}

			return buffer1;
		}
	}

	/**
	 * Produces output with no line breaks.
	 */
	public static final String encodeToString(byte[] buffer, boolean lineSeparators) {
		return new String(encodeChars(buffer, false));
	}
	
	private static char[] encodeChars(byte[] buffer, boolean lineSeparators) {
		int length;

		if (buffer != null) {
			length = buffer.length;
		} else {
			length = 0;
		}

		if (length == 0) {
			return new char[0];
		} else {
			int evenLength = length / 3 * 3;
			int charCount = (length - 1) / 3 + 1 << 2;
			// With line separators off, no space is reserved for breaks and the loop below never
			// inserts CR or LF.
			int outLength = charCount + (lineSeparators ? (charCount - 1) / 76 << 1 : 0);
			char[] buffer1 = new char[outLength];
			int groupCount = 0;
			int inIndex = 0;
			int outIndex = 0;

			while (inIndex < evenLength) {
				int bits = (buffer[inIndex++] & 255) << 16 | (buffer[inIndex++] & 255) << 8 | buffer[inIndex++] & 255;

				buffer1[outIndex++] = ALPHABET[bits >>> 18 & 63];
				buffer1[outIndex++] = ALPHABET[bits >>> 12 & 63];
				buffer1[outIndex++] = ALPHABET[bits >>> 6 & 63];
				buffer1[outIndex++] = ALPHABET[bits & 63];

				if (lineSeparators && ++groupCount == 19 && outIndex < outLength - 2) {
					buffer1[outIndex++] = 13;
					buffer1[outIndex++] = 10;
					groupCount = 0;
				}
			}

			// Number of bytes left after the last full group
			evenLength = length - evenLength;

			if (evenLength > 0) {
				int bits = (buffer[inIndex] & 255) << 10 | (evenLength == 2 ? (buffer[length - 1] & 255) << 2 : 0);

				buffer1[outLength - 4] = ALPHABET[bits >> 12];
				buffer1[outLength - 3] = ALPHABET[bits >>> 6 & 63];
				buffer1[outLength - 2] = (evenLength == 2 ? ALPHABET[bits & 63] : '=');
				buffer1[outLength - 1] = '=';
			}

			return buffer1;
		}
	}

}
