package unnamed;

/**
 * Base64 encoder of the chat and invite threads before API 8; the same codec as {@link LegacyEncoder}.
 */
public final class LegacyByteEncoder extends LegacyEncoder {
}
