/*
 * Encodes and decodes Base64 through Android's Base64 class with DEFAULT flags, whose encoded
 * output is wrapped with line breaks.
 */
package unnamed;

import android.util.Base64;

public final class Base64Codec extends LegacyEncoder {

    @Override
    public byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    @Override
    public byte[] encode(byte[] in) {
        return Base64.encode(in, 0, in.length, Base64.DEFAULT);
    }
}
