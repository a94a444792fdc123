/*
 * Stores one XmlTagParser reference, as given, in public config.
 */
package unnamed;

public final class SyncConfigHolder {
    public XmlTagParser config;

    public SyncConfigHolder(XmlTagParser stream) {
        config = stream;
    }
}
