/*
 * encode works on the UTF-8 bytes one at a time, and decode reverses it, rebuilding the bytes
 * before reading them back as UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Quoted-printable (RFC 2045) over UTF-8, for vCard values. encode gives back the value itself when
 * nothing needs escaping, which VCard takes as "write it plain".
 */
public final class QuotedPrintableCodec {

	public static String encode(String value) {
		StringBuilder out = new StringBuilder();
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			// Printable ASCII other than =, plus space and tab, passes through; anything else,
			// such as é (bytes C3 A9), becomes "=C3=A9", and = itself becomes "=3D".
			if ((c >= 33 && c <= 126 && c != '=') || c == ' ' || c == '\t') {
				out.append((char) c);
			} else {
				out.append('=').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return out.toString();
	}

	public static String decode(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			int b = in[i];
			if (b == '=' && i + 1 < in.length) {
				int hi = Character.digit(in[i + 1], 16);
				int lo = i + 2 < in.length ? Character.digit(in[i + 2], 16) : -1;
				// Both digits must be hex: "=3D" writes 61 and skips two bytes, while a lone = at
				// the very end is kept as it is.
				if (hi >= 0 && lo >= 0) {
					out.write(hi << 4 | lo);
					i += 2;
					continue;
				}
				// "=" before a line break is a soft break: both go
				int skip = in[i + 1] == '\r' && i + 2 < in.length && in[i + 2] == '\n' ? 2 : in[i + 1] == '\n' ? 1 : 0;
				if (skip > 0) {
					i += skip;
					continue;
				}
			}
			// A byte that starts no valid escape or soft break is copied unchanged, so in "=G"
			// both characters are kept.
			out.write(b);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
