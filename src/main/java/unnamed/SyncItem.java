/*
 * Base record for one synchronised object: the key the ItemStore files it under, a change type
 * character ('N', 'U' or 'D' in SyncEngine), raw data and byte counters. SyncEngine reads size and
 * getTimestamp to budget message space and records partial sends through setTransferredBytes.
 * Objects are mutable and shared by reference between store and engine arrays.
 */
package unnamed;

/**
 * SyncItem class is the basis for every object that needs to be
 * synced between devices and the server.
 *
 */
public class SyncItem {

    private long timestamp = 0;

    private int status;
    /**
     * Left as the zero char by the no-argument constructor, so such items match none of 'N', 'U'
     * or 'D'.
     */
    private char type;
    private long transferredBytes = 0;
    private boolean sent = false;

    public String localId;
    public String remoteId;

    protected byte [] data;

    public long size = 0;

    public String key;
    /**
     * Defaults to the vCard type, which SyncEngine.shouldSend handles separately.
     */
    public String contentType = "text/x-vcard";

    public SyncItem () {
    }

    public SyncItem(char t) {
        type = t;
    }

    public void setData(byte [] data) {
        this.data = data;
    }

    public byte [] getData() {
        return data;
    }

    public final long getTransferredBytes() {
        return transferredBytes;
    }

    public final boolean isSent() {
        return sent;
    }

    public final void markSent() {
        sent = true;
    }

    public final void clearSent() {
        sent = false;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final char getType() {
        return type;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void reset() {
    }

    public final void setType(char t) {
        type = t;
    }

    /**
     * Recording any transferred length also marks the item as sent, and clearSent is the only way
     * to undo that.
     */
    public final void setTransferredBytes(long len) {
        transferredBytes = len;
        sent = true;
    }

    public final void setTimestamp(long t) {
        timestamp = t;
    }

    public final void setStatus(int s) {
        status = s;
    }
}
