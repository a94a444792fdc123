/*
 * Round-trips bytes through Base642. The encoded text is compared with a known padded string and
 * then decoded back. Decode also has to skip line breaks and give null when the Base64 characters
 * don't fill whole groups of four.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The Base64 codec that login payloads and SyncML vCard items pass through.
 */
public class Base642Test {

	@Test
	public void encodesAndDecodesWithPadding() {
		byte[] raw = "user@example.com::secret".getBytes(StandardCharsets.UTF_8);
		String encoded = new String(Base642.encode(raw, false), StandardCharsets.US_ASCII);
		assertEquals("dXNlckBleGFtcGxlLmNvbTo6c2VjcmV0", encoded);
		assertArrayEquals(raw, Base642.decode(encoded));
		assertArrayEquals("ab".getBytes(StandardCharsets.US_ASCII), Base642.decode("YWI="));
	}

	@Test
	public void decodeSkipsForeignCharactersAndRejectsBadLength() {
		assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), Base642.decode("YW\r\nJj"));
		// Three characters make no whole group of four, so decode returns null instead of any
		// bytes.
		assertNull(Base642.decode("YWJ"));
	}
}
