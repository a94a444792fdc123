/*
 * Pairs protocol and device information so an engine shares one object.
 */
package unnamed;

public final class SyncContext {
    public ProtocolInfo protocolInfo = null;
    public DeviceInfo deviceInfo = null;

    public SyncContext(ProtocolInfo pinfo, DeviceInfo dinfo) {
        protocolInfo = pinfo;
        deviceInfo = dinfo;
    }

}
