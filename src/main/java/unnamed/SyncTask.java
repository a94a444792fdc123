package unnamed;

/**
 * Synchronization task: keeps the sync engine, the item mapper and the
 * counters used when filling package headers.
 *
 */
public final class SyncTask extends SyncSession {

    public int seqCounter = 0;
    public int idCounter = 0;

    public long totalSize;

    public ConnectionCache connection;
    public SyncEngine engine;

    public int processedCount;
    public int failedCount;
    public long startTime;
    public SyncWorker worker;

    public ItemMapper mapper;

    /**
     * Standard synchronization object constructor.
     *
     *
     * total            Value handed to the item mapper.
     * tsSend           Connection settings shared with the item mapper.
     */
    public SyncTask(long total, ConnectionCache tsSend) {

        this.connection = tsSend;

        mapper = new ItemMapper(this, total, connection);
    }

    /**
     * Pre-increment means the first id is 1, and each call consumes one.
     */
    public final int nextId() {
        return ++idCounter;
    }

    /**
     * Fill the package header with protocol, session and device details
     */
    public final void fillSyncReport(PackageRecord pkgReport) {

        VersionRecord ver = new VersionRecord();
        // currentTask's session must be a SyncTask whose engine is already set; this class's
        // constructor does not set it.
        SyncTask t = (SyncTask)currentTask.session;
        SyncEngine tEng = t.engine;
        SyncContext cxt = tEng.context;

        ver.value =
            (String.valueOf(cxt.deviceInfo.deviceId));

        ProtocolAttributes pa = new ProtocolAttributes();
        // String.valueOf turns a null user agent into the text "null". sessionId is copied as is
        // and may be null.
        pa.value = String.valueOf(cxt.protocolInfo.userAgent);
        pa.key = cxt.protocolInfo.sessionId;

        pkgReport.version = cxt.protocolInfo.version;
        pkgReport.protocolName = cxt.protocolInfo.protocolName;

        pkgReport.totalSize = String.valueOf(t.totalSize);
        // Every report consumes a sequence number, so building one twice skips a value.
        pkgReport.nextSeq = String.valueOf(t.nextSeq());
        pkgReport.attributes = pa;
        pkgReport.versionRecord = ver;

    }


    /**
     * Get the next sequence number for this task
     */
    public final int nextSeq() {
        return ++seqCounter;
    }
}
